/*
 * Handles the result of one banner load for its adapter. Both outcomes empty the container;
 * success adds the mediation banner view, sets loaded and reports the view size once it is laid
 * out, while failure leaves loaded as it was. The pending loadCallback is answered and then
 * cleared.
 */
package com.zalvaza.sdk.pangle;

import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.zalvaza.sdk.model.AdType;

public class BannerLoadListener implements TTAdBannerLoadCallBack {

    public final BannerAdapter adapter;

    public BannerLoadListener(BannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
        // Removes any earlier banner view so a failed load leaves no old banner in the container.
        adapter.container.removeAllViews();
        if (adapter.loadCallback != null) {
            adapter.loadCallback.onFailed(adapter.getPlatform(), AdType.BANNER, adError.code, adError.message);
            adapter.loadCallback = null;
        }
    }

    @Override
    public void onAdLoaded() {
        // Emptying first keeps one banner view in the container even after repeated loads.
        adapter.container.removeAllViews();
        if (adapter.bannerView != null) {
            View view = adapter.bannerView.getBannerView();
            if (view != null) {
                adapter.container.addView(view);
                // Posting defers the size read until after layout; read at once, getWidth() and
                // getHeight() would still be 0.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.listener != null) {
                            adapter.listener.onResize(view.getWidth(), view.getHeight());
                        }
                    }
                });
            }
        }

        // loaded is set whether or not the mediation banner returned a view.
        BannerAdapter.setLoaded(adapter, true);
        if (adapter.loadCallback != null) {
            adapter.loadCallback.onLoaded(adapter);
            adapter.loadCallback = null;
        }
    }
}
