/*
 * Forwards popup events of an InterstitialExpressAd. Shows are passed on to the listener.
 * Dismissal and render failure release the ad so that a new load is needed, and dismissal reports
 * onClose with false.
 */
package com.zalvaza.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class InterstitialInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    public final InterstitialExpressAd interstitialAd;

    public InterstitialInteractionListener(InterstitialExpressAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClicked(View view, int type) {

    }

    @Override
    public void onAdShow(View view, int type) {
        if (interstitialAd.listener != null) {
            interstitialAd.listener.onShow();
        }
    }

    @Override
    public void onAdDismiss() {
        // Clearing first means isReady is already false when the listener's onClose runs.
        interstitialAd.expressAd = null;
        if (interstitialAd.listener != null) {
            interstitialAd.listener.onClose(false);
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        interstitialAd.expressAd = null;
        if (interstitialAd.listener != null) {
            interstitialAd.listener.onShowError(code, msg);
        }
    }

    /**
     * Nothing is placed here because, unlike banner and native ads, this ad has no container for
     * its view.
     */
    @Override
    public void onRenderSuccess(View view, float width, float height) {

    }
}
