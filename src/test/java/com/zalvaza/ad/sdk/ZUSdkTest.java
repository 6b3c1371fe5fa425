/*
 * Starts SDK initialisation through SdkReset.fresh against the stubbed SDK service and checks each
 * platform's state once manager.ready is set. BU's TTAdManager, the Pangle config, the mediation
 * config, GDT and Kuaishou must be started, while InitFlags and AnyThink stay off. A second
 * initSdk must keep the same BU manager. The test then clears AdManager.instance and
 * AdConfig.appId, runs init again and checks that a BU reward load fails. The finally block
 * restores both static fields so later tests see the started state.
 */
package com.zalvaza.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.zalvaza.sdk.ad.AdManager;
import com.zalvaza.sdk.ad.RewardAd;
import com.zalvaza.sdk.adapter.AdAgent;
import com.zalvaza.sdk.anythink.AnyThinkManager;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.config.AdConfig;
import com.zalvaza.sdk.gdt.GdtSdkState;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.init.SdkReset;
import com.zalvaza.sdk.initflags.InitFlags;
import com.zalvaza.sdk.kuaishou.SdkState;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;
import com.zalvaza.sdk.pangle.AdConfigState;
import com.zalvaza.testing.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SdkServiceStub;

/** Job 12: ZUSdk.initSdk starts each platform the config gave an app id, once. */
@RunWith(RobolectricTestRunner.class)
public class ZUSdkTest {

    @BeforeClass
    public static void startServers() {
        SdkServiceStub.start();
    }

    @Test
    public void startsEachConfiguredPlatformOnceAndLeavesTheOthersOff() {
        final SdkInitManager manager = SdkReset.fresh();
        // Initialisation completes asynchronously, so the checks wait for ready.
        Await.until(() -> manager.ready);
        TTAdManager bu = AdManager.getInstance().sdkManager;
        assertNotNull(bu);
        assertTrue(AdConfigState.getInstance().initialized);
        assertTrue(TTMediationAdSdk.configLoadSuccess());
        assertTrue(GdtSdkState.getInstance().enabled);
        assertTrue(SdkState.getInstance().initialized);
        // No id for Bianxianmao; AnyThink is not packaged at run time.
        assertFalse(InitFlags.instance.initialized);
        assertFalse(AnyThinkManager.instance.initialized);
        ZUSdk.initSdk(RuntimeEnvironment.getApplication(), new ZUConfig.Builder().build());
        // Calling initSdk again does not replace the started BU manager.
        assertSame(bu, AdManager.getInstance().sdkManager);

        // Without its app id BU stays off, and its adapters fail their loads.
        AdManager started = AdManager.instance;
        String appId = AdConfig.appId;
        try {
            // With the instance cleared, getInstance cannot return the already started manager.
            AdManager.instance = null;
            AdConfig.appId = "";
            ZUSdk.initSdk(RuntimeEnvironment.getApplication(), new ZUConfig.Builder().build());
            assertNull(AdManager.getInstance().sdkManager);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final String[] failure = new String[1];
            // The failure is recorded before loadAd returns, since it is asserted right after.
            new RewardAd(activity, "bu_rv_1", null).loadAd(new LoadCallback() {
                @Override
                public void onLoaded(AdAgent agent) {
                }

                @Override
                public void onFailed(AdPlatform platform, AdType type, int code, String message) {
                    failure[0] = platform + " " + code + " " + message;
                }
            });
            // The text joins the platform, code -1 and the load error message.
            assertEquals("BU -1 初始化失败", failure[0]);
        } finally {
            AdManager.instance = started;
            AdConfig.appId = appId;
        }
    }
}
