/*
 * Shows a mediation-SDK native ad in a FrameLayout overlay added over the activity content at the
 * slot's position and size. The constructor runs initAd, which builds the slot, overlay and config
 * callback only when the shared config state is initialized and adId is non-empty; otherwise
 * ttAdSlot stays null and loadAd fails at once. loadAd requests an ad directly or, before the SDK
 * config has arrived, defers the request to configCallback. NativeAdLoadCallback and
 * NativeExpressListener then write results back into the public fields.
 */
package com.zalvaza.sdk.pangle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.natived.ZUNativeAdListener;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.adapter.NativeAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class PangleNativeAd extends NativeAdBase {

    public TTUnifiedNativeAd unifiedAd;
    /**
     * Non-null means ready: isReady and show test it, and the load and render callbacks set or
     * clear it.
     */
    public TTNativeAd nativeAd;
    public FrameLayout container;
    public TTSettingConfigCallback configCallback;
    /**
     * Caller callback for the pending request; NativeAdLoadCallback reports to it once and then
     * nulls it.
     */
    public LoadCallback loadListener;
    public AdSlot ttAdSlot;
    public FrameLayout.LayoutParams layoutParams;

    public PangleNativeAd(Activity activity, String adId, ZUAdSlot adSlot, ZUNativeAdListener listener) {
        super(activity, adId, adSlot, listener);
        this.initAd();
    }

    @Override
    public void loadAd(LoadCallback loadCallback) {
        if (ttAdSlot == null) {
            if (loadCallback != null) {
                loadCallback.onFailed(AdPlatform.M, AdType.NATIVE, -1, "初始化失败");
            }
            return;
        }
        // An ad that is already held is reported as loaded again without a new request.
        if (nativeAd != null) {
            if (loadCallback != null) {
                loadCallback.onLoaded(this);
            }
            return;
        }
        unifiedAd = new TTUnifiedNativeAd(activity, adId);
        loadListener = loadCallback;
        if (TTMediationAdSdk.configLoadSuccess()) {
            nativeAd = null;
            unifiedAd.loadAd(ttAdSlot, new NativeAdLoadCallback(this));
        } else {
            // Before config arrives the request is deferred, and configLoad then uses the
            // unifiedAd created just above.
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    @Override
    public boolean isReady() {
        return nativeAd != null;
    }

    @Override
    public void show() {
        if (nativeAd != null) {
            container.setVisibility(View.VISIBLE);
        } else if (listener != null) {
            listener.onShowError(-1, "加载");
        }
    }

    @Override
    public void destroy() {
        // Clearing nativeAd makes the next loadAd request a fresh ad.
        nativeAd = null;
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.M;
    }

    public void initAd() {
        if (!AdConfigState.getInstance().initialized) {
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        // loads the ad once the mediation config has arrived
        configCallback = new TTSettingConfigCallback() {
            @Override
            public void configLoad() {
                nativeAd = null;
                unifiedAd.loadAd(ttAdSlot, new NativeAdLoadCallback(PangleNativeAd.this));
            }
        };
        // The image size passes the slot's width and height through ZSUtils.convertSize, while the
        // overlay params below use them unconverted.
        ttAdSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdStyleType(1)
                .setAdCount(1)
                .setImageAdSize(ZSUtils.convertSize(activity, adSlot.getWidth()), ZSUtils.convertSize(activity, adSlot.getHeight()))
                .build();
        container = new FrameLayout(activity);
        layoutParams = new FrameLayout.LayoutParams(adSlot.getWidth(), adSlot.getHeight());
        // Margins are set after the view is added, and setLayoutParams re-applies the same object
        // so the offsets take effect.
        activity.addContentView(container, layoutParams);
        layoutParams.leftMargin = adSlot.getLeft();
        layoutParams.topMargin = adSlot.getTop();
        container.setLayoutParams(layoutParams);
        // Hidden until show(), and NativeExpressListener puts the rendered view into it.
        container.setVisibility(View.GONE);
    }

    @Override
    public void setLeft(int left) {
        // Changes the shared params object and re-applies it, which requests a new layout.
        if (layoutParams != null) {
            layoutParams.leftMargin = left;
            container.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setTop(int top) {
        // Same as setLeft, but for the top margin.
        if (layoutParams != null) {
            layoutParams.topMargin = top;
            container.setLayoutParams(layoutParams);
        }
    }
}
