package com.fenlenex.apps.marinecrewing.fragments;

import android.os.Bundle;

import com.fenlenex.apps.marinecrewing.tools.BaseFragment;

public class JobsFragment extends BaseFragment {
    @Override
    public void init_fragment(Bundle savedInstanceState) {
    }

    @Override
    public void init_events() {
    }
}
