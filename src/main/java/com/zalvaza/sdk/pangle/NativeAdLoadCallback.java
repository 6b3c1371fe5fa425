/*
 * Handles the native load result for one PangleNativeAd by writing into its public fields. Success
 * keeps an ad, attaches a NativeExpressListener and starts rendering, while failure clears the ad
 * state. When a pending load callback is set, it is called once and then nulled, so a later SDK
 * callback cannot report the same load twice.
 */
package com.zalvaza.sdk.pangle;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.zalvaza.sdk.model.AdType;

import java.util.List;

class NativeAdLoadCallback implements TTNativeAdLoadCallback {

    private final PangleNativeAd ad;

    public NativeAdLoadCallback(PangleNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdLoaded(List<TTNativeAd> list) {
        // An empty result counts as a failure. nativeAd stays null, so show() reports an error.
        if (list == null || list.size() == 0) {
            ad.unifiedAd = null;
            if (ad.loadListener != null) {
                ad.loadListener.onFailed(ad.getPlatform(), AdType.NATIVE, -1, "没有合适的广告");
                ad.loadListener = null;
            }
            return;
        }
        // Only the first ad is kept; the slot built in PangleNativeAd asks for a single ad.
        ad.nativeAd = list.get(0);
        ad.nativeAd.setTTNativeAdListener(new NativeExpressListener(ad));
        ad.nativeAd.render();
        if (ad.loadListener != null) {
            ad.loadListener.onLoaded(ad);
            ad.loadListener = null;
        }
    }

    @Override
    public void onAdLoadedFial(AdError adError) {
        ad.nativeAd = null;
        if (ad.loadListener != null) {
            ad.loadListener.onFailed(ad.getPlatform(), AdType.NATIVE, adError.code, adError.message);
            ad.loadListener = null;
        }
    }
}
