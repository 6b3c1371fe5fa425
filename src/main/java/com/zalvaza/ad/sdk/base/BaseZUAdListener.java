/*
 * BaseZUAd reports load success, or failure with code -1, through these.
 */
package com.zalvaza.ad.sdk.base;

public interface BaseZUAdListener {
    void onLoaded();

    void onLoadError(int code, String msg);
}
