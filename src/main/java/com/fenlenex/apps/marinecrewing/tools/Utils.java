/*
 * Static helpers for activities: a check that an active network is connected, and a required-field
 * check that marks empty text fields through their error display.
 */
package com.fenlenex.apps.marinecrewing.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.fenlenex.apps.marinecrewing.R;

public class Utils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // makes that case false instead of throwing.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Marks the first empty field, in the order given, as required. True when every field holds
     * text.
     */
    public static boolean isFilled(Context context, EditText... fields) {
        for (EditText field : fields) {
            // Trimming makes a field of only spaces count as empty. Returning at the first empty
            // field leaves later empty fields without an error.
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(context.getString(R.string.this_field_required));
                return false;
            }
        }
        return true;
    }
}
