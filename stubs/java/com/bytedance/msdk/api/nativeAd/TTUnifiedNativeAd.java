// Stand-in for the mediation ad SDK (M): the native ad loader; a load answers with one ad.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;

import java.util.Collections;

import stubs.ads.PlainAd;

public class TTUnifiedNativeAd {
    private final Activity activity;

    public TTUnifiedNativeAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void loadAd(AdSlot slot, final TTNativeAdLoadCallback callback) {
        final TTNativeAd ad = new TTNativeAd(activity, slot);
        PlainAd.post(() -> callback.onAdLoaded(Collections.singletonList(ad)));
    }
}
