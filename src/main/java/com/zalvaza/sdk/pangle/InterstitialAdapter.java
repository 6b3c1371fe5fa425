/*
 * Manages one image interstitial. initAd() sizes a square slot from the screen and creates the
 * interaction listener, loadAd() creates a TTInterstitialAd and loads it now or once the mediation
 * config is ready, and show() displays it when isReady(). InterstitialLoadListener sets loaded on
 * success, and InterstitialInteractionListener clears it on close, so each showing needs a new
 * load. loadCallback keeps the pending caller for the load listener.
 */
package com.zalvaza.sdk.pangle;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.zalvaza.ad.sdk.interstitial.ZUInterstitialAdListener;
import com.zalvaza.sdk.adapter.InterstitialAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

/**
 * 图片插屏
 */
public class InterstitialAdapter extends InterstitialAdBase {

    /**
     * Set by the load listener, and cleared on a load failure or when the ad is closed.
     */
    public boolean loaded;
    public LoadCallback loadCallback;
    public TTInterstitialAd interstitialAd;
    public TTSettingConfigCallback configCallback;
    /**
     * Built once in initAd() and attached to each new interstitial in loadAd().
     */
    public TTInterstitialAdListener interstitialListener = null;
    /**
     * Null until initAd() succeeds; loadAd() treats null as an initialization failure.
     */
    public AdSlot adSlot;

    public InterstitialAdapter(Activity activity, String adId, ZUInterstitialAdListener listener) {
        super(activity, adId, listener);
        initAd();
    }

    /**
     * Static setter used by the load and interaction listeners; returns the value it stores.
     */
    public static boolean setLoaded(InterstitialAdapter adapter, boolean loaded) {
        adapter.loaded = loaded;
        return loaded;
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.M;
    }

    @Override
    public void show() {
        if (isReady()) {
            interstitialAd.showAd(activity);
        } else {
            if (listener != null) {
                listener.onShowError(-1, "请先加载广告");
            }
        }
    }

    public final void initAd() {
        if (!AdConfigState.getInstance().initialized) {
            return;
        }

        if (TextUtils.isEmpty(adId)) {
            return;
        }

        this.configCallback = new TTSettingConfigCallback() {
            @Override
            public void configLoad() {
                // Reads interstitialAd when the config arrives, so it loads the instance loadAd()
                // created last.
                interstitialAd.loadAd(adSlot, new InterstitialLoadListener(InterstitialAdapter.this));
            }
        };
        int orientation = activity.getResources().getConfiguration().orientation;
        int adWidth;
        // The width is the screen's short side in dp in either orientation, heightPixels in
        // landscape and widthPixels in portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            adWidth = (int) (dm.heightPixels / dm.density);
        } else {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            adWidth = (int) (dm.widthPixels / dm.density);
        }

        // Example: a 1080 px side at density 2.75 gives adWidth 392, and 392 * 0.8 = 313.6,
        // truncated to a 313 by 313 image size.
        float expressViewWidth = adWidth * 0.8f;
        adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize((int) expressViewWidth, (int) expressViewWidth)
                .build();
        interstitialListener = new InterstitialInteractionListener(InterstitialAdapter.this);
    }

    @Override
    public void loadAd(LoadCallback callback) {
        if (adSlot == null) {
            if (callback != null) {
                callback.onFailed(getPlatform(), AdType.INTERSTITIAL, -1, "初始化失败");
            }
            return;
        }
        // An existing ready ad is reported without building a new one.
        if (isReady()) {
            if (callback != null) {
                callback.onLoaded(InterstitialAdapter.this);
            }
            return;
        }
        // Each load replaces interstitialAd with a new instance bound to the same interaction
        // listener.
        interstitialAd = new TTInterstitialAd(activity, adId);
        interstitialAd.setTTAdInterstitialListener(interstitialListener);
        // Saved before loading so InterstitialLoadListener can answer it on either load path.
        loadCallback = callback;
        if (TTMediationAdSdk.configLoadSuccess()) {
            interstitialAd.loadAd(adSlot, new InterstitialLoadListener(InterstitialAdapter.this));
        } else {
            // configCallback starts the load once the mediation config arrives.
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    @Override
    public boolean isReady() {
        // loaded is checked first. Only the load listener sets it, after interstitialAd exists,
        // so interstitialAd is never read while null.
        return loaded && interstitialAd.isReady();
    }
}
