/*
 * One instance serves both listener interfaces for a single ad. Each event becomes a callPage with
 * the uid as its first argument, which is how the page tells ads apart. When ad is set, a close
 * also starts loading the next rewarded ad.
 */
package com.zalvaza.sdk.adbridge;

import com.zalvaza.ad.sdk.interstitial.ZUInterstitialAdListener;
import com.zalvaza.ad.sdk.reward.ZURewardedVideoAd;
import com.zalvaza.ad.sdk.reward.ZURewardedVideoAdListener;

/**
 * Hands a rewarded (adType 3) or interstitial (adType 2) ad's events to the page, with its uid.
 */
public class JsAdCallback implements ZURewardedVideoAdListener, ZUInterstitialAdListener {
    public final int adType;
    public final String uid;
    /** Set for rewarded ads only: after a close the next one is loaded through it. */
    public ZURewardedVideoAd ad;

    public JsAdCallback(int adType, String uid) {
        this.adType = adType;
        this.uid = uid;
    }

    @Override
    public void onLoaded() {
        AdManager.callPage("onLoaded", uid);
    }

    @Override
    public void onLoadError(int code, String msg) {
        AdManager.callPage("onLoadError", uid, code, msg);
    }

    @Override
    public void onShow() {
        AdManager.callPage("onShow", uid);
    }

    @Override
    public void onShowError(int code, String message) {
        AdManager.callPage("onShowError", uid, code, message);
    }

    @Override
    public void onClose(boolean rewarded) {
        // The page hears about the close before the reload starts; rewarded reaches the page as JS
        // true or false.
        AdManager.callPage("onClose", uid, rewarded);
        if (ad != null) {
            ad.load();
        }
    }
}
