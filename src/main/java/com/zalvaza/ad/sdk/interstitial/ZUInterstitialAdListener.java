/*
 * Interstitial callbacks: show, show failure, and close with a video-complete flag.
 */
package com.zalvaza.ad.sdk.interstitial;

import com.zalvaza.ad.sdk.base.BaseZUAdListener;

public interface ZUInterstitialAdListener extends BaseZUAdListener {

    void onShow();

    void onShowError(int code, String message);

    void onClose(boolean videoComplete);
}
