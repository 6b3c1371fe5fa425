// Stand-in for the Kuaishou ad SDK (KW): a rewarded video, usable once; a show plays through (started, reward verified, ended,
// dismissed).
package com.kwad.sdk.api;

import android.app.Activity;

import stubs.ads.PlainAd;

public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean shown;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    /**
     * The play config is ignored, so showLandscape has no effect.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        PlainAd.post(() -> listener.onVideoPlayStart(), () -> listener.onRewardVerify(),
                () -> listener.onVideoPlayEnd(), () -> listener.onPageDismiss());
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
