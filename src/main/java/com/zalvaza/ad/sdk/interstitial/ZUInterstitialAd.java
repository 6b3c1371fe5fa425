/*
 * Builds the loaders for an interstitial slot and shows whichever one loaded. createLoaders keeps
 * config entries of type INTERSTITIAL or FULLSCREEN whose posId matches the slot's ad unit id, so
 * one slot can mix both kinds in a single list. For each entry it picks an adapter class from the
 * platform and, for BU and M, from the type. Unlike the banner and native slots, the slot itself
 * is not passed to the adapters. The listener is cast to ZUInterstitialAdListener, so it must be
 * one.
 */
package com.zalvaza.ad.sdk.interstitial;

import android.app.Activity;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.base.BaseZUAd;
import com.zalvaza.sdk.ad.InterstitialExpressAd;
import com.zalvaza.sdk.ad.InterstitialFullScreenAd;
import com.zalvaza.sdk.adapter.InterstitialAdBase;
import com.zalvaza.sdk.config.AdConfig;
import com.zalvaza.sdk.gdt.GdtInterstitialAd;
import com.zalvaza.sdk.model.AdInfo;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;
import com.zalvaza.sdk.pangle.InterstitialAdapter;
import com.zalvaza.sdk.pangle.InterstitialVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZUInterstitialAd extends BaseZUAd {

    public ZUInterstitialAd(Activity activity, ZUAdSlot slot, ZUInterstitialAdListener listener) {
        super(activity, slot, listener);
    }

    @Override
    public void createLoaders() {
        List<AdInfo> slotAds = new ArrayList<>();
        for (int i = 0; i < AdConfig.adInfos.size(); i++) {
            AdInfo adInfo = AdConfig.adInfos.get(i);
            if (adInfo.adType == AdType.INTERSTITIAL || adInfo.adType == AdType.FULLSCREEN) {
                if (adInfo.posId.equals(slot.getAdUnitId())) {
                    slotAds.add(adInfo);
                }
            }
        }
        // This is the shared config list itself, read by startLoad through cycleIndex.
        priceModes = AdConfig.interstitialAds;
        for (int i = 0; i < slotAds.size(); i++) {
            AdInfo adInfo = slotAds.get(i);
            InterstitialAdBase ad = null;
            // For BU, FULLSCREEN entries get InterstitialFullScreenAd and INTERSTITIAL entries get
            // InterstitialExpressAd.
            if (adInfo.platform == AdPlatform.BU) {
                if (adInfo.adType == AdType.FULLSCREEN) {
                    ad = new InterstitialFullScreenAd(activity, adInfo.codeId, (ZUInterstitialAdListener) listener);
                } else {
                    ad = new InterstitialExpressAd(activity, adInfo.codeId, (ZUInterstitialAdListener) listener);
                }
            }
            // E uses one class whatever the entry's type.
            if (adInfo.platform == AdPlatform.E) {
                ad = new GdtInterstitialAd(activity, adInfo.codeId, (ZUInterstitialAdListener) listener);
            }
            // M splits by type the same way as BU.
            if (adInfo.platform == AdPlatform.M) {
                if (adInfo.adType == AdType.FULLSCREEN) {
                    ad = new InterstitialVideoAdapter(activity, adInfo.codeId, (ZUInterstitialAdListener) listener);
                } else {
                    ad = new InterstitialAdapter(activity, adInfo.codeId, (ZUInterstitialAdListener) listener);
                }
            }
            // Entries for other platforms leave ad null and add no loader.
            if (ad != null) {
                loaders.add(ad);
            }
        }
    }

    public void show() {
        // Without a loaded ad, nothing is posted to the UI thread.
        if (loadedAd == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadedAd.show();
            }
        });
    }
}
