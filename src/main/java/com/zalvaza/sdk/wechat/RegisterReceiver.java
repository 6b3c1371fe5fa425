/*
 * Calls registerApp(null) on the shared WxApi.api for every intent it receives, so that field must
 * be assigned before any broadcast arrives.
 */
package com.zalvaza.sdk.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RegisterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WxApi.api.registerApp(null);
    }
}
