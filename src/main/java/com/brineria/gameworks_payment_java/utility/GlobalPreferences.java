/*
 * Static wrapper over one private SharedPreferences file, fetched again from the given Context on
 * every call, so callers need no setup.
 */
package com.brineria.gameworks_payment_java.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts, in one SharedPreferences file of the app.
 */
public class GlobalPreferences {
    private static final String PREFS_NAME = "gameworks_global";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but a get made right after already sees the
        // new value.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A key stored with the other type makes this get throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }
}
