/*
 * Builds the loaders for a banner slot and lets callers place, show and hide the banner.
 * createLoaders keeps the global config entries of type BANNER whose posId equals the slot's ad
 * unit id. It turns each one into an adapter chosen by platform, in config order. The listener is
 * cast to ZUBannerAdListener for every adapter, so it must be one. The position setters store the
 * value on the slot first and then pass it to the loaders on the UI thread. show and hide act only
 * on the loader that BaseZUAd stored as loadedAd.
 */
package com.zalvaza.ad.sdk.banner;

import android.app.Activity;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.base.BaseZUAd;
import com.zalvaza.sdk.ad.BannerAd;
import com.zalvaza.sdk.adapter.AdAgent;
import com.zalvaza.sdk.adapter.BannerAdBase;
import com.zalvaza.sdk.config.AdConfig;
import com.zalvaza.sdk.model.AdInfo;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;
import com.zalvaza.sdk.pangle.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZUBannerAd extends BaseZUAd {

    public ZUBannerAd(Activity activity, ZUAdSlot slot, ZUBannerAdListener listener) {
        super(activity, slot, listener);
    }

    @Override
    public void createLoaders() {
        List<AdInfo> slotAds = new ArrayList<>();
        for (int i = 0; i < AdConfig.adInfos.size(); i++) {
            AdInfo adInfo = AdConfig.adInfos.get(i);
            if (adInfo.adType == AdType.BANNER) {
                // Config order is kept, and BaseZUAd tries the loaders in that order in each
                // round.
                if (adInfo.posId.equals(slot.getAdUnitId())) {
                    slotAds.add(adInfo);
                }
            }
        }

        // This is the shared config list itself, not a copy; startLoad indexes it with cycleIndex.
        priceModes = AdConfig.bannerAds;
        for (int i = 0; i < slotAds.size(); i++) {
            AdInfo adInfo = slotAds.get(i);
            BannerAdBase ad = null;
            // BU maps to BannerAd and M maps to BannerAdapter; entries for any other platform
            // leave ad null and are skipped.
            if (adInfo.platform == AdPlatform.BU) {
                ad = new BannerAd(activity, adInfo.codeId, slot, (ZUBannerAdListener) listener);
            }
            if (adInfo.platform == AdPlatform.M) {
                ad = new BannerAdapter(activity, adInfo.codeId, slot, (ZUBannerAdListener) listener);
            }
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
                // Every loader gets the position, not only the loaded one, so a loader that
                // finishes later already has it.
                for (AdAgent agent : loaders) {
                    BannerAdBase loader = (BannerAdBase) agent;
                    // The runnable reads the slot rather than x, so if several calls are queued,
                    // each applies the latest value.
                    loader.setLeft(slot.getLeft());
                }
            }
        });
    }

    public void setTop(int y) {
        slot.setTop(y);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdAgent agent : loaders) {
                    BannerAdBase loader = (BannerAdBase) agent;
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
                // The cast holds because createLoaders adds only BannerAdBase loaders.
                BannerAdBase bannerAdBase = (BannerAdBase) loadedAd;
                bannerAdBase.destroy();
            }
        });
    }
}
