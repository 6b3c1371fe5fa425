// Stand-in for the GDT ad SDK (E): an interstitial; a load is received and cached at once, a show plays through
// (opened, exposed, closed).
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;

import stubs.ads.PlainAd;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    /**
     * Never reports onNoAD; the position id and video settings are ignored.
     */
    public void loadAD() {
        PlainAd.post(listener::onADReceive, listener::onVideoCached);
    }

    public void show() {
        PlainAd.post(listener::onADOpened, listener::onADExposure, listener::onADClosed);
    }
}
