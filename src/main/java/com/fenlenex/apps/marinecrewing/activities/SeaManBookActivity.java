package com.fenlenex.apps.marinecrewing.activities;

import android.os.Bundle;

import com.fenlenex.apps.marinecrewing.tools.BaseActivity;

public class SeaManBookActivity extends BaseActivity {
    @Override
    public void set_layout() {
    }

    @Override
    public void init_views() {
    }

    @Override
    public void init_activity(Bundle savedInstanceState) {
    }

    @Override
    public void init_events() {
    }

    @Override
    public void set_fragment_place() {
    }
}
