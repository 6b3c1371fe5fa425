/*
 * Forwards display events of a banner's express ad to the owning BannerAd. A successful render
 * places the ad view in the container and reports its size, a failed render reports the error and
 * releases the ad, and clicks are ignored.
 */
package com.zalvaza.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class BannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final BannerAd bannerAd;

    public BannerInteractionListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdClicked(View view, int type) {

    }

    @Override
    public void onAdShow(View view, int type) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onShow();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onShowError(code, msg);
        }
        bannerAd.expressAd = null;
    }

    /**
     * The old view is removed first so the container holds a single ad view, which matters for
     * rotating banners that render again.
     */
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if (bannerAd.container != null) {
            bannerAd.container.removeAllViews();
            bannerAd.container.addView(view);
        }
        if (bannerAd.listener != null) {
            // Sizes are truncated to int, so for example 320.7 x 50.4 is reported as 320 x 50.
            bannerAd.listener.onResize((int) width, (int) height);
        }
    }
}
