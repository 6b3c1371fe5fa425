/*
 * A plain flag holder. instance is a bare static field and is not created on demand.
 */
package com.zalvaza.sdk.anythink;

/**
 * Whether the AnyThink SDK has been started (same shape as InitFlags).
 */
public class AnyThinkManager {

    public boolean initialized;

    public static AnyThinkManager instance;

    public AnyThinkManager() {
        initialized = false;
    }
}
