// Stand-in for the mediation ad SDK (M): a full-screen video; a show plays through (shown, video complete, closed).
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;

import stubs.ads.PlainAd;

public class TTFullVideoAd {
    private boolean ready;

    /**
     * Ignores the ad unit id, which the SDK uses to choose the ad.
     */
    public TTFullVideoAd(Activity activity, String adUnitId) {
    }

    public void loadFullAd(AdSlot slot, final TTFullVideoAdLoadCallback callback) {
        PlainAd.post(callback::onFullVideoAdLoad, () -> {
            ready = true;
            callback.onFullVideoCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showFullAd(Activity activity, final TTFullVideoAdListener listener) {
        ready = false;
        PlainAd.post(listener::onFullVideoAdShow, listener::onVideoComplete, listener::onFullVideoAdClosed);
    }
}
