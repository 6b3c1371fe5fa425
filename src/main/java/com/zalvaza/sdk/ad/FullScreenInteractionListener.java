/*
 * Tracks playback of a full-screen video interstitial. Completing or skipping the video sets the
 * owner's videoComplete flag, and closing releases the ad and passes that flag to the listener's
 * onClose.
 */
package com.zalvaza.sdk.ad;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final InterstitialFullScreenAd fullScreenAd;

    public FullScreenInteractionListener(InterstitialFullScreenAd fullScreenAd) {
        this.fullScreenAd = fullScreenAd;
    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {
        // The ad is cleared before onClose runs, so isReady is already false inside that callback
        // and a new load is needed before the next show.
        fullScreenAd.fullScreenAd = null;
        if (fullScreenAd.listener != null) {
            fullScreenAd.listener.onClose(fullScreenAd.videoComplete);
        }
    }

    @Override
    public void onAdShow() {
        if (fullScreenAd.listener != null) {
            fullScreenAd.listener.onShow();
        }
    }

    @Override
    public void onSkippedVideo() {
        // Skipping stores false, so a later close reports the video as not completed.
        InterstitialFullScreenAd.markVideoSkipped(fullScreenAd, false);
    }

    @Override
    public void onVideoComplete() {
        // Completion stores true, which onAdClose then hands to the listener.
        InterstitialFullScreenAd.markVideoComplete(fullScreenAd, true);
    }
}
