/*
 * Supplies two pages, login identity at position 0 and seafarer identity at every other position,
 * with titles read from string resources. Each call to getItem returns a new fragment, which the
 * pager keeps for reuse.
 */
package com.fenlenex.apps.marinecrewing.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.fragments.LoginIdentityFragment;
import com.fenlenex.apps.marinecrewing.fragments.SeafarerIdentityFragment;

public class IdentityPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;

    public IdentityPagerAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 returns the seafarer page, so the two-page count is what keeps
        // this to a single extra page.
        if(position == 0) { return new LoginIdentityFragment(); }
        else { return new SeafarerIdentityFragment(); }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Positions outside 0 and 1 match no case and return a null title.
        String title = null;

        switch (position) {

            case 0: title = mContext.getString(R.string.loginIdentity); break;
            case 1: title = mContext.getString(R.string.seafarerIdentity); break;
        }


        return title;
    }
}
