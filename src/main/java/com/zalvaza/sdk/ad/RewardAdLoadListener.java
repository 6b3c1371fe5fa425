/*
 * Handles the result of one rewarded video request started by RewardAd.loadAd.
 */
package com.zalvaza.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class RewardAdLoadListener implements TTAdNative.RewardVideoAdListener {

    public final RewardAd rewardAd;

    public RewardAdLoadListener(RewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // Storing the ad here makes isReady true, and the listeners attached next drive reporting
        // while the ad is shown.
        this.rewardAd.rewardVideoAd = ad;
        ad.setRewardAdInteractionListener(new RewardAdInteractionListener(rewardAd));
        ad.setDownloadListener(new RewardAdDownloadListener(rewardAd));
    }

    @Override
    public void onRewardVideoCached() {
        // The callback is nulled after use, so it fires at most once per request, whichever of
        // caching or error arrives first.
        if (rewardAd.loadCallback != null) {
            rewardAd.loadCallback.onLoaded(rewardAd);
            rewardAd.loadCallback = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        // A failed request leaves nothing to show.
        rewardAd.rewardVideoAd = null;

        if (rewardAd.loadCallback != null) {
            rewardAd.loadCallback.onFailed(AdPlatform.BU, AdType.REWARDED_VIDEO, code, message);
            rewardAd.loadCallback = null;
        }
    }
}
