/*
 * Runnable that builds a SendAuth request with scope snsapi_userinfo and the given state, then
 * sends it through WxApi.api, which must already be set.
 */
package com.zalvaza.sdk.wechat;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Sends a WeChat auth request for the user's info through WxApi.api; WeChat answers through
 * WXEntryActivity.
 */
public final class WxAuthTask implements Runnable {

    public final String state;

    public WxAuthTask(String state) {
        this.state = state;
    }

    @Override
    public void run() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        WxApi.api.sendReq(req);
    }
}
