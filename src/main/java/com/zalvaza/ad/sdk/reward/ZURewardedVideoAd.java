/*
 * Builds the rewarded-video loaders for one ad slot from the global ad config, then shows the ad
 * held in loadedAd. createLoaders keeps the REWARDED_VIDEO entries of AdConfig.adInfos whose posId
 * equals the slot's ad unit id. It points priceModes at AdConfig.rewardAds and appends one adapter
 * per kept entry to loaders, picked by platform; entries for any other platform are skipped. Every
 * adapter shares the listener given to the constructor. show does nothing while loadedAd is null
 * and otherwise runs the ad's show on the UI thread.
 */
package com.zalvaza.ad.sdk.reward;

import android.app.Activity;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.base.BaseZUAd;
import com.zalvaza.sdk.ad.RewardAd;
import com.zalvaza.sdk.adapter.RewardedAdBase;
import com.zalvaza.sdk.config.AdConfig;
import com.zalvaza.sdk.gdt.GdtRewardedAd;
import com.zalvaza.sdk.kuaishou.RewardVideoAdapter;
import com.zalvaza.sdk.model.AdInfo;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;
import com.zalvaza.sdk.pangle.PangleRewardedAd;

import java.util.ArrayList;
import java.util.List;

public class ZURewardedVideoAd extends BaseZUAd {

    public ZURewardedVideoAd(Activity activity, ZUAdSlot slot, ZURewardedVideoAdListener rewardedVideoAdListener) {
        super(activity, slot, rewardedVideoAdListener);
    }

    @Override
    public void createLoaders() {
        List<AdInfo> list = new ArrayList();
        for (int i = 0; i < AdConfig.adInfos.size(); i++) {
            AdInfo adInfo = AdConfig.adInfos.get(i);
            // posId is the receiver of equals, so an entry with a null posId throws here instead
            // of being skipped.
            if (adInfo.adType == AdType.REWARDED_VIDEO && adInfo.posId.equals(this.slot.getAdUnitId())) {
                list.add(adInfo);
            }
        }
        this.priceModes = AdConfig.rewardAds;
        for (int j = 0; j < list.size(); j++) {
            AdInfo adInfo = list.get(j);
            RewardedAdBase adapter = null;
            if (adInfo.platform == AdPlatform.BU) {
                // The cast holds because the constructor only accepts a ZURewardedVideoAdListener.
                adapter = new RewardAd(this.activity, adInfo.codeId, (ZURewardedVideoAdListener) this.listener);
            } else if (adInfo.platform == AdPlatform.E) {
                adapter = new GdtRewardedAd(this.activity, adInfo.codeId, (ZURewardedVideoAdListener) this.listener);
            } else if (adInfo.platform == AdPlatform.KW) {
                adapter = new RewardVideoAdapter(this.activity, adInfo.codeId, (ZURewardedVideoAdListener) this.listener);
            } else if (adInfo.platform == AdPlatform.M) {
                adapter = new PangleRewardedAd(this.activity, adInfo.codeId, (ZURewardedVideoAdListener) this.listener);
            }
            if (adapter != null) {
                this.loaders.add(adapter);
            }
        }
    }

    public void show() {
        if (this.loadedAd == null) {
            return;
        }
        // The Runnable reads loadedAd again when it runs, not the value checked above.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                ZURewardedVideoAd.this.loadedAd.show();
            }
        });
    }
}
