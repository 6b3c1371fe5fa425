// Stand-in for the Pangle (BU) ad SDK: a rewarded video ad; a show plays through (shown, reward verified, video complete,
// closed).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import stubs.ads.PlainAd;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        // The reward always verifies here, with code 0; the SDK can report a failed verification.
        PlainAd.post(() -> listener.onAdShow(),
                () -> listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, ""),
                () -> listener.onVideoComplete(), () -> listener.onAdClose());
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message);

        void onSkippedVideo();
    }
}
