/*
 * Receives the load result for BannerAd.loadAd and sets the ad's state. On an error or an empty
 * list it clears expressAd and reports failure once, then drops the callback. On success it keeps
 * the first ad, attaches the interaction, dislike and optional download listeners, starts
 * rendering, and reports success.
 */
package com.zalvaza.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

import java.util.List;

public class BannerLoadListener implements TTAdNative.NativeExpressAdListener {
    public final BannerAd bannerAd;

    public BannerLoadListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onError(int code, String message) {
        bannerAd.expressAd = null;
        if (bannerAd.adCallback != null) {
            bannerAd.adCallback.onFailed(AdPlatform.BU, AdType.BANNER, code, message);
            bannerAd.adCallback = null;
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.isEmpty()) {
            bannerAd.expressAd = null;
            if (bannerAd.adCallback != null) {
                bannerAd.adCallback.onFailed(AdPlatform.BU, AdType.BANNER, -1, "没有合适的广告");
                bannerAd.adCallback = null;
            }
            return;
        }
        // Only the first ad is used, which matches the slot's ad count of 1.
        TTNativeExpressAd tempAd = ads.get(0);
        bannerAd.expressAd = tempAd;
        // The slot interval is in seconds and is multiplied to milliseconds, so 30 becomes 30000.
        // An interval of 0 passes 0.
        tempAd.setSlideIntervalTime(bannerAd.adSlot.getIntervals() * 1000);
        tempAd.setExpressInteractionListener(new BannerInteractionListener(bannerAd));
        tempAd.setDislikeCallback(bannerAd.activity, new BannerDislikeListener(bannerAd));

        // 4: download-type ad
        if (tempAd.getInteractionType() == 4) {
            tempAd.setDownloadListener(new BannerDownloadListener(bannerAd));
        }
        tempAd.render();
        // Success is reported right after rendering starts, not after it finishes. The callback
        // reference is kept on this path, while both failure paths clear it.
        if (bannerAd.adCallback != null) {
            bannerAd.adCallback.onLoaded(bannerAd);
        }
    }
}
