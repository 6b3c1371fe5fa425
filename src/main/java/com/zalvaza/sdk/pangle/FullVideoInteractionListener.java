/*
 * Relays full-screen video events to the interstitial video adapter. Display maps to the app
 * listener's onShow, and completion and skip write videoComplete. Close or a play error clears
 * loaded, so isReady() turns false and the next loadAd() fetches a new ad. A finished video closes
 * with onClose(true) and a skipped one with onClose(false).
 */
package com.zalvaza.sdk.pangle;

import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;

public class FullVideoInteractionListener implements TTFullVideoAdListener {

    public final InterstitialVideoAdapter adapter;

    public FullVideoInteractionListener(InterstitialVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFullVideoAdShow() {
        if (adapter.listener != null) {
            adapter.listener.onShow();
        }
    }

    @Override
    public void onFullVideoAdClick() {

    }

    @Override
    public void onFullVideoAdClosed() {
        // Clearing loaded before notifying means isReady() is already false if the app reloads
        // from onClose.
        InterstitialVideoAdapter.setLoaded(adapter, false);
        if (adapter.listener != null) {
            // videoComplete: onVideoComplete sets it and onSkippedVideo clears it.
            adapter.listener.onClose(adapter.videoComplete);
        }
    }

    @Override
    public void onVideoComplete() {
        InterstitialVideoAdapter.markCompleted(adapter, true);
    }

    @Override
    public void onVideoError() {
        // A play error also ends the ad, so loaded is cleared and the error goes to onShowError
        // with code -1.
        InterstitialVideoAdapter.setLoaded(adapter, false);
        if (adapter.listener != null) {
            adapter.listener.onShowError(-1, "显示失败");
        }
    }

    @Override
    public void onSkippedVideo() {
        InterstitialVideoAdapter.setVideoCompleted(adapter, false);
    }
}
