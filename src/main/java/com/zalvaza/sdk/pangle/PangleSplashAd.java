/*
 * Adapts a mediation-SDK splash ad to SplashAdBase, showing it in a FrameLayout overlay placed
 * over the activity content at the slot's position and size. initAd, run from the constructor,
 * creates the overlay, the slot and a single TTSplashAd with its interaction listener, but only
 * when the shared config state is initialized and adId is non-empty. Otherwise ttAdSlot stays null
 * and loadAd fails at once. Unlike the native and rewarded ads, loadAd calls the SDK directly
 * without waiting for its config.
 */
package com.zalvaza.sdk.pangle;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.splash.ZUSplashAdListener;
import com.zalvaza.sdk.adapter.SplashAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class PangleSplashAd extends SplashAdBase {
    public FrameLayout container;
    public boolean ready;
    public TTSplashAdListener splashListener = null;
    public LoadCallback loadListener;
    public TTSplashAd splashAd;
    public AdSlot ttAdSlot;

    public PangleSplashAd(Activity activity, String adId, ZUAdSlot adSlot, ZUSplashAdListener listener) {
        super(activity, adId, adSlot, listener);
        this.initAd();
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.M;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show() {
        if (ready) {
            splashAd.showAd(container);
        } else if (listener != null) {
            listener.onShowError(-1, "请先加载广告");
        }
    }

    public void initAd() {
        if (!AdConfigState.getInstance().initialized) {
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        splashListener = new SplashAdInteractionListener(this);
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adSlot.getWidth(), adSlot.getHeight());
        activity.addContentView(container, layoutParams);
        layoutParams.leftMargin = adSlot.getLeft();
        layoutParams.topMargin = adSlot.getTop();
        // Margins are set after the view is added and re-applied through setLayoutParams so the
        // offset takes effect.
        container.setLayoutParams(layoutParams);
        ttAdSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(1080, 1920)
                .build();

        splashAd = new TTSplashAd(activity, adId);
        splashAd.setTTAdSplashListener(splashListener);
    }

    @Override
    public void loadAd(LoadCallback loadCallback) {
        if (ttAdSlot == null) {
            if (loadCallback != null) {
                loadCallback.onFailed(AdPlatform.M, AdType.SPLASH, -1, "初始化失败");
            }
            return;
        }
        if (ready) {
            if (loadCallback != null) {
                loadCallback.onLoaded(this);
            }
            return;
        }
        loadListener = loadCallback;
        // SplashAdLoadCallback reports success, failure or the SDK's timeout callback to
        // loadListener.
        splashAd.loadAd(ttAdSlot, new SplashAdLoadCallback(this), 3000);
    }

    /**
     * Empties the overlay after a skip, dismissal, failure or timeout; container is null when
     * initAd returned early, hence the check.
     */
    public static void clearContainer(PangleSplashAd ad) {
        if (ad.container != null) {
            ad.container.removeAllViews();
        }
    }
}
