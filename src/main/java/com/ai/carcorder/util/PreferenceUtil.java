/*
 * Every call works on one static SharedPreferences instance, captured by setContext. Reads fall
 * back to an empty string or false when a key is absent. Writes use apply, which updates memory at
 * once and saves to disk in the background.
 */
package com.ai.carcorder.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default SharedPreferences. setContext must run first (CarApplication).
 */
public class PreferenceUtil {

    /**
     * Stays null until setContext runs, so any read or write before that throws
     * NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void setContext(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
