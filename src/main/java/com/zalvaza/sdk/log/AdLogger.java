/*
 * Shared ad logger tagged ZS_AD, created lazily by a synchronized getInstance so concurrent first
 * calls make one instance.
 */
package com.zalvaza.sdk.log;

import com.zalvaza.sdk.config.BaseLogger;

public class AdLogger extends BaseLogger {
    public static AdLogger instance;

    public static synchronized AdLogger getInstance() {
        if (instance == null) {
            instance = new AdLogger();
        }
        return instance;
    }

    public AdLogger() {
        super("ZS_AD");
    }
}
