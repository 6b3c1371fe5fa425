/*
 * Manages one banner placement inside a FrameLayout added over the activity content. initBanner()
 * builds the hidden container and ad slot, and loadAd() creates a TTBannerViewAd and loads it at
 * once or after the mediation config arrives. show() and destroy() only change the container's
 * visibility. BannerLoadListener puts the banner view into the container and sets loaded, and
 * BannerInteractionListener clears loaded when the user closes the banner. loadCallback keeps the
 * pending caller until a load listener answers it.
 */
package com.zalvaza.sdk.pangle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.banner.ZUBannerAdListener;
import com.zalvaza.sdk.adapter.BannerAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class BannerAdapter extends BannerAdBase {

    /**
     * Written by this class and both listeners through setLoaded; show() and isReady() read it.
     */
    public boolean loaded = false;
    public LoadCallback loadCallback;
    public TTBannerViewAd bannerView;
    public AdSlot ttAdSlot;
    public FrameLayout container;
    public FrameLayout.LayoutParams layoutParams;
    public TTAdBannerListener bannerListener;
    /**
     * Used only when loadAd() runs before the mediation config has loaded; it starts the load once
     * the config arrives.
     */
    public TTSettingConfigCallback configCallback;

    public BannerAdapter(Activity activity, String adId, ZUAdSlot adSlot, ZUBannerAdListener listener) {
        super(activity, adId, adSlot, listener);
        initBanner();
    }

    /**
     * Static setter used by the load and interaction listeners; returns the value it stores.
     */
    public static boolean setLoaded(BannerAdapter adapter, boolean loaded) {
        adapter.loaded = loaded;
        return loaded;
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.M;
    }

    @Override
    public void show() {
        if (loaded) {
            container.setVisibility(View.VISIBLE);
        } else {
            if (listener != null) {
                listener.onShowError(-1, "请先加载广告");
            }
        }
    }

    @Override
    public void destroy() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }

        // With a nonzero refresh interval loaded stays true, so the next loadAd() answers at once
        // and show() re-displays the same container; with interval 0 the next loadAd() builds a
        // new banner view.
        if (loaded && adSlot.getIntervals() == 0) {
            loaded = false;
        }
    }

    /**
     * Does nothing unless the mediation config state is initialized and adId is set. ttAdSlot then
     * stays null and loadAd() reports failure.
     */
    public void initBanner() {
        if (!AdConfigState.getInstance().initialized) {
            return;
        }

        if (TextUtils.isEmpty(adId)) {
            return;
        }

        // The callback reads bannerView when it fires, so it loads into the view that loadAd()
        // created last, with a fresh BannerLoadListener.
        this.configCallback = new TTSettingConfigCallback() {
            @Override
            public void configLoad() {
                loaded = false;
                bannerView.loadAd(ttAdSlot, new BannerLoadListener(BannerAdapter.this));
            }
        };

        container = new FrameLayout(activity);
        layoutParams = new FrameLayout.LayoutParams(adSlot.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The container is added first; the margins set next are applied through setLayoutParams.
        activity.addContentView(container, layoutParams);
        // Margins come from the slot: left 20 and top 100 place the container 20 px right and 100
        // px down, with its width fixed to adSlot.getWidth() and its height wrapping the banner.
        layoutParams.leftMargin = adSlot.getLeft();
        layoutParams.topMargin = adSlot.getTop();
        container.setLayoutParams(layoutParams);
        // Hidden until show(); destroy() hides it again.
        container.setVisibility(View.GONE);
        ttAdSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setBannerSize(-2)
                .build();

        // Created once here and attached to each new banner view in loadAd().
        bannerListener = new BannerInteractionListener(this);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void loadAd(LoadCallback callback) {
        // A null ttAdSlot means initBanner() returned early because of missing initialization or
        // adId.
        if (ttAdSlot == null) {
            if (callback != null) {
                callback.onFailed(AdPlatform.M, AdType.BANNER, -1, "初始化失败");
            }
            return;
        }

        // An already loaded banner is reported without a new request.
        if (loaded) {
            if (callback != null) {
                callback.onLoaded(this);
            }
            return;
        }
        // Each load builds a new banner view; BannerLoadListener empties the container before
        // adding the new view.
        bannerView = new TTBannerViewAd(activity, adId);
        // The slot's intervals value sets the refresh time, the same value destroy() compares with
        // 0.
        bannerView.setRefreshTime(adSlot.getIntervals());
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setTTAdBannerListener(bannerListener);
        // Stored before either load path, so the load listener can answer it whether the load
        // starts now or from configCallback.
        this.loadCallback = callback;
        if (TTMediationAdSdk.configLoadSuccess()) {
            loaded = false;
            bannerView.loadAd(ttAdSlot, new BannerLoadListener(this));
        } else {
            // configLoad() later clears loaded and loads into bannerView.
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    @Override
    public void setTop(int top) {
        // A null layoutParams means initBanner() returned early, so there is no container to move.
        if (layoutParams != null) {
            layoutParams.topMargin = top;
            container.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setLeft(int left) {
        if (layoutParams != null) {
            layoutParams.leftMargin = left;
            container.setLayoutParams(layoutParams);
        }
    }
}
