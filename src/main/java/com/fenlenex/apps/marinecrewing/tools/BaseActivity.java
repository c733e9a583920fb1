package com.fenlenex.apps.marinecrewing.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each screen is shown in the saved language, and onCreate runs the
 * screen's steps in a fixed order (layout, views, activity, events, fragment place).
 */
public abstract class BaseActivity extends AppCompatActivity {

    public TabLayout tabLayout;

    public abstract void set_layout();

    public abstract void init_views();

    public abstract void init_activity(Bundle savedInstanceState);

    public abstract void init_events();

    public abstract void set_fragment_place();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        set_layout();
        init_views();
        init_activity(savedInstanceState);
        init_events();
        set_fragment_place();
    }
}
