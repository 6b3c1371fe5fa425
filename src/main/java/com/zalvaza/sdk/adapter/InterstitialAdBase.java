package com.zalvaza.sdk.adapter;

import android.app.Activity;

import com.zalvaza.ad.sdk.interstitial.ZUInterstitialAdListener;

/**
 * 插屏广告平台代理接口
 **/
public abstract class InterstitialAdBase implements AdAgent {

    public Activity activity;
    public String adId;
    public ZUInterstitialAdListener listener;
    /**
     * Whether the shown video played to its end, as passed to onClose. Each subclass tracks its
     * own readiness.
     */
    public boolean videoComplete;

    public InterstitialAdBase(Activity activity, String adId, ZUInterstitialAdListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }
}
