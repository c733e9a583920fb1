package com.fenlenex.apps.marinecrewing.tools;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: once the fragment's view exists, init_fragment and then
 * init_events run.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void init_fragment(Bundle savedInstanceState);

    public abstract void init_events();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init_fragment(savedInstanceState);
        init_events();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
