// Stand-in for the mediation ad SDK (M): events of a shown splash.
package com.bytedance.msdk.api.splash;

public interface TTSplashAdListener {
    void onAdClicked();

    void onAdShow();

    void onAdSkip();

    void onAdDismiss();
}
