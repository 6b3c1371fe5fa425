// Stand-in for the mediation ad SDK (M): events of a shown full-screen video.
package com.bytedance.msdk.api.fullVideo;

public interface TTFullVideoAdListener {
    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();
}
