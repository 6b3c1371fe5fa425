/*
 * Static holder for the shared WeChat API handle, a registration flag and a callback, with error
 * codes; all fields start null or false until assigned.
 */
package com.zalvaza.sdk.wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxApi {

    public enum ErrorCode {
        ERR_OK,
        ERR_INIT,
        ERR_INSTALL,
    }

    public static IWXAPI api = null;
    public static boolean registered = false;
    public static WxCallback callback = null;
    public WxApi() {}
}
