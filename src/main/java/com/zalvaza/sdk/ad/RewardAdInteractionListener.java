/*
 * Receives playback events for one shown rewarded video and forwards them to the RewardAd's
 * listener. Reward verification is stored on the RewardAd, and both close and video error drop the
 * ad, so isReady turns false and the next load requests a new one.
 */
package com.zalvaza.sdk.ad;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalvaza.sdk.init.SdkInitManager;

public class RewardAdInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    public final RewardAd rewardAd;

    public RewardAdInteractionListener(RewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void onAdShow() {
        if (rewardAd.listener != null) {
            rewardAd.listener.onShow();
        }
    }

    @Override
    public void onAdVideoBarClick() {
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message) {
        RewardAd.setRewardVerified(rewardAd, rewardVerify);
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
        rewardAd.rewardVideoAd = null;
        if (rewardAd.listener != null) {
            rewardAd.listener.onShowError(-1, "播放失败");
        }
    }

    @Override
    public void onAdClose() {
        rewardAd.rewardVideoAd = null;
        // A verified reward also reports a game launch to SdkInitManager before the listener hears
        // the close.
        if (rewardAd.rewardVerified) {
            SdkInitManager.getInstance().reportGameLaunch(rewardAd.activity);
        }

        if (rewardAd.listener != null) {
            rewardAd.listener.onClose(rewardAd.rewardVerified);
        }
    }
}
