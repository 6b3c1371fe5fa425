// Stand-in for the mediation ad SDK (M): init always succeeds, and the mediation config counts as loaded once started.
package com.bytedance.msdk.api;

import android.content.Context;

import stubs.ads.PlainAd;

public class TTMediationAdSdk {
    private static TTAdConfig config;

    public static void initialize(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static boolean configLoadSuccess() {
        return config != null;
    }

    public static void registerConfigCallback(final TTSettingConfigCallback callback) {
        PlainAd.post(callback::configLoad);
    }
}
