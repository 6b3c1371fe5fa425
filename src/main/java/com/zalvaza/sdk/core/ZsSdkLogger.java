/*
 * Process-wide logger tagged ZS_SDK, created on the first getInstance call.
 */
package com.zalvaza.sdk.core;

import com.zalvaza.sdk.config.BaseLogger;

/**
 * Lazily created logger with the tag "ZS_SDK".
 */
public class ZsSdkLogger extends BaseLogger {

    /**
     * Public and mutable, so any code may replace or clear the shared instance; getInstance
     * recreates it when it is null.
     */
    public static ZsSdkLogger instance;

    public ZsSdkLogger() {
        super("ZS_SDK");
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ZsSdkLogger getInstance() {
        if (instance == null) {
            instance = new ZsSdkLogger();
        }
        return instance;
    }
}
