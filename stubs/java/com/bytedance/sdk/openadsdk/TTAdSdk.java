// Stand-in for the Pangle (BU) ad SDK: its entry point; init always succeeds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public static TTAdManager init(Context context, TTAdConfig config) {
        return new TTAdManager(config);
    }
}
