/*
 * Wraps a RewardVideoAD from the com.qq.e SDK so rewarded video can be loaded and shown through
 * the AdAgent contract. loadAd keeps a one-shot LoadCallback that onVideoCached or onError
 * completes. show plays the ad only when isReady passes. onReward sets a flag that onADClose hands
 * to the listener, and a rewarded close also sends a launch report through SdkInitManager.
 */
package com.zalvaza.sdk.gdt;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zalvaza.ad.sdk.reward.ZURewardedVideoAdListener;
import com.zalvaza.sdk.adapter.RewardedAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

/**
 * The ad object exists only if GdtSdkState was enabled and adId was non-empty when this adapter was
 * constructed.
 */
public class GdtRewardedAd extends RewardedAdBase {

    public LoadCallback loadCallback;
    /**
     * Set by onReward during playback and read in onADClose; show and onADClose both reset it, so
     * one view's reward cannot carry into the next.
     */
    public boolean rewarded;
    public RewardVideoAD rewardVideoAd = null;
    /**
     * True after onVideoCached; isReady also needs the ad unshown and unexpired, so loaded alone
     * does not mean the ad can be shown.
     */
    public boolean loaded = false;
    public GdtRewardedAd(Activity activity, String adId, ZURewardedVideoAdListener listener) {
        super(activity, adId, listener);
        initAd();
    }


    @Override
    public void show() {
        rewarded = false;
        if (isReady()) {
            // Marks the cached ad as used before it plays, so the next loadAd must fetch a new
            // one.
            loaded = false;
            rewardVideoAd.showAD();
        } else {
            if (listener != null) {
                listener.onShowError(-1, "请先加载广告");
            }
        }
    }

    public void initAd() {
        if (!GdtSdkState.getInstance().enabled) return;

        if (TextUtils.isEmpty(adId)) return;
        rewardVideoAd = new RewardVideoAD(activity, adId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
            }

            @Override
            public void onVideoCached() {
                loaded = true;
                if (loadCallback != null) {
                    loadCallback.onLoaded(GdtRewardedAd.this);
                    loadCallback = null;
                }
            }

            @Override
            public void onADShow() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                rewarded = true;
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                loaded = false;
                if (listener != null) {
                    listener.onClose(rewarded);
                }
                if (rewarded) {
                    // The listener hears the result first; the launch report is sent only for
                    // rewarded closes and uses this adapter's activity.
                    SdkInitManager.getInstance().reportGameLaunch(activity);
                }
                rewarded = false;
            }

            @Override
            public void onError(AdError error) {
                // An error during a pending load fails that load; otherwise it is treated as a
                // playback failure and goes to onShowError. Either way the ad no longer counts as
                // loaded.
                loaded = false;
                if (loadCallback != null) {
                    loadCallback.onFailed(AdPlatform.E, AdType.REWARDED_VIDEO, error.getErrorCode(), error.getErrorMsg());
                    loadCallback = null;
                } else if (listener != null) {
                    listener.onShowError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        if (rewardVideoAd == null) {
            return false;
        }
        if (!loaded) {
            return false;
        }
        if (rewardVideoAd.hasShown()) {  //此条广告已被曝光过，无法再次曝光，需要重新拉取广告
            return false;
        }
        // Requires at least one second left before expiry: with an expire timestamp of 60000 ms,
        // elapsedRealtime 58999 passes and 59000 fails.
        long delta = 1000;
        return SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - delta);
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.E;
    }


    @Override
    public void loadAd(LoadCallback callback) {
        // No ad object means init was skipped at construction, so failure is reported
        // synchronously with -1.
        if (rewardVideoAd == null) {
            if (callback != null) {
                callback.onFailed(AdPlatform.E, AdType.REWARDED_VIDEO, -1, "初始化错误");
            }
            return;
        }
        // A cached ad that is unshown and unexpired is returned at once, without another loadAD
        // call.
        if (isReady()) {
            if (callback != null) {
                callback.onLoaded(this);
            }
            return;
        }
        // A newer callback replaces any pending one, and the replaced caller gets no result.
        loadCallback = callback;
        loaded = false;
        rewardVideoAd.loadAD();
    }

}
