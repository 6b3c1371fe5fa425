/*
 * Loads and shows a BU splash ad inside a FrameLayout added over the activity's content. The
 * constructor builds the request slot and positions the container from the ZUAdSlot's bounds.
 * loadAd requests an ad through SplashAdLoadListener, which stores it and answers the saved
 * callback, and show puts the ad's view into the container and maps skip and time-over to a close.
 * After either close the ad is dropped, so a new load is needed for the next showing.
 */
package com.zalvaza.sdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.splash.ZUSplashAdListener;
import com.zalvaza.sdk.adapter.SplashAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

/**
 * Splash ad for the BU platform, drawn into its own FrameLayout placed by the ZUAdSlot bounds.
 * ttAdSlot is the network's request slot, separate from the inherited adSlot.
 */
public class SplashAd extends SplashAdBase {
    public AdSlot ttAdSlot;

    /**
     * Set by SplashAdLoadListener on success and cleared on skip or time-over; isReady depends
     * only on it.
     */
    public TTSplashAd splashAd;
    /**
     * Held only while a request is pending; the load listener clears it after its one report.
     */
    public LoadCallback splashLoadCallback;

    public FrameLayout splashContainer;


    public SplashAd(Activity activity, String adId, ZUAdSlot adSlot, ZUSplashAdListener listener) {
        super(activity, adId, adSlot, listener);

        setupSplashContainer();
    }

    @Override
    public void loadAd(LoadCallback callback) {
        if (ttAdSlot == null) {
            // 广告槽为空，返回加载失败
            if (callback != null) {
                callback.onFailed(AdPlatform.BU, AdType.SPLASH, -1, "初始化失败");
            }
            return;
        }

        if (this.splashAd != null) {
            // 广告已经存在
            if (callback != null) {
                callback.onLoaded(this);
            }
            return;
        }

        this.splashLoadCallback = callback;
        TTAdNative ttAdNative = AdManager.getInstance().createAdNative(activity);

        // The 3000 is the request timeout in milliseconds given to the loader; when it passes,
        // SplashAdLoadListener.onTimeout reports failure.
        ttAdNative.loadSplashAd(ttAdSlot, new SplashAdLoadListener(this), 3000);
    }


    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.BU;
    }

    @Override
    public boolean isReady() {
        return splashAd != null;
    }

    @Override
    public void show() {
        if (splashAd == null) {
            if (listener != null) {
                listener.onShowError(-1, "请先加载广告");
            }
            return;
        }
        View splashView = splashAd.getSplashView();

        // Any view left from an earlier showing is removed so the container holds only this ad.
        splashContainer.removeAllViews();
        splashContainer.addView(splashView);

        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onAdSkip() {
                splashContainer.removeAllViews();
                // Dropping the ad makes isReady false; a skipped ad closes with false, while
                // onAdTimeOver below closes with true after the full countdown.
                splashAd = null;
                if (listener != null) {
                    listener.onClose(false);
                }
            }

            @Override
            public void onAdTimeOver() {
                splashContainer.removeAllViews();
                splashAd = null;
                if (listener != null) {
                    listener.onClose(true);
                }
            }
        });
    }

    public void setupSplashContainer() {
        TTAdNative ttAdNative = AdManager.getInstance().createAdNative(activity);
        // Same early exits as RewardAd: no loader or an empty id leaves ttAdSlot and
        // splashContainer null, so loadAd reports failure.
        if (ttAdNative == null) {
            return;
        }

        if (TextUtils.isEmpty(adId)) {
            return;
        }

        this.ttAdSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // 开屏广告的宿主容器，按 ZUAdSlot 的位置和大小摆放
        this.splashContainer = new FrameLayout(activity);
        // Width and height come from the ZUAdSlot; the margins are filled in after addContentView,
        // so setLayoutParams below is needed to apply the left and top offsets.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(adSlot.getWidth(), adSlot.getHeight());
        activity.addContentView(splashContainer, frameLayoutParams);
        frameLayoutParams.leftMargin = adSlot.getLeft();
        frameLayoutParams.topMargin = adSlot.getTop();
        splashContainer.setLayoutParams(frameLayoutParams);
    }
}
