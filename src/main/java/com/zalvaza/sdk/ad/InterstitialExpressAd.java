/*
 * Wraps a template interstitial popup. The constructor prepares a square AdSlot sized from the
 * screen's portrait width, loadAd asks for one ad through InterstitialExpressLoadListener, and
 * show opens the held ad over the activity. The load and interaction listeners write expressAd and
 * adCallback back into this object, and those fields drive isReady and show. With no SDK manager
 * or an empty ad id, adSlot stays null and every load fails at once.
 */
package com.zalvaza.sdk.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalvaza.ad.sdk.interstitial.ZUInterstitialAdListener;
import com.zalvaza.sdk.adapter.InterstitialAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class InterstitialExpressAd extends InterstitialAdBase {
    /**
     * Non-null while an ad is held. It is cleared on load error, render failure and dismiss.
     */
    public TTNativeExpressAd expressAd = null;
    /**
     * Set only when initAdSlot succeeds, so null marks failed setup.
     */
    public AdSlot adSlot;
    public LoadCallback adCallback;

    public InterstitialExpressAd(Activity activity, String adId, ZUInterstitialAdListener listener) {
        super(activity, adId, listener);
        initAdSlot();
    }

    /**
     * A held ad is reported as loaded right away. Otherwise the callback is stored for the load
     * listener, which clears it after a failure.
     */
    @Override
    public void loadAd(LoadCallback callback) {
        if (adSlot == null) {
            if (callback != null) {
                callback.onFailed(AdPlatform.BU, AdType.INTERSTITIAL, -1, "初始化失败");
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
        // A new TTAdNative is obtained for each load.
        TTAdNative adNative = AdManager.getInstance().createAdNative(activity);
        adNative.loadInteractionExpressAd(adSlot, new InterstitialExpressLoadListener(this));
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.BU;
    }

    /**
     * With no ad held, this reports error -1 to the listener instead of showing anything.
     */
    @Override
    public void show() {
        if (expressAd != null) {
            expressAd.showInteractionExpressAd(activity);
        } else {
            if (listener != null) {
                listener.onShowError(-1, "初始化");
            }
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
        // Takes the portrait width in dp whatever the orientation, because in landscape the height
        // pixels are the short side.
        int screenWidth;
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
            screenWidth = (int) (outMetrics.heightPixels / outMetrics.density);
        } else {
            DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
            screenWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        }
        // For example, 1080 px at density 3.0 gives 360 dp, and 80% of that is a 288 x 288 dp
        // request.
        float sizeDp = screenWidth * 0.8F;
        AdSlot.Builder builder = new AdSlot.Builder();
        adSlot = builder.setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(sizeDp, sizeDp) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();
    }

    /**
     * True from the moment the load listener stores the ad, even before rendering has finished.
     */
    @Override
    public boolean isReady() {
        return expressAd != null;
    }
}
