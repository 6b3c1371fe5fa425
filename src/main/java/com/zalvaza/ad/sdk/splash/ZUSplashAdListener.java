/*
 * Callbacks for a splash ad being shown, failing to show, or closed.
 */
package com.zalvaza.ad.sdk.splash;

import com.zalvaza.ad.sdk.base.BaseZUAdListener;

public interface ZUSplashAdListener extends BaseZUAdListener {
    void onClose(boolean complete);

    void onShow();

    void onShowError(int code, String message);
}
