/*
 * Shared parent of the SDK's tagged loggers; it adds only logLoaded, a fixed info message, on top
 * of Logger.
 */
package com.zalvaza.sdk.config;

import com.zalvaza.sdk.util.Logger;

/**
 * Base of the SDK's named loggers (ZS_SDK, ZS_AD).
 */
public class BaseLogger extends Logger {
    public BaseLogger(String tag) {
        super(tag);
    }

    /**
     * Logs that an ad loader answered with an ad.
     */
    public void logLoaded() {
        info("ad loaded");
    }
}
