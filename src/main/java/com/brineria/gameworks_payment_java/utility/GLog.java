/*
 * Writes warnings to the Android log under the fixed tag "gameworks".
 */
package com.brineria.gameworks_payment_java.utility;

import android.util.Log;

public class GLog {
    private static final String TAG = "gameworks";

    public static void LogWarning(String message) {
        Log.w(TAG, message);
    }
}
