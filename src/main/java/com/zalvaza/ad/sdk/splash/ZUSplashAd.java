/*
 * Builds the splash-ad loaders for one slot and shows the ad held in loadedAd. Config entries of
 * type SPLASH whose posId equals the slot's ad unit id become adapters for the BU or M platform,
 * and entries for any other platform are dropped. Unlike the rewarded loaders, each adapter also
 * receives the slot itself, and priceModes is set to AdConfig.nativeAds. show is a no-op while
 * loadedAd is null and otherwise runs on the UI thread.
 */
package com.zalvaza.ad.sdk.splash;

import android.app.Activity;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.base.BaseZUAd;
import com.zalvaza.sdk.ad.SplashAd;
import com.zalvaza.sdk.adapter.SplashAdBase;
import com.zalvaza.sdk.config.AdConfig;
import com.zalvaza.sdk.model.AdInfo;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;
import com.zalvaza.sdk.pangle.PangleSplashAd;

import java.util.ArrayList;
import java.util.List;

public class ZUSplashAd extends BaseZUAd {

    public ZUSplashAd(Activity activity, ZUAdSlot slot, ZUSplashAdListener splashAdListener) {
        super(activity, slot, splashAdListener);
    }

    @Override
    public void createLoaders() {
        List<AdInfo> list = new ArrayList();
        for (int i = 0; i < AdConfig.adInfos.size(); i++) {
            AdInfo adInfo = AdConfig.adInfos.get(i);
            if (adInfo.adType == AdType.SPLASH && adInfo.posId.equals(this.slot.getAdUnitId())) {
                list.add(adInfo);
            }
        }
        this.priceModes = AdConfig.nativeAds;
        for (int j = 0; j < list.size(); j++) {
            AdInfo adInfo = list.get(j);
            SplashAdBase adapter = null;
            if (adInfo.platform == AdPlatform.BU) {
                adapter = new SplashAd(this.activity, adInfo.codeId, this.slot, (ZUSplashAdListener) this.listener);
            } else if (adInfo.platform == AdPlatform.M) {
                adapter = new PangleSplashAd(this.activity, adInfo.codeId, this.slot, (ZUSplashAdListener) this.listener);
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
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                ZUSplashAd.this.loadedAd.show();
            }
        });
    }
}
