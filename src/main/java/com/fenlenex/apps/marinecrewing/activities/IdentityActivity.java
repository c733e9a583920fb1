/*
 * Shows identity pages as swipeable tabs. An IdentityPagerAdapter feeds the ViewPager, the
 * TabLayout mirrors its pages, and the screen opens on the second page.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.fenlenex.apps.marinecrewing.Adapters.IdentityPagerAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;

public class IdentityActivity extends BaseActivity {

    TabLayout identity_tabs;
    ViewPager identity_viewpager;

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_identity);

    }

    @Override
    public void init_activity(Bundle savedInstanceState) {

    }

    @Override
    public void init_views() {
        identity_tabs = (TabLayout) findViewById(R.id.identity_tabs);
        identity_viewpager = (ViewPager) findViewById(R.id.identity_viewpager);
        IdentityPagerAdapter adapter = new IdentityPagerAdapter(IdentityActivity.this, getSupportFragmentManager());
        Typeface.createFromAsset(getAssets(), "fonts/stcregular.ttf");

        identity_viewpager.setAdapter(adapter);
        // setupWithViewPager builds one tab per adapter page from the page titles and keeps taps
        // and swipes in sync, so the adapter must be set first.
        identity_tabs.setupWithViewPager(identity_viewpager);


        // Index 1 is the second page; ViewPager clamps the index when fewer pages exist.
        identity_viewpager.setCurrentItem(1);

    }

    @Override
    public void init_events() {

    }

    @Override
    public void set_fragment_place() {

    }
}
