/*
 * Stores each value list as one JSON string under its own key in a private preferences file. The
 * setters write with apply. The getters return "[]" when nothing has been stored, so callers such
 * as SeafarerIdentityFragment parse an empty array instead of failing on null.
 */
package com.fenlenex.apps.marinecrewing.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Caches the value lists (countries, ranks, ship types, engine types) that MainActivity fetches, as
 * the JSON arrays the portal sent.
 */
public class PrefUtils {
    private static final String PREFS = "value_lists";

    /**
     * Every method opens the same named file, so values stored through any context can be read
     * through any other.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setCountryList(String json, Context context) {
        // apply writes to disk in the background, but the new value can be read at once.
        preferences(context).edit().putString("countries", json).apply();
    }

    public static String getCountryList(Context context) {
        // "[]" makes Gson return an empty array, so spinners built from this list have no items.
        return preferences(context).getString("countries", "[]");
    }

    public static void setRankList(String json, Context context) {
        preferences(context).edit().putString("ranks", json).apply();
    }

    public static String getRankList(Context context) {
        return preferences(context).getString("ranks", "[]");
    }

    public static void setShipTypesList(String json, Context context) {
        preferences(context).edit().putString("ship_types", json).apply();
    }

    public static String getShipTypesList(Context context) {
        return preferences(context).getString("ship_types", "[]");
    }

    public static void setEngineTypesList(String json, Context context) {
        preferences(context).edit().putString("engine_types", json).apply();
    }

    public static String getEngineTypesList(Context context) {
        return preferences(context).getString("engine_types", "[]");
    }
}
