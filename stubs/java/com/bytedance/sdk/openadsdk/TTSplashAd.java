// Stand-in for the Pangle (BU) ad SDK: a splash ad: a plain full-size view that, once shown, plays through (shown, time over).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import stubs.ads.PlainAd;

public class TTSplashAd {
    private View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        // onAdTimeOver follows onAdShow at once, without the SDK's countdown.
        view = PlainAd.view(context, 0, 0, Color.rgb(0xF0, 0x80, 0x20),
                () -> PlainAd.post(() -> listener.onAdShow(view, 2), () -> listener.onAdTimeOver()));
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
