/*
 * Lazily created singleton logger with the tag ZS_DMP.
 */
package com.zalvaza.sdk.log;

import com.zalvaza.sdk.config.BaseLogger;

/**
 * The logger of the DMP part of the SDK.
 */
public class SdkLogger extends BaseLogger {
    private static SdkLogger instance;

    public SdkLogger() {
        super("ZS_DMP");
    }

    public static synchronized SdkLogger getInstance() {
        if (instance == null) {
            instance = new SdkLogger();
        }
        return instance;
    }

    /**
     * Passes the text to info as is, with no format step, so % signs in it stay literal.
     */
    public void log(String message) {
        info(message);
    }
}
