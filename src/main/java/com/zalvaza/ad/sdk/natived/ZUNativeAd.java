/*
 * Builds the loaders for a native slot and lets callers place, show and hide the loaded ad.
 * createLoaders keeps config entries of type NATIVE whose posId matches the slot's ad unit id.
 * Each becomes a NativeAd for BU or a PangleNativeAd for M, and all receive the slot and the
 * listener cast to ZUNativeAdListener. Both position setters write the slot first and then update
 * loaders on the UI thread. setLeft updates only loadedAd, while setTop updates every loader.
 */
package com.zalvaza.ad.sdk.natived;

import android.app.Activity;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.base.BaseZUAd;
import com.zalvaza.sdk.ad.NativeAd;
import com.zalvaza.sdk.adapter.AdAgent;
import com.zalvaza.sdk.adapter.NativeAdBase;
import com.zalvaza.sdk.config.AdConfig;
import com.zalvaza.sdk.model.AdInfo;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;
import com.zalvaza.sdk.pangle.PangleNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ZUNativeAd extends BaseZUAd {

    public ZUNativeAd(Activity activity, ZUAdSlot slot, ZUNativeAdListener listener) {
        super(activity, slot, listener);
    }

    @Override
    public void createLoaders() {
        List<AdInfo> slotAds = new ArrayList<>();
        for (int i = 0; i < AdConfig.adInfos.size(); i++) {
            AdInfo adInfo = AdConfig.adInfos.get(i);
            if (adInfo.adType == AdType.NATIVE) {
                if (adInfo.posId.equals(slot.getAdUnitId())) {
                    slotAds.add(adInfo);
                }
            }
        }
        // The priceModes list comes from AdConfig.splashAds, and startLoad reads it through
        // cycleIndex.
        priceModes = AdConfig.splashAds;
        for (int i = 0; i < slotAds.size(); i++) {
            AdInfo adInfo = slotAds.get(i);
            NativeAdBase ad = null;
            if (adInfo.platform == AdPlatform.BU) {
                ad = new NativeAd(activity, adInfo.codeId, slot, (ZUNativeAdListener) listener);
            }
            if (adInfo.platform == AdPlatform.M) {
                ad = new PangleNativeAd(activity, adInfo.codeId, slot, (ZUNativeAdListener) listener);
            }
            // Entries for other platforms leave ad null and add no loader.
            if (ad != null) {
                loaders.add(ad);
            }
        }
    }

    public void setLeft(int x) {
        slot.setLeft(x);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread, so a load that finished after the call but
                // before this runnable still gets the value.
                if (loadedAd == null) {
                    return;
                }
                NativeAdBase loader = (NativeAdBase) loadedAd;
                // The runnable reads the slot, not x, so queued calls apply the latest value.
                loader.setLeft(slot.getLeft());
            }
        });
    }

    public void setTop(int y) {
        slot.setTop(y);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loaders that have not loaded yet also get the new top.
                for (AdAgent agent : loaders) {
                    NativeAdBase loader = (NativeAdBase) agent;
                    loader.setTop(slot.getTop());
                }
            }
        });
    }

    public void show() {
        // The check runs on the calling thread; before any successful load, nothing is posted.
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

    public void hide() {
        if (loadedAd == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast holds because createLoaders adds only NativeAdBase loaders.
                NativeAdBase loader = (NativeAdBase) loadedAd;
                loader.destroy();
            }
        });
    }
}
