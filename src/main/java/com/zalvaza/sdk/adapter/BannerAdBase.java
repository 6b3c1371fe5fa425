package com.zalvaza.sdk.adapter;

import android.app.Activity;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.banner.ZUBannerAdListener;

/**
 * 广告平台代理接口
 **/
public abstract class BannerAdBase implements AdAgent {

    /**
     * Fields are public and mutable. The listener may be null.
     */
    public Activity activity;
    public ZUAdSlot adSlot;
    public String adId;
    public ZUBannerAdListener listener;

    public BannerAdBase(Activity activity, String adId, ZUAdSlot adSlot, ZUBannerAdListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.adSlot = adSlot;
        this.listener = listener;
    }

    /**
     * Banner adapters must also move to a new left or top position and release their resources in
     * destroy().
     */
    public abstract void setLeft(int left);

    public abstract void setTop(int top);

    public abstract void destroy();
}
