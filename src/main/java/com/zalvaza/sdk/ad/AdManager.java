/*
 * Keeps one lazily created AdManager for the process and hands out TTAdNative loaders from the SDK
 * manager it holds; every ad class here calls it at setup and on each load.
 */
package com.zalvaza.sdk.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;

public class AdManager {
    public static AdManager instance = null;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public TTAdManager sdkManager;

    /**
     * Returns null while sdkManager has not been assigned, and initAd and initAdSlot treat that
     * null as a reason to leave their slot unset.
     */
    public TTAdNative createAdNative(Activity context) {
        if (sdkManager == null) {
            return null;
        }
        return sdkManager.createAdNative(context);
    }
}
