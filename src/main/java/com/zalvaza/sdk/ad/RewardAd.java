/*
 * Wraps one BU rewarded video for the shared rewarded-ad interface. The constructor builds a
 * reusable request slot, and loadAd sends it through a fresh loader with a RewardAdLoadListener.
 * That listener stores the returned ad, attaches the interaction and download listeners, and
 * reports the load once caching finishes. show plays the stored ad, and
 * RewardAdInteractionListener records reward verification and clears the ad on close or playback
 * error, so each load yields a single showing.
 */
package com.zalvaza.sdk.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalvaza.ad.sdk.reward.ZURewardedVideoAdListener;
import com.zalvaza.sdk.adapter.RewardedAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class RewardAd extends RewardedAdBase {

    // 激励视频只会被使用一次
    public TTRewardVideoAd rewardVideoAd = null;
    // 广告槽，会被重用很多次
    public AdSlot adSlot;

    public LoadCallback loadCallback;

    /**
     * Reset by show and set through setRewardVerified during playback; onAdClose reads it to
     * decide the close result.
     */
    public boolean rewardVerified;

    public RewardAd(Activity activity, String adId, ZURewardedVideoAdListener rewardedVideoAdListener) {
        super(activity, adId, rewardedVideoAdListener);
        this.buildAdSlot();
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.BU;
    }

    @Override
    public boolean isReady() {
        // Turns true as soon as onRewardVideoAdLoad stores the ad, which can be before caching
        // completes and onLoaded is sent.
        return rewardVideoAd != null;
    }

    @Override
    public void show() {
        if (rewardVideoAd != null) {
            // Cleared before each showing so a verification from an earlier showing cannot carry
            // into this one's close result.
            this.rewardVerified = false;
            rewardVideoAd.showRewardVideoAd(activity);
        } else {
            if (listener != null) {
                listener.onShowError(-1, "清闲加载广告");
            }
        }
    }

    public void buildAdSlot() {
        TTAdNative ttAdNative = AdManager.getInstance().createAdNative(activity);

        if (ttAdNative == null) {
            return;
        }

        if (TextUtils.isEmpty(adId)) {
            return;
        }

        // Orientation is read once here, so the slot keeps the orientation the activity had when
        // this object was built.
        Configuration configuration = activity.getResources().getConfiguration();
        this.adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(320, 640)
                .setRewardName("1") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("")//用户id
                .setOrientation(configuration.orientation)//期望视频的播放方向
                .setMediaExtra("media_extra")
                .build();
    }

    @Override
    public void loadAd(LoadCallback callback) {
        if (this.adSlot == null) {
            if (callback != null) {
                callback.onFailed(AdPlatform.BU, AdType.REWARDED_VIDEO, -1, "初始化失败");
            }
            return;
        }

        // An unshown ad is reused: the callback hears onLoaded at once and no new request is made.
        if (rewardVideoAd != null) {
            if (callback != null) {
                callback.onLoaded(this);
            }
            return;
        }

        this.loadCallback = callback;
        this.rewardVideoAd = null;
        TTAdNative ttAdNative = AdManager.getInstance().createAdNative(activity);

        ttAdNative.loadRewardVideoAd(adSlot, new RewardAdLoadListener(this));
    }

    public static boolean setRewardVerified(RewardAd rewardAd, boolean rewardVerified) {
        rewardAd.rewardVerified = rewardVerified;
        return rewardVerified;
    }
}
