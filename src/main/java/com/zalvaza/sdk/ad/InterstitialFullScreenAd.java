/*
 * Wraps a full-screen video interstitial. The constructor builds an AdSlot carrying the activity's
 * orientation, loadAd requests a video through FullScreenLoadListener, and show plays the held
 * video on the activity. FullScreenLoadListener sets fullScreenAd, and it is cleared on load error
 * or close. videoComplete is written through the two static helpers by
 * FullScreenInteractionListener and passed on when the ad closes. With no SDK manager or an empty
 * ad id, adSlot stays null and every load fails immediately.
 */
package com.zalvaza.sdk.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zalvaza.ad.sdk.interstitial.ZUInterstitialAdListener;
import com.zalvaza.sdk.adapter.InterstitialAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class InterstitialFullScreenAd extends InterstitialAdBase {
    public TTFullScreenVideoAd fullScreenAd = null;
    public AdSlot adSlot;
    public LoadCallback adCallback;

    public InterstitialFullScreenAd(Activity activity, String adId, ZUInterstitialAdListener listener) {
        super(activity, adId, listener);
        initAdSlot();
    }

    /**
     * Writes the flag onto the given ad and returns the same value. The interaction listener
     * passes true when playback completes.
     */
    public static boolean markVideoComplete(InterstitialFullScreenAd ad, boolean complete) {
        ad.videoComplete = complete;
        return complete;
    }

    /**
     * Stores whatever the caller passes into the same videoComplete flag. The skip handler passes
     * false.
     */
    public static boolean markVideoSkipped(InterstitialFullScreenAd ad, boolean complete) {
        ad.videoComplete = complete;
        return complete;
    }

    @Override
    public void show() {
        // Returns after starting playback, so the error branch runs only when no video is held.
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(activity);
            return;
        }
        if (listener != null) {
            listener.onShowError(-1, "先初始化");
        }
    }

    public final void initAdSlot() {
        TTAdNative adNative = AdManager.getInstance().createAdNative(activity);
        if (adNative == null) {
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        // The orientation is read once at construction, so a later rotation does not change this
        // slot.
        Configuration configuration = activity.getResources().getConfiguration();
        AdSlot.Builder builder = new AdSlot.Builder();
        adSlot = builder.setCodeId(adId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080F,1920F) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .setOrientation(configuration.orientation)
                .build();
    }

    @Override
    public void loadAd(LoadCallback callback) {
        if (adSlot == null) {
            if (callback != null) {
                callback.onFailed(AdPlatform.BU, AdType.INTERSTITIAL, -1, "初始化失败");
            }
            return;
        }
        // A held video is reported as loaded at once, even if its caching callback has not arrived
        // yet.
        if (fullScreenAd != null) {
            if (callback != null) {
                callback.onLoaded(this);
            }
            return;
        }
        // The callback is kept for FullScreenLoadListener, which reports on caching or error and
        // then clears it.
        adCallback = callback;
        fullScreenAd = null;
        TTAdNative adNative = AdManager.getInstance().createAdNative(activity);
        adNative.loadFullScreenVideoAd(adSlot, new FullScreenLoadListener(this));
    }

    @Override
    public boolean isReady() {
        return fullScreenAd != null;
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.BU;
    }
}
