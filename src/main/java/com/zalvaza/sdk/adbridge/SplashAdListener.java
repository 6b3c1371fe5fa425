/*
 * Reads the splash from the manager on every event instead of holding it, so each report uses
 * whichever splashAd is set when the event fires. The ad code is the slot's ad unit id, or an
 * empty string when no splash is set.
 */
package com.zalvaza.sdk.adbridge;

import com.zalvaza.ad.sdk.splash.ZUSplashAd;
import com.zalvaza.ad.sdk.splash.ZUSplashAdListener;

/**
 * The page's splash (showSplash): shown as soon as it loads; its events reach the page with the
 * splash's ad code.
 */
public class SplashAdListener implements ZUSplashAdListener {
    public final AdManager manager;

    public SplashAdListener(AdManager manager) {
        this.manager = manager;
    }

    private String adCode() {
        ZUSplashAd ad = manager.splashAd;
        return ad != null ? ad.slot.getAdUnitId() : "";
    }

    @Override
    public void onLoaded() {
        // When no splash is set, only the onLoaded report is made.
        if (manager.splashAd != null) {
            manager.splashAd.show();
        }
        AdManager.callPage("onLoaded", adCode());
    }

    @Override
    public void onLoadError(int code, String msg) {
        AdManager.callPage("onLoadError", adCode(), code, msg);
    }

    @Override
    public void onShow() {
        AdManager.callPage("onShow", adCode());
    }

    @Override
    public void onShowError(int code, String message) {
        AdManager.callPage("onShowError", adCode(), code, message);
    }

    @Override
    public void onClose(boolean complete) {
        // complete reaches the page as true or false.
        AdManager.callPage("onClose", adCode(), complete);
    }
}
