/*
 * Relays image interstitial events to its adapter. Display maps to the app listener's onShow, and
 * close clears loaded before calling onClose, so isReady() is already false if the listener
 * reloads. Click, open and leave-app events are ignored.
 */
package com.zalvaza.sdk.pangle;

import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;

public class InterstitialInteractionListener implements TTInterstitialAdListener {

    public final InterstitialAdapter adapter;

    public InterstitialInteractionListener(InterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInterstitialShow() {
        if (adapter.listener != null) {
            adapter.listener.onShow();
        }
    }

    @Override
    public void onInterstitialAdClick() {

    }

    @Override
    public void onInterstitialClosed() {
        // After close the same ad cannot be shown again; show() reports an error until loadAd()
        // succeeds.
        InterstitialAdapter.setLoaded(adapter, false);
        if (adapter.listener != null) {
            // onClose receives the inherited videoComplete flag, not loaded.
            adapter.listener.onClose(adapter.videoComplete);
        }
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdOpened() {

    }
}
