/*
 * Turns a rewarded ad load result into the ad's ready flag and a call on the pending load
 * callback. Readiness comes from onRewardVideoCached, once the video is cached, rather than from
 * onRewardVideoAdLoad, which does nothing.
 */
package com.zalvaza.sdk.pangle;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.zalvaza.sdk.model.AdType;

class RewardedAdLoadCallback implements TTRewardedAdLoadCallback {
    private final PangleRewardedAd ad;

    public RewardedAdLoadCallback(PangleRewardedAd ad) {
        this.ad = ad;
    }

    @Override
    public void onRewardVideoLoadFail(AdError adError) {
        ad.ready = false;
        if (ad.loadListener != null) {
            ad.loadListener.onFailed(ad.getPlatform(), AdType.REWARDED_VIDEO, adError.code, adError.message);
            ad.loadListener = null;
        }
    }

    @Override
    public void onRewardVideoCached() {
        ad.ready = true;
        if (ad.loadListener != null) {
            ad.loadListener.onLoaded(ad);
        }
    }

    @Override
    public void onRewardVideoAdLoad() {

    }
}
