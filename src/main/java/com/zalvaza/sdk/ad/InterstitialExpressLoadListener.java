/*
 * Receives the load result for InterstitialExpressAd.loadAd. On an error or an empty list it
 * clears expressAd and reports failure once, then drops the callback. On success it keeps the
 * first ad, attaches the interaction listener and, for download-type ads, a download listener,
 * starts rendering and reports success.
 */
package com.zalvaza.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

import java.util.List;

public class InterstitialExpressLoadListener implements TTAdNative.NativeExpressAdListener {
    public final InterstitialExpressAd interstitialAd;

    public InterstitialExpressLoadListener(InterstitialExpressAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onError(int code, String message) {
        interstitialAd.expressAd = null;
        if (interstitialAd.adCallback != null) {
            interstitialAd.adCallback.onFailed(AdPlatform.BU, AdType.INTERSTITIAL, code, message);
            interstitialAd.adCallback = null;
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (list == null || list.isEmpty()) {
            interstitialAd.expressAd = null;
            if (interstitialAd.adCallback != null) {
                interstitialAd.adCallback.onFailed(AdPlatform.BU, AdType.INTERSTITIAL, -1, "没有合适的广告");
                interstitialAd.adCallback = null;
            }
            return;
        }
        // Only the first ad is kept, which matches the slot's request for one.
        TTNativeExpressAd tempAd = list.get(0);
        interstitialAd.expressAd = tempAd;
        // No dislike callback is attached here. Release on close happens in
        // InterstitialInteractionListener.onAdDismiss.
        tempAd.setExpressInteractionListener(new InterstitialInteractionListener(interstitialAd));
        // 4: download-type ad
        if (tempAd.getInteractionType() == 4) {
            tempAd.setDownloadListener(new InterstitialDownloadListener(interstitialAd));
        }
        tempAd.render();
        // Success is reported once rendering has started, not when it completes, and the callback
        // is not cleared on this path.
        if (interstitialAd.adCallback != null) {
            interstitialAd.adCallback.onLoaded(interstitialAd);
        }
    }
}
