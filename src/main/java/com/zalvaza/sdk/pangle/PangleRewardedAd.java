/*
 * Adapts a mediation-SDK rewarded video to RewardedAdBase, tracking load state in the public ready
 * flag that RewardedAdLoadCallback and RewardedAdInteractionListener update. initAd, run from the
 * constructor, builds the slot, the config callback and the interaction listener only when the
 * shared config state is initialized and adId is non-empty; otherwise adSlot stays null and loadAd
 * fails at once. Each real load creates a new TTRewardAd and either requests right away or waits
 * for the SDK config through configCallback.
 */
package com.zalvaza.sdk.pangle;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.zalvaza.ad.sdk.reward.ZURewardedVideoAdListener;
import com.zalvaza.sdk.adapter.RewardedAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class PangleRewardedAd extends RewardedAdBase {
    public boolean ready = false;
    public TTSettingConfigCallback configCallback;
    public AdSlot adSlot;
    public LoadCallback loadListener;
    public TTRewardAd rewardAd;
    /**
     * Set by the interaction listener from the reward verification and passed on at close; show()
     * resets it so an earlier viewing cannot carry over.
     */
    public boolean rewarded;
    public TTRewardedAdListener rewardListener = null;

    public PangleRewardedAd(Activity activity, String adId, ZURewardedVideoAdListener listener) {
        super(activity, adId, listener);
        this.initAd();
    }

    @Override
    public void show() {
        if (ready) {
            rewarded = false;
            rewardAd.showRewardAd(activity, rewardListener);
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
        // loads the ad once the mediation config has arrived
        configCallback = new TTSettingConfigCallback() {
            @Override
            public void configLoad() {
                ready = false;
                rewardAd.loadRewardAd(adSlot, new RewardedAdLoadCallback(PangleRewardedAd.this));
            }
        };
        TTVideoOption ttVideoOption = new TTVideoOption.Builder()
                .setMuted(true)//视频静音
                .setAdmobAppVolume(0f)//传给admob的app音量
                .build();
        // The requested video orientation is the activity's orientation at init time, and later
        // rotations do not update the slot.
        Configuration configuration = activity.getResources().getConfiguration();
        adSlot = new AdSlot.Builder()
                .setTTVideoOption(ttVideoOption)
                .setSupportDeepLink(true)
                .setRewardName("1") //奖励的名称
                .setRewardAmount(1)
                .setUserID("") //用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(configuration.orientation) //期望视频的播放方向
                .build();
        rewardListener = new RewardedAdInteractionListener(this);
    }

    @Override
    public void loadAd(LoadCallback loadCallback) {
        if (adSlot == null) {
            if (loadCallback != null) {
                loadCallback.onFailed(AdPlatform.M, AdType.REWARDED_VIDEO, -1, "初始化失败");
            }
            return;
        }
        // ready stays true until the ad closes or fails during playback, so a second loadAd before
        // show returns the cached ad without a request.
        if (ready) {
            if (loadCallback != null) {
                loadCallback.onLoaded(this);
            }
            return;
        }

        rewardAd = new TTRewardAd(activity, adId);
        loadListener = loadCallback;
        if (TTMediationAdSdk.configLoadSuccess()) {
            ready = false;
            rewardAd.loadRewardAd(adSlot, new RewardedAdLoadCallback(this));
        } else {
            // Deferred until config arrives, when configLoad uses the rewardAd created above.
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.M;
    }

}
