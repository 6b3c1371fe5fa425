// Stand-in for the mediation ad SDK (M): a splash ad: shown into the given container as a plain full-size view, then plays
// through (shown, dismissed).
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdSlot;

import stubs.ads.PlainAd;

public class TTSplashAd {
    private final Activity activity;
    private TTSplashAdListener listener;

    public TTSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * timeoutMs is ignored and the load always succeeds, so onAdLoadTimeout never comes, unlike
     * the SDK.
     */
    public void loadAd(AdSlot slot, final TTSplashAdLoadCallback callback, int timeoutMs) {
        PlainAd.post(callback::onSplashAdLoadSuccess);
    }

    public void showAd(ViewGroup container) {
        container.addView(PlainAd.view(activity, 0, 0, Color.rgb(0x30, 0x70, 0xE0),
                () -> PlainAd.post(() -> listener.onAdShow(), () -> listener.onAdDismiss())));
    }
}
