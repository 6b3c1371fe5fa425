/*
 * Forwards display events of a native express ad to the owning NativeAd. A successful render puts
 * the view into the container and reports its size, and shows are forwarded.
 */
package com.zalvaza.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class NativeInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final NativeAd nativeAd;

    public NativeInteractionListener(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdClicked(View view, int type) {

    }

    @Override
    public void onAdShow(View view, int type) {
        if (nativeAd.listener != null) {
            nativeAd.listener.onShow();
        }
    }

    /**
     * A render failure only releases the ad. The listener gets no error here, unlike the banner
     * handler.
     */
    @Override
    public void onRenderFail(View view, String msg, int code) {
        nativeAd.expressAd = null;
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if (nativeAd.container != null) {
            // The previous view is removed so the container holds a single ad view.
            nativeAd.container.removeAllViews();
            nativeAd.container.addView(view);
        }
        if (nativeAd.listener != null) {
            // Sizes are truncated to int, so for example 300.9 becomes 300.
            nativeAd.listener.onResize((int) width, (int) height);
        }
    }
}
