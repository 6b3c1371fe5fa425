/*
 * Finishes InterstitialFullScreenAd.loadAd in two steps. onFullScreenVideoAdLoad stores the ad and
 * wires its interaction listener, and only onFullScreenVideoCached reports success to the pending
 * callback. An error clears the ad and reports failure. Both reporting paths null the callback
 * afterwards, so one load fires it at most once.
 */
package com.zalvaza.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class FullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
    public final InterstitialFullScreenAd fullScreenAd;

    public FullScreenLoadListener(InterstitialFullScreenAd fullScreenAd) {
        this.fullScreenAd = fullScreenAd;
    }

    @Override
    public void onError(int code, String message) {
        fullScreenAd.fullScreenAd = null;
        if (fullScreenAd.adCallback != null) {
            fullScreenAd.adCallback.onFailed(AdPlatform.BU, AdType.INTERSTITIAL, code, message);
            fullScreenAd.adCallback = null;
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // isReady becomes true here, before caching finishes, so show can start the video before
        // the load callback has fired.
        fullScreenAd.fullScreenAd = ttFullScreenVideoAd;
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(fullScreenAd));
    }

    @Override
    public void onFullScreenVideoCached() {
        // If the callback was already consumed by an error, the null check skips this report.
        if (fullScreenAd.adCallback != null) {
            fullScreenAd.adCallback.onLoaded(fullScreenAd);
            fullScreenAd.adCallback = null;
        }
    }
}
