/*
 * Marker interface with no methods, used as the type of WxApi.callback.
 */
package com.zalvaza.sdk.wechat;

public interface WxCallback {
}
