// Stand-in for the mediation ad SDK (M): a rewarded video; a show plays through (shown, reward verified, video complete,
// closed).
package com.bytedance.msdk.api.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;

import stubs.ads.PlainAd;

public class TTRewardAd {
    public TTRewardAd(Activity activity, String adUnitId) {
    }

    public void loadRewardAd(AdSlot slot, final TTRewardedAdLoadCallback callback) {
        PlainAd.post(callback::onRewardVideoAdLoad, callback::onRewardVideoCached);
    }

    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        PlainAd.post(listener::onRewardedAdShow, () -> listener.onRewardVerify(() -> true),
                listener::onVideoComplete, listener::onRewardedAdClosed);
    }
}
