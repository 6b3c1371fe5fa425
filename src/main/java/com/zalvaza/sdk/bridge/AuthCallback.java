/*
 * Turns an auth result into a single zsCall.onAuthorize call on the page through the bridge.
 */
package com.zalvaza.sdk.bridge;

import com.zalvaza.sdk.wechat.WxCallback;

/**
 * Hands a WeChat auth result to the page: the code (-1 when WeChat is unavailable, else WeChat's
 * error code) and the auth code or the error text.
 */
public class AuthCallback implements WxCallback {

    public final JsBridge bridge;

    public AuthCallback(JsBridge bridge) {
        this.bridge = bridge;
    }

    public void onResult(int code, String result) {
        // For example, code 0 and result abc produce zsCall.onAuthorize(0,'abc');
        bridge.evaluate(String.format("zsCall.onAuthorize(%d,'%s');", code, result));
    }
}
