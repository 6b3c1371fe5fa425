/*
 * Relays playback events of a loaded reward video to the adapter that created it, writing the
 * adapter's public fields directly. Playback start raises the app listener's onShow, and reward
 * verification sets the rewarded flag. Dismissal or a play error drops the held ad, so isReady()
 * is false before the app listener hears of it.
 */
package com.zalvaza.sdk.kuaishou;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.zalvaza.sdk.init.SdkInitManager;

public class RewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {

    public final RewardVideoAdapter adapter;

    public RewardInteractionListener(RewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageDismiss() {
        // Cleared before any listener runs, so isReady() is false and a new loadAd() requests a
        // fresh ad instead of reusing the played one.
        adapter.rewardVideoAd = null;
        // The launch report goes out only for a play whose reward was verified during this
        // showing.
        if (adapter.rewarded) {
            SdkInitManager.getInstance().reportGameLaunch(adapter.activity);
        }
        if (adapter.listener != null) {
            adapter.listener.onClose(adapter.rewarded);
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        adapter.rewardVideoAd = null;
        if (adapter.listener != null) {
            // The extra code becomes the message text through String.valueOf, so the listener
            // receives a numeric string.
            adapter.listener.onShowError(code, String.valueOf(extra));
        }
    }

    @Override
    public void onVideoPlayEnd() {
    }

    @Override
    public void onVideoPlayStart() {
        if (adapter.listener != null) {
            adapter.listener.onShow();
        }
    }

    @Override
    public void onRewardVerify() {
        // Only marks the reward; the launch report and onClose wait for onPageDismiss.
        RewardVideoAdapter.setRewarded(adapter, true);
    }

    @Override
    public void onAdClicked() {
    }
}
