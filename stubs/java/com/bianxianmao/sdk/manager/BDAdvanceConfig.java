// Stand-in for the Bianxianmao ad SDK: its global settings.
package com.bianxianmao.sdk.manager;

public class BDAdvanceConfig {
    private static final BDAdvanceConfig INSTANCE = new BDAdvanceConfig();

    public static BDAdvanceConfig getInstance() {
        return INSTANCE;
    }

    public BDAdvanceConfig setAppName(String appName) {
        return this;
    }

    public BDAdvanceConfig setDebug(boolean debug) {
        return this;
    }

    public void enableAudit(boolean enable) {
    }
}
