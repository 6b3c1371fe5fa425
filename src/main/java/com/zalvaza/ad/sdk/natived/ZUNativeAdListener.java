/*
 * Native callbacks: show, show failure and size change, on top of the load callbacks.
 */
package com.zalvaza.ad.sdk.natived;

import com.zalvaza.ad.sdk.base.BaseZUAdListener;

public interface ZUNativeAdListener extends BaseZUAdListener {

    void onShow();

    void onShowError(int code, String message);

    void onResize(int width, int height);
}
