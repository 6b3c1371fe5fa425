// Stand-in for the mediation ad SDK (M): a native express ad; render() draws a plain view of the slot's image size.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bytedance.msdk.api.AdSlot;

import stubs.ads.PlainAd;

public class TTNativeAd {
    private final Context context;
    private final AdSlot slot;
    private TTNativeExpressAdListener listener;
    private View view;

    TTNativeAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setTTNativeAdListener(TTNativeExpressAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports success here, at the slot's image size, while the SDK can call onRenderFail.
     */
    public void render() {
        view = PlainAd.view(context, slot.imageWidth, slot.imageHeight, Color.rgb(0x30, 0x70, 0xE0),
                () -> PlainAd.post(() -> listener.onAdShow()));
        PlainAd.post(() -> listener.onRenderSuccess(view, slot.imageWidth, slot.imageHeight));
    }
}
