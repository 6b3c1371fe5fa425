/*
 * Returns the SdkInitManager singleton with its readiness flags, game uuid and three
 * pending-callback lists cleared, and AdConfig's two app ids, ad entries and rewarded platforms
 * emptied. Every test calls this before waiting for its own config answer.
 */
package com.zalvaza.sdk.init;

import com.zalvaza.sdk.config.AdConfig;

/**
 * SdkInitManager is a process-wide singleton that outlives each test's MyApp: clears what earlier
 * tests left, before this test's config answer is delivered (it arrives only when the main looper idles).
 */
public final class SdkReset {
    private SdkReset() {
    }

    public static SdkInitManager fresh() {
        SdkInitManager manager = SdkInitManager.getInstance();
        // Must be false before a caller waits on it, or the wait would end at once on the previous
        // test's state.
        manager.ready = false;
        manager.started = false;
        manager.appReady = false;
        manager.gameReady = false;
        manager.gameUuid = null;
        manager.pendingSdkCallbacks.clear();
        manager.pendingAppCallbacks.clear();
        manager.pendingGameCallbacks.clear();
        // Only these AdConfig fields are cleared; TdConfig, ReportConfig and AdConfig's other app
        // ids keep their last values across tests.
        AdConfig.appId = "";
        AdConfig.mAppId = "";
        AdConfig.adInfos.clear();
        AdConfig.rewardAds.clear();
        return manager;
    }
}
