/*
 * One LogConfig is created at class load and always returned, so every caller reads and changes
 * the same object.
 */
package com.zalvaza.sdk.log;

import com.zalvaza.sdk.logconfig.LogConfig;

/**
 * Holds the one logging config of the SDK.
 */
public class LogManager {
    private static final LogConfig config = new LogConfig();

    public static LogConfig getConfig() {
        return config;
    }
}
