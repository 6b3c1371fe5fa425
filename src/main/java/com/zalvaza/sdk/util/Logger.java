/*
 * Tagged logger that prefixes each message with the calling location found by getCallerInfo.
 */
package com.zalvaza.sdk.util;

import android.util.Log;

import com.zalvaza.sdk.log.LogManager;

/**
 * A tagged logger. It writes only while {@link #enabled}, which starts from the SDK's debug flag.
 */
public class Logger {
    public boolean enabled;
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
        // Read once here, so a logger created before the debug flag is set stays silent until
        // enabled is changed.
        this.enabled = LogManager.getConfig().debug;
    }

    /**
     * The class, method and line that called the logger, for the start of a log message.
     */
    public static String getCallerInfo() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            // Skips frames from the util, log and config packages, where Logger, SdkLogger and
            // BaseLogger live, so the first remaining frame is the code that asked to log; any
            // other caller inside those packages is skipped as well.
            if (!element.getClassName().startsWith(Logger.class.getPackage().getName())
                    && !element.getClassName().startsWith("com.zalvaza.sdk.log.")
                    && !element.getClassName().startsWith("com.zalvaza.sdk.config.")) {
                return element.getClassName() + "." + element.getMethodName() + "(" + element.getLineNumber() + ")";
            }
        }
        // Empty when every frame belongs to the skipped packages.
        return "";
    }

    public void debug(String format, Object... args) {
        if (enabled) {
            // The message goes through String.format, so a literal % must be written as %%.
            Log.d(tag, getCallerInfo() + "\n" + String.format(format, args));
        }
    }

    public void info(String message) {
        if (enabled) {
            Log.i(tag, getCallerInfo() + "\n" + message);
        }
    }

    public void error(String format, Object... args) {
        if (enabled) {
            Log.e(tag, getCallerInfo() + "\n" + String.format(format, args));
        }
    }
}
