/*
 * Handles the user picking a dislike reason on a banner: it removes the rendered view and releases
 * the ad, so isReady turns false and the next loadAd requests a new one.
 */
package com.zalvaza.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public class BannerDislikeListener implements TTAdDislike.DislikeInteractionCallback {
    public final BannerAd bannerAd;

    public BannerDislikeListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onSelected(int position, String value) {
        bannerAd.container.removeAllViews();
        bannerAd.expressAd = null;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRefuse() {

    }
}
