// Stand-in for the mediation ad SDK (M): a banner: a plain 320x50 dp view that reports its show once visible.
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.bytedance.msdk.api.AdSlot;

import stubs.ads.PlainAd;

public class TTBannerViewAd {
    private final Activity activity;
    private TTAdBannerListener listener;
    private View view;

    public TTBannerViewAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    /**
     * Ignored in this stub, so the banner never refreshes, while the SDK reloads it at the given
     * interval in seconds.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot slot, final TTAdBannerLoadCallBack callback) {
        view = PlainAd.view(activity, 320, 50, Color.rgb(0x30, 0x70, 0xE0),
                () -> PlainAd.post(() -> listener.onAdShow()));
        PlainAd.post(callback::onAdLoaded);
    }

    public View getBannerView() {
        return view;
    }
}
