/*
 * Compares the running device's SDK_INT with platform version codes so callers can branch on API
 * level.
 */
package com.rentalio.util;

import android.os.Build;

public class OsUtils {

    // Android 10 及以上
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    // Android 7.0 及以上
    public static boolean isAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
