/*
 * Static wrapper over Bugly crash reporting and logging. init configures CrashReport once with
 * channel and version, and every other method checks the initialized flag first. Calls made before
 * a successful init, or after an init skipped for an empty key, therefore do nothing.
 */
package com.zalvaza.third.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class BuglyAgent {
    public static boolean initialized = false;
    /**
     * Passed with every posted exception; LinkedHashMap keeps its entries in insertion order.
     */
    public static Map<String, String> extraData = new LinkedHashMap<>();

    public static void init(Context context, String appKey, String channel, String appVersion, boolean isDebug) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        // Repeat calls are ignored, so the first call's channel, version and debug setting stay in
        // effect.
        if (initialized) {
            return;
        }

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channel);
        strategy.setAppVersion(appVersion);
        CrashReport.initCrashReport(context, appKey, isDebug, strategy);
        // Set only after initCrashReport returns, so an exception thrown there leaves the flag
        // false.
        initialized = true;
    }

    public static void setUserId(String userId) {
        if (!initialized) {
            return;
        }
        CrashReport.setUserId(userId);
    }

    public static void putUserData(Context context, String key, String value) {
        if (!initialized) {
            return;
        }
        CrashReport.putUserData(context, key, value);
    }

    public static void postException(String tag, String message) {
        if (!initialized) {
            return;
        }

        // Every report uses the fixed category and type label shown, with tag and message as the
        // exception details.
        CrashReport.postException(5, "JSError", tag, message, extraData);
    }

    public static void i(String tag, String message) {
        if (!initialized) {
            return;
        }
        BuglyLog.i(tag, message);
    }

    public static void d(String tag, String message) {
        if (!initialized) {
            return;
        }
        BuglyLog.d(tag, message);

    }

    public static void e(String tag, String message) {
        if (!initialized) {
            return;
        }
        BuglyLog.e(tag, message);
    }

    public static void v(String tag, String message) {
        if (!initialized) {
            return;
        }
        BuglyLog.v(tag, message);
    }

    public static void w(String tag, String message) {
        if (!initialized) {
            return;
        }
        BuglyLog.w(tag, message);
    }
}
