/*
 * Receives the load result for NativeAd.loadAd. On an error or an empty list it clears expressAd
 * and reports failure once, then drops the callback. On success it keeps the first ad, wires the
 * interaction, dislike and optional download listeners, starts rendering, and reports success.
 */
package com.zalvaza.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

import java.util.List;

public class NativeLoadListener implements TTAdNative.NativeExpressAdListener {
    public final NativeAd nativeAd;

    public NativeLoadListener(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onError(int code, String message) {
        nativeAd.expressAd = null;
        if (nativeAd.adCallback != null) {
            nativeAd.adCallback.onFailed(AdPlatform.BU, AdType.NATIVE, code, message);
            nativeAd.adCallback = null;
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (list == null || list.isEmpty()) {
            nativeAd.expressAd = null;
            if (nativeAd.adCallback != null) {
                nativeAd.adCallback.onFailed(AdPlatform.BU, AdType.NATIVE, -1, "没有合适的广告");
                nativeAd.adCallback = null;
            }
            return;
        }
        // Only the first ad is used, which matches the slot's ad count of 1.
        TTNativeExpressAd tempAd = list.get(0);
        nativeAd.expressAd = tempAd;
        tempAd.setExpressInteractionListener(new NativeInteractionListener(nativeAd));
        tempAd.setDislikeCallback(nativeAd.activity, new NativeDislikeListener(nativeAd));

        // 4: download-type ad
        if (tempAd.getInteractionType() == 4) {
            tempAd.setDownloadListener(new NativeDownloadListener(nativeAd));
        }
        tempAd.render();
        // Success is reported once rendering has started. The callback is kept on this path, while
        // the failure paths clear it.
        if (nativeAd.adCallback != null) {
            nativeAd.adCallback.onLoaded(nativeAd);
        }
    }
}
