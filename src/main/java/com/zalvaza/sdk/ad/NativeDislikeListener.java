/*
 * Handles a dislike choice on a native ad: it empties the container and releases the ad, so
 * isReady turns false and the next loadAd requests a new one.
 */
package com.zalvaza.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public class NativeDislikeListener implements TTAdDislike.DislikeInteractionCallback {
    public final NativeAd nativeAd;

    public NativeDislikeListener(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onSelected(int position, String value) {
        nativeAd.container.removeAllViews();
        nativeAd.expressAd = null;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRefuse() {

    }
}
