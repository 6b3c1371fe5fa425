// Stand-in for the Pangle (BU) ad SDK: an express (template) ad. render() draws a plain view of the slot's express size; an
// interstitial show plays through (shown, dismissed).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import stubs.ads.PlainAd;

public class TTNativeExpressAd {
    /** Interaction type 2: the ad opens a web page (4 would be an app download). */
    static final int INTERACTION_BROWSER = 2;

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /**
     * Ignored, so there is no carousel interval here.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored, so no dislike dialog or callback ever comes, unlike the SDK.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public int getInteractionType() {
        return INTERACTION_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Rendering always succeeds here; onRenderFail and onAdClicked are never called.
     */
    public void render() {
        view = PlainAd.view(context, slot.expressWidth, slot.expressHeight, Color.rgb(0xF0, 0x80, 0x20),
                () -> PlainAd.post(() -> listener.onAdShow(view, INTERACTION_BROWSER)));
        PlainAd.post(() -> listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight));
    }

    public void showInteractionExpressAd(Activity activity) {
        PlainAd.post(() -> listener.onAdShow(view, INTERACTION_BROWSER),
                () -> ((AdInteractionListener) listener).onAdDismiss());
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
