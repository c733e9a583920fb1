package com.fenlenex.apps.marinecrewing.activities;

import com.fenlenex.apps.marinecrewing.R;

/**
 * The seaman's book screen: the passport screen for the other identity document.
 */
public class SeaManBookActivity extends PassportActivity {

    @Override
    protected String document_type_code() {
        return "SEAMAN_BOOK";
    }

    @Override
    protected int title() {
        return R.string.seaman_book;
    }
}
