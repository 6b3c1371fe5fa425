/*
 * Lazily created shared holder for the initialized flag that the banner and interstitial adapters
 * check before building their ad slots.
 */
package com.zalvaza.sdk.pangle;

/**
 * 全局单例对象
 */
public class AdConfigState {
    public static AdConfigState instance;
    public boolean initialized = false;
    public static AdConfigState getInstance() {
        if (instance == null) {
            instance = new AdConfigState();
        }
        return instance;
    }
}
