package com.zalvaza.sdk.core;

import com.zalvaza.sdk.config.AdConfigHolder;

/**
 * Lazily created holder registered under the key "ZS_SDK".
 */
public class ZsSdk extends AdConfigHolder {

    public static ZsSdk instance;

    public ZsSdk() {
        super("ZS_SDK");
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ZsSdk getInstance() {
        if (instance == null) {
            instance = new ZsSdk();
        }
        return instance;
    }
}
