/*
 * Forwards banner display to the app listener's onShow. When the banner is closed it clears the
 * adapter's loaded flag, so show() reports an error and loadAd() requests again. Open, leave-app
 * and click events are ignored.
 */
package com.zalvaza.sdk.pangle;

import com.bytedance.msdk.api.banner.TTAdBannerListener;

public class BannerInteractionListener implements TTAdBannerListener {

    public final BannerAdapter adapter;

    public BannerInteractionListener(BannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdShow() {
        if (adapter.listener != null) {
            adapter.listener.onShow();
        }
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClosed() {
        BannerAdapter.setLoaded(adapter, false);
    }

    @Override
    public void onAdClicked() {

    }
}
