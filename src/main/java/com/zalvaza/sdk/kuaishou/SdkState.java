/*
 * Lazily created shared holder for the initialized flag that the reward adapter checks before
 * using the SDK load manager.
 */
package com.zalvaza.sdk.kuaishou;

public class SdkState {

    public static SdkState instance;
    public boolean initialized = false;

    public static SdkState getInstance() {
        if (instance == null) {
            instance = new SdkState();
        }
        return instance;
    }
}
