/*
 * Wraps a UnifiedInterstitialAD from the com.qq.e SDK so it can be loaded, checked and shown
 * through the AdAgent contract. loadAd stores a one-shot LoadCallback that the SDK listener
 * completes in onVideoCached or onNoAD and then clears. The ready flag is the shared state:
 * onVideoCached sets it, onNoAD and onADClosed clear it, and show and loadAd check it. Show events
 * go to the base-class listener, never to the load callback.
 */
package com.zalvaza.sdk.gdt;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zalvaza.ad.sdk.interstitial.ZUInterstitialAdListener;
import com.zalvaza.sdk.adapter.InterstitialAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

/**
 * The ad object is created once, in the constructor. If GdtSdkState is disabled or adId is empty at
 * that moment, every loadAd on this instance fails with -1.
 */
public class GdtInterstitialAd extends InterstitialAdBase {

    public UnifiedInterstitialAD interstitialAd = null;
    public LoadCallback loadCallback;
    /**
     * True only between onVideoCached and the next onNoAD or onADClosed; show refuses to display
     * while it is false.
     */
    public boolean ready = false;
    public GdtInterstitialAd(Activity activity, String adId, ZUInterstitialAdListener listener) {
        super(activity, adId, listener);
        initAd();
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.E;
    }

    @Override
    public void show() {
        if (!ready) {
            if (listener != null) {
                listener.onShowError(-1, "未加载");
            }
            return;
        }
        interstitialAd.show();
    }

    public final void initAd() {
        if (!GdtSdkState.getInstance().enabled) return;

        if (TextUtils.isEmpty(adId)) {
            return;
        }
        // Load results in this listener go to loadCallback, and display events go to listener.
        interstitialAd = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
            }

            @Override
            public void onVideoCached() {
                // ready is set only here, so show waits for cached media rather than for
                // onADReceive.
                ready = true;
                if (loadCallback != null) {
                    loadCallback.onLoaded(GdtInterstitialAd.this);
                    // Clearing the callback makes it one-shot, so a later event from the same ad
                    // cannot report to a caller that already has its result.
                    loadCallback = null;
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // With no pending load this error is dropped, and listener is not told.
                ready = false;
                if (loadCallback != null) {
                    loadCallback.onFailed(AdPlatform.E, AdType.INTERSTITIAL, error.getErrorCode(), error.getErrorMsg());
                    loadCallback = null;
                }
            }

            @Override
            public void onADOpened() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                // Closing consumes the ad, so the next show reports "not loaded" until a new ad is
                // cached; onClose always receives false here.
                ready = false;
                if (listener != null) {
                    listener.onClose(false);
                }
            }
        });

        // An empty builder yields the SDK's default video options.
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption option =  builder.build();
        interstitialAd.setVideoOption(option);
        interstitialAd.setVideoPlayPolicy(0);
    }


    @Override
    public void loadAd(LoadCallback callback) {
        // Reported synchronously, before loadAd returns, and no request is made.
        if (interstitialAd == null) {
            if (callback != null) {
                callback.onFailed(AdPlatform.E, AdType.INTERSTITIAL, -1, "初始化错误");
            }
            return;
        }
        // An ad that is already cached is reported at once without calling loadAD again.
        if (ready) {
            if (callback != null) {
                callback.onLoaded(this);
            }
            return;
        }
        // Only one pending callback is kept: a second loadAd before the first result replaces it,
        // and the first caller never hears back.
        loadCallback = callback;
        ready = false;
        interstitialAd.loadAD();
    }


    @Override
    public boolean isReady() {
        return ready;
    }
}
