/*
 * Turns a splash load result into the ad's ready flag and a single call on the pending load
 * callback, which is then nulled. Failure and timeout both empty the overlay and report onFailed,
 * and the timeout uses code -1 and leaves ready unchanged.
 */
package com.zalvaza.sdk.pangle;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.zalvaza.sdk.model.AdType;

class SplashAdLoadCallback implements TTSplashAdLoadCallback {

    private final PangleSplashAd ad;

    public SplashAdLoadCallback(PangleSplashAd splashAd) {
        this.ad = splashAd;
    }

    @Override
    public void onSplashAdLoadSuccess() {
        // ready lets show() display the ad into the overlay container.
        ad.ready = true;
        if (ad.loadListener != null) {
            ad.loadListener.onLoaded(ad);
            ad.loadListener = null;
        }
    }

    @Override
    public void onSplashAdLoadFail(AdError adError) {
        ad.ready = false;
        PangleSplashAd.clearContainer(ad);
        if (ad.loadListener != null) {
            ad.loadListener.onFailed(ad.getPlatform(), AdType.SPLASH, adError.code, adError.message);
            ad.loadListener = null;
        }
    }

    @Override
    public void onAdLoadTimeout() {
        PangleSplashAd.clearContainer(ad);
        if (ad.loadListener != null) {
            ad.loadListener.onFailed(ad.getPlatform(), AdType.SPLASH, -1, "timeout");
            ad.loadListener = null;
        }
    }
}
