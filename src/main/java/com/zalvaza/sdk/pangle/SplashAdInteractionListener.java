/*
 * Forwards splash ad events to the PangleSplashAd listener and empties its overlay when the ad
 * ends. A skip closes with false and a normal dismissal with true, so listeners can tell the two
 * apart.
 */
package com.zalvaza.sdk.pangle;

import com.bytedance.msdk.api.splash.TTSplashAdListener;

class SplashAdInteractionListener implements TTSplashAdListener {
    private final PangleSplashAd ad;

    public SplashAdInteractionListener(PangleSplashAd splashAd) {
        this.ad = splashAd;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdShow() {
        if (ad.listener != null) {
            ad.listener.onShow();
        }
    }

    @Override
    public void onAdSkip() {
        PangleSplashAd.clearContainer(ad);
        if (ad.listener != null) {
            ad.listener.onClose(false);
        }
    }

    @Override
    public void onAdDismiss() {
        PangleSplashAd.clearContainer(ad);
        if (ad.listener != null) {
            ad.listener.onClose(true);
        }
    }
}
