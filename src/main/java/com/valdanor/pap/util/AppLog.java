/*
 * A thin wrapper over android.util.Log.
 */
package com.valdanor.pap.util;

import android.util.Log;

/**
 * Log output of the OAID library.
 */
public class AppLog {

    private static final String TAG = "pap";

    public static void i(String tag, String msg) {
        // String.valueOf turns a null msg into the text null, because Log does not accept a null
        // message.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        // Logs under the fixed tag pap with the stack trace; t must not be null.
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
