package com.zalvaza.sdk.gdt;

public class SdkConfig2 {

    public static SdkConfig2 instance;
    public boolean enabled = false;

    /**
     * Lazily creates the shared instance without synchronization. enabled defaults to false, so
     * Gdt adapters create no ad object until it is set true before they are constructed.
     */
    public static SdkConfig2 getInstance() {
        if (instance == null) {
            instance = new SdkConfig2();
        }
        return instance;
    }
}
