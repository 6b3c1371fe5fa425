/*
 * Relays playback events of a shown rewarded ad to the PangleRewardedAd listener and updates its
 * ready and rewarded fields. Closing or a video error clears ready, so the next loadAd requests a
 * new ad.
 */
package com.zalvaza.sdk.pangle;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.zalvaza.sdk.init.SdkInitManager;

class RewardedAdInteractionListener implements TTRewardedAdListener {
    private final PangleRewardedAd ad;

    public RewardedAdInteractionListener(PangleRewardedAd ad) {
        this.ad = ad;
    }

    @Override
    public void onRewardClick() {

    }

    @Override
    public void onRewardedAdShow() {
        if (ad.listener != null) {
            ad.listener.onShow();
        }
    }

    @Override
    public void onRewardedAdClosed() {
        ad.ready = false;
        // Only a verified reward triggers the launch report, and the same flag is passed to
        // onClose.
        if (ad.rewarded) {
            SdkInitManager.getInstance().reportGameLaunch(ad.activity);
        }
        if (ad.listener != null) {
            ad.listener.onClose(ad.rewarded);
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {
        ad.ready = false;
        if (ad.listener != null) {
            ad.listener.onShowError(-1, "");
        }
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
        // Overwritten on each verification, so the last result decides.
        ad.rewarded = rewardItem.rewardVerify();
    }

    @Override
    public void onSkippedVideo() {

    }
}
