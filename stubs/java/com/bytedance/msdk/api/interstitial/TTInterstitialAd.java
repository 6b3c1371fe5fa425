// Stand-in for the mediation ad SDK (M): an image interstitial; a show plays through (shown, closed).
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;

import stubs.ads.PlainAd;

public class TTInterstitialAd {
    private TTInterstitialAdListener listener;
    private boolean ready;

    /**
     * Ignores the ad unit id, which the SDK uses to choose the ad.
     */
    public TTInterstitialAd(Activity activity, String adUnitId) {
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot slot, final TTInterstitialAdLoadCallback callback) {
        PlainAd.post(() -> {
            ready = true;
            callback.onInterstitialLoad();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        PlainAd.post(() -> listener.onInterstitialShow(), () -> listener.onInterstitialClosed());
    }
}
