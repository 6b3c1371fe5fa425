package com.zalvaza.sdk.adapter;

import android.app.Activity;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.natived.ZUNativeAdListener;

/**
 * 广告平台代理接口
 **/
public abstract class NativeAdBase implements AdAgent {

    public Activity activity;
    public ZUAdSlot adSlot;
    public String adId;
    public ZUNativeAdListener listener;

    /**
     * The listener may be null, so subclasses should check it before each call.
     */
    public NativeAdBase(Activity activity, String adId, ZUAdSlot adSlot, ZUNativeAdListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.adSlot = adSlot;
        this.listener = listener;
    }

    /**
     * Native adapters must also move to a new left or top position and release their resources in
     * destroy().
     */
    public abstract void setLeft(int left);

    public abstract void setTop(int top);

    public abstract void destroy();
}
