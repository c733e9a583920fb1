/*
 * Shows the static services screen and, when LocaleHelper reports English ("en",
 * case-insensitive), swaps in the English background drawable; any other language keeps the
 * layout's default background.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.LocaleHelper;

public  class OurServiceActivity extends BaseActivity {

    LinearLayout main_layout;


    public void set_layout() {

        setContentView(R.layout.activity_our_service);
    }

    public void init_activity(Bundle savedInstanceState) {


    }

    public void init_views() {

        main_layout=(LinearLayout)findViewById(R.id.main_layout);

        if (LocaleHelper.getLanguage(this).equalsIgnoreCase("en")){
            main_layout.setBackground(getResources().getDrawable(R.drawable.our_services_en));
        }


    }

    public void init_events() {



    }

    public void set_fragment_place() {
    }

}
