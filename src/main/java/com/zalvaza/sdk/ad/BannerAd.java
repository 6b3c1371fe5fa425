/*
 * Wraps a template banner from the SDK. The constructor builds an AdSlot sized from the base slot
 * and adds a hidden FrameLayout to the activity. loadAd asks for one ad through
 * BannerLoadListener, and show only makes the container visible. The load, interaction and dislike
 * listeners write back into the public fields expressAd, adCallback and container, so isReady and
 * show reflect whatever those callbacks last set. With no SDK manager or an empty ad id, ttAdSlot
 * stays null and every load fails at once.
 */
package com.zalvaza.sdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.banner.ZUBannerAdListener;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.adapter.BannerAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class BannerAd extends BannerAdBase {
    /**
     * Created by initAd and attached to the activity content. BannerInteractionListener puts the
     * rendered ad view inside it.
     */
    public FrameLayout container;
    /**
     * Non-null means an ad is held. It is cleared on load error, render failure, dislike, and
     * destroy when the slot has no carousel interval.
     */
    public TTNativeExpressAd expressAd;
    /**
     * Pending load callback. BannerLoadListener reports to it and clears it on failure.
     */
    public LoadCallback adCallback;
    public FrameLayout.LayoutParams layoutParams;
    public AdSlot ttAdSlot;

    public BannerAd(Activity activity, String adId, ZUAdSlot slot, ZUBannerAdListener listener) {
        super(activity, adId, slot, listener);
        initAd();
    }

    /**
     * Only toggles visibility. The ad view is added to the container when rendering succeeds, so
     * showing before that reveals an empty container.
     */
    @Override
    public void show() {
        if (expressAd == null) {
            if (listener != null) {
                listener.onShowError(-1, "未加载");
            }
            return;
        }
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the container but leaves the view inside it. Keeping the ad while an interval is set
     * lets a later show reuse the rotating banner without a new load.
     */
    @Override
    public void destroy() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (expressAd != null) {
            if (adSlot.getIntervals() == 0) { //轮播时不销毁
                expressAd = null;
            }
        }

    }

    /**
     * Builds the SDK slot and the hidden container once. The accepted size converts the base
     * slot's pixel width and height to dp through ZSUtils.px2dp.
     */
    public void initAd() {
        TTAdNative adNative = AdManager.getInstance().createAdNative(activity);
        if (adNative == null) {
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        AdSlot.Builder builder = new AdSlot.Builder();
        ttAdSlot = builder.setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(ZSUtils.px2dp(activity, adSlot.getWidth()), ZSUtils.px2dp(activity, adSlot.getHeight())) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        container = new FrameLayout(activity);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);
        // The layout params object is kept so that setLeft and setTop can change its margins later
        // and apply them again.
        activity.addContentView(container, layoutParams);
        layoutParams.leftMargin = adSlot.getLeft();
        layoutParams.topMargin = adSlot.getTop();
        // The margins were changed after addContentView, so the params are applied again for them
        // to take effect.
        container.setLayoutParams(layoutParams);
        container.setVisibility(View.GONE);
    }

    /**
     * If an ad is already held, this reports onLoaded at once. Otherwise it stores the callback
     * for BannerLoadListener, which reports the outcome later.
     */
    @Override
    public void loadAd(LoadCallback callback) {
        if (ttAdSlot == null) {
            if (callback != null) {
                callback.onFailed(AdPlatform.BU, AdType.BANNER, -1, "初始化失败");
            }
            return;
        }
        if (expressAd != null) {
            if (callback != null) {
                callback.onLoaded(this);
            }
            return;
        }
        adCallback = callback;
        expressAd = null;
        // A fresh TTAdNative is requested on each load rather than reused from initAd.
        TTAdNative adNative = AdManager.getInstance().createAdNative(activity);
        adNative.loadBannerExpressAd(ttAdSlot, new BannerLoadListener(this));
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.BU;
    }

    @Override
    public boolean isReady() {
        return expressAd != null;
    }

    /**
     * Margins are in pixels. Nothing happens until initAd has succeeded, because layoutParams is
     * null before then.
     */
    @Override
    public void setLeft(int x) {
        if (layoutParams != null) {
            layoutParams.leftMargin = x;
            container.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setTop(int y) {
        if (layoutParams != null) {
            layoutParams.topMargin = y;
            container.setLayoutParams(layoutParams);
        }
    }
}
