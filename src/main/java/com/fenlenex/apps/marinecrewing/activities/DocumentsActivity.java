/*
 * Shows the user's documents as swipeable tabs backed by DocumentsPagerAdapter, which also
 * receives the TabLayout. After the tabs are linked to the pager, a selection listener recolours
 * the tab indicator for each of the first six positions. A final loop gives every tab view small
 * margins.
 */
package com.fenlenex.apps.marinecrewing.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fenlenex.apps.marinecrewing.Adapters.DocumentsPagerAdapter;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.tools.BaseActivity;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

public class DocumentsActivity extends BaseActivity {
    UserManager userManager;
    TabLayout documents_tabs;
    ViewPager documents_viewpager;

    @Override
    public void set_layout() {
        setContentView(R.layout.activity_documents);
        userManager = new UserManager(DocumentsActivity.this);
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {

    }

    @Override
    public void init_views() {
        documents_tabs = findViewById(R.id.documents_tabs);
        // The inherited tabLayout now points at the same view. It has to be set before the
        // listeners below are registered, because they read tabLayout rather than documents_tabs.
        tabLayout = documents_tabs;
        documents_viewpager = findViewById(R.id.documents_viewpager);
        DocumentsPagerAdapter documentsPagerAdapter = new DocumentsPagerAdapter(DocumentsActivity.this, getSupportFragmentManager(), documents_tabs);

        Typeface.createFromAsset(getAssets(), "fonts/stcregular.ttf");
        documents_viewpager.setAdapter(documentsPagerAdapter);
        // setupWithViewPager builds one tab per pager page. The margin loop below depends on these
        // tab views existing, so it has to come after this call.
        documents_tabs.setupWithViewPager(documents_viewpager);


        // Tab 0 is selected at start, so its red is set here. The listener is registered
        // afterwards and only reacts to later changes.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_red_light));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Positions map to fixed colours: 0 red, 1 orange, 2 green, 3 purple, 4 blue, 5
                // grey. A tab at position 6 or beyond keeps the colour last set.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_red_light));
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_orange_dark));
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_green_dark));
                } else if (tabLayout.getSelectedTabPosition() == 3) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_purple));
                } else if (tabLayout.getSelectedTabPosition() == 4) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_blue_dark));
                } else if (tabLayout.getSelectedTabPosition() == 5) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.darker_gray));
                }

            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Repeats the same position-to-colour mapping when the TabLayout view itself is clicked,
        // and logs each click.
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("click", "clicked");

                if (tabLayout.getSelectedTabPosition() == 0) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_red_light));
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_orange_dark));
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_green_dark));
                } else if (tabLayout.getSelectedTabPosition() == 3) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_purple));
                } else if (tabLayout.getSelectedTabPosition() == 4) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_blue_dark));
                } else if (tabLayout.getSelectedTabPosition() == 5) {
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.darker_gray));
                }

            }
        });
        for (int i = 0; i < documents_tabs.getTabCount(); i++) {
            // The TabLayout's first child is the strip holding the tab views, so child i of that
            // strip is the view for tab i.
            View tab = ((ViewGroup) documents_tabs.getChildAt(0)).getChildAt(i);
            // The cast expects margin-capable layout params on each tab view. setMargins takes
            // pixels, here 10 left, 0 top, 10 right and 10 bottom, and requestLayout makes the new
            // margins take effect.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(10, 0, 10, 10);
            tab.requestLayout();
        }
    }

    @Override
    public void init_events() {

    }

    @Override
    public void set_fragment_place() {

    }
}
