/*
 * Saves the chosen language in the default shared preferences and builds a context that uses it.
 * BaseActivity passes getLanguage into setLocale from attachBaseContext, so each screen starts in
 * the saved language.
 */
package com.fenlenex.apps.marinecrewing.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Saves the chosen language ("en" or "ar") and gives contexts that show the app in it.
 */
public class LocaleHelper {
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static String getLanguage(Context context) {
        // Until a language has been saved, the device's current language is returned.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static Context setLocale(Context context, String language) {
        // Every call also saves the language, so the next getLanguage returns it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale locale = new Locale(language);
        configuration.setLocale(locale);
        // Setting the layout direction from the locale makes right-to-left languages mirror the
        // layout.
        configuration.setLayoutDirection(locale);
        // Returns a new context that has the changed configuration.
        return context.createConfigurationContext(configuration);
    }
}
