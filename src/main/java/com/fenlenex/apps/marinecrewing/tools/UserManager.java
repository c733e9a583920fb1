/*
 * Keeps the user data in one private preferences file. The user is stored as Gson JSON and parsed
 * again on every get_user. Because every instance opens the same file, a value written through one
 * instance is seen by reads through any other.
 */
package com.fenlenex.apps.marinecrewing.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.data.User;

/**
 * Keeps the logged-in user, the login credentials and the last notification count in shared
 * preferences.
 */
public class UserManager {
    private static final String PREFS = "user_manager";
    private final SharedPreferences preferences;

    public UserManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void store_user(User user) {
        preferences.edit().putString("user", new Gson().toJson(user)).apply();
    }

    /**
     * With no stored user, every field of the returned user is an empty string.
     */
    public User get_user() {
        // A null value means no user has been stored, either because nobody has logged in or
        // because logout cleared the file.
        String json = preferences.getString("user", null);
        if (json == null) {
            // Gives sixteen empty strings, so callers get an empty session id instead of null.
            return new User("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        }
        return new Gson().fromJson(json, User.class);
    }

    public void store_login_data(String email, String password) {
        preferences.edit().putString("email", email).putString("password", password).apply();
    }

    public String get_email() {
        return preferences.getString("email", "");
    }

    public String get_password() {
        return preferences.getString("password", "");
    }

    public void logout() {
        // Removes everything in this file: the user, the email and password, and the notification
        // count.
        preferences.edit().clear().apply();
    }

    public void store_notification_count(String count) {
        preferences.edit().putString("notification_count", count).apply();
    }

    public String get_notification_count() {
        // "0" is returned until a count has been stored.
        return preferences.getString("notification_count", "0");
    }
}
