/*
 * Supplies six tabs, one per document category, each backed by a new DocumentsFragment told its
 * category through a "Type" argument. The argument and the tab title come from the same string
 * resources, so the fragment at position i always receives exactly the text shown on tab i.
 * Positions outside 0 to 5 fall back to the training course category in both methods.
 */
package com.fenlenex.apps.marinecrewing.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.fragments.DocumentsFragment;

public class DocumentsPagerAdapter extends FragmentPagerAdapter
{


    private Context mContext;
    private TabLayout tabLayout;

    public DocumentsPagerAdapter(Context context, FragmentManager fm, TabLayout tabLayout)
    {
        super(fm);
        mContext = context;
        this.tabLayout = tabLayout;
    }

    @Override
    public Fragment getItem(int position)
    {

        // A new fragment is built on each call; FragmentPagerAdapter only calls this when no
        // fragment already exists for the position, and reuses the earlier one otherwise.
        DocumentsFragment fragment = new DocumentsFragment();

        // "Type" carries the localized display string, not a code, so its value depends on the
        // device language and the fragment must compare against the same resources.
        Bundle args =new Bundle();
        switch (position)
        {
            case 0 :
                args.putString("Type",mContext.getString(R.string.training_course));
                fragment.setArguments(args);


                break;
            case 1 :
                args.putString("Type",mContext.getString(R.string.certificate_of_competency));
                fragment.setArguments(args);

                break;
            case 2 :
                args.putString("Type",mContext.getString(R.string.refresher_course));
                fragment.setArguments(args);

                break;
            case 3 :
                args.putString("Type",mContext.getString(R.string.dynamic_positioning));
                fragment.setArguments(args);

                break;
            case 4:
                args.putString("Type",mContext.getString(R.string.medical));
                fragment.setArguments(args);

                break;
            case 5:
                args.putString("Type",mContext.getString(R.string.vaccination));
                fragment.setArguments(args);

                break;

            // Never reached for the positions this pager creates, since getCount limits them to 0
            // through 5; it keeps any other index on the first category.
            default:
                args.putString("Type",mContext.getString(R.string.training_course));
                fragment.setArguments(args);

                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem and getPageTitle, or extra tabs would
        // all show the training course fallback.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // For example, position 3 returns the dynamic positioning string, the same text passed as
        // "Type" to the fragment at that position.
        String title =null;

        switch (position)
        {
            case 0 :
                title = mContext.getString(R.string.training_course);
                break;
            case 1 :
                title = mContext.getString(R.string.certificate_of_competency);

                break;
            case 2 :
                title = mContext.getString(R.string.refresher_course);

                break;
            case 3 :
                title = mContext.getString(R.string.dynamic_positioning);

                break;
            case 4:
                title = mContext.getString(R.string.medical);

                break;
            case 5:
                title = mContext.getString(R.string.vaccination);

                break;

            default:
                title = mContext.getString(R.string.training_course);

                break;
        }
        return title;

    }
}
