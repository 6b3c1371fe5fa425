package com.zalvaza.sdk.pangle;

import android.view.View;

import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;

/**
 * Puts the rendered view into the native ad's container; show() only toggles that container's
 * visibility.
 */
class NativeExpressListener implements TTNativeExpressAdListener {

    private final PangleNativeAd ad;

    public NativeExpressListener(PangleNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdShow() {
        if (ad.listener != null) {
            ad.listener.onShow();
        }
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // With nativeAd null, show() reports a show error instead of revealing the container, and
        // the next loadAd() requests a new ad.
        ad.unifiedAd = null;
        ad.nativeAd = null;
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Replaces any previously rendered view.
        ad.container.removeAllViews();
        ad.container.addView(view);
    }
}
