/*
 * Turns the loader's three outcomes for a splash request into one report on the SplashAd's pending
 * callback. Each path checks the callback and nulls it after use, so at most one of onLoaded or
 * onFailed is sent per request even if the loader reports more than once.
 */
package com.zalvaza.sdk.ad;

import android.support.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zalvaza.sdk.model.AdType;

public class SplashAdLoadListener implements TTAdNative.SplashAdListener {

    public final SplashAd splashAd;

    public SplashAdLoadListener(SplashAd splashAd) {
        this.splashAd = splashAd;
    }

    @MainThread
    @Override
    public void onError(int code, String message) {
        if (splashAd.splashLoadCallback != null) {
            splashAd.splashLoadCallback.onFailed(splashAd.getPlatform(), AdType.SPLASH, code, message);
            splashAd.splashLoadCallback = null;
        }
    }

    @MainThread
    @Override
    public void onTimeout() {
        if (splashAd.splashLoadCallback != null) {
            // Timeouts carry code -1, the same code the SplashAd uses for its own load and show
            // failures.
            splashAd.splashLoadCallback.onFailed(splashAd.getPlatform(), AdType.SPLASH, -1, "timeout");
            splashAd.splashLoadCallback = null;
        }
    }

    @MainThread
    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        // A null ad counts as a failure and splashAd is left unset, so isReady stays false.
        if (ad == null) {
            if (splashAd.splashLoadCallback != null) {
                splashAd.splashLoadCallback.onFailed(splashAd.getPlatform(), AdType.SPLASH, -1, "没有合适的广告");
                splashAd.splashLoadCallback = null;
            }
            return;
        }
        splashAd.splashAd = ad;
        if (splashAd.splashLoadCallback != null) {
            splashAd.splashLoadCallback.onLoaded(splashAd);
            splashAd.splashLoadCallback = null;
        }

    }
}
