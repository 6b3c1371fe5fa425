/*
 * Base for rewarded-video adapters that holds the activity, ad id and listener which subclasses
 * such as GdtRewardedAd use to load and show ads and to report results.
 */
package com.zalvaza.sdk.adapter;

import android.app.Activity;

import com.zalvaza.ad.sdk.reward.ZURewardedVideoAdListener;

/**
 * 广告平台代理接口
 **/
public abstract class RewardedAdBase implements AdAgent {

    public Activity activity;
    public String adId;
    public ZURewardedVideoAdListener listener;

    public RewardedAdBase(Activity activity, String adId, ZURewardedVideoAdListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }
}
