/*
 * Holds the activity, ad id, slot and splash listener for splash adapters; subclasses supply the
 * AdAgent load, ready, platform and show methods and report outcomes through listener.
 */
package com.zalvaza.sdk.adapter;

import android.app.Activity;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.splash.ZUSplashAdListener;

/**
 * 开屏广告平台代理接口
 **/
public abstract class SplashAdBase implements AdAgent {

    public Activity activity;
    public ZUAdSlot adSlot;
    public String adId;
    public ZUSplashAdListener listener;

    public SplashAdBase(Activity activity, String adId, ZUAdSlot adSlot, ZUSplashAdListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.adSlot = adSlot;
        this.listener = listener;
    }
}
