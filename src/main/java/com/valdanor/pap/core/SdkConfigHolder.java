/*
 * An eager singleton: its one instance is created at class load and read through getInstance.
 */
package com.valdanor.pap.core;

/**
 * Holds the library's settings. Nothing in this app sets an sdk id, so getSdkId returns null.
 */
public class SdkConfigHolder {

    private static final SdkConfigHolder INSTANCE = new SdkConfigHolder();

    private String sdkId;

    public static SdkConfigHolder getInstance() {
        return INSTANCE;
    }

    public String getSdkId() {
        return sdkId;
    }
}
