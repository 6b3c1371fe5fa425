/*
 * Holds one shared boolean, enabled, behind a lazily created instance; the instance field is
 * public, so callers may also set or replace it directly.
 */
package com.zalvaza.sdk.gdt;

public class GdtSdkState {

    public static GdtSdkState instance;
    public boolean enabled = false;

    /**
     * Lazily creates the shared instance without synchronization. enabled defaults to false, so
     * Gdt adapters create no ad object until it is set true before they are constructed.
     */
    public static GdtSdkState getInstance() {
        if (instance == null) {
            instance = new GdtSdkState();
        }
        return instance;
    }
}
