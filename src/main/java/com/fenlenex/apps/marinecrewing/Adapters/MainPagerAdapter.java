/*
 * Supplies the four fixed tabs of the main pager: notifications, jobs, messages and control panel,
 * each with a localized title from the adapter's context. getItem builds a new fragment each time
 * it is called. FragmentPagerAdapter calls it only when that tab's fragment is not already held by
 * the fragment manager.
 */
package com.fenlenex.apps.marinecrewing.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.fragments.ControlPanelFragment;
import com.fenlenex.apps.marinecrewing.fragments.JobsFragment;
import com.fenlenex.apps.marinecrewing.fragments.MessagesFragment;
import com.fenlenex.apps.marinecrewing.fragments.NotificationsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;

    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 to 2 map to their own fragments, and any other position gives
        // ControlPanelFragment.
        Fragment selectedFragment=position==0? new NotificationsFragment(): position==1? new JobsFragment(): position==2? new MessagesFragment(): new ControlPanelFragment();

        return selectedFragment;

    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same order as getItem, but a position past 3 returns null here.
        String title = position==0? mContext.getString(R.string.notifications): position==1?mContext.getString(R.string.jobs): position==2?mContext.getString(R.string.messages): position==3? mContext.getString(R.string.control_panel) :null ;
        return title;
    }
}
