/*
 * Checks that applying the config starts crash reporting through BuglyAgent with the app id,
 * channel and version it supplies. It also checks that user data from the page reaches CrashReport
 * only while BuglyAgent.initialized is set. The test first waits for a freshly reset init manager
 * to apply the config answer.
 */
package com.zalvaza.third.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.CrashReport;
import com.zalvaza.js.ZSJavaScriptBridge;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.init.SdkReset;
import com.zalvaza.testing.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SdkServiceStub;

/** Crash reporting (job 16): started from the config's bugly_app_id, user data from the page. */
@RunWith(RobolectricTestRunner.class)
public class BuglyAgentTest {

    @BeforeClass
    public static void servers() {
        SdkServiceStub.start();
    }

    @Test
    public void configStartsBuglyAndPageDataReachesIt() {
        final SdkInitManager manager = SdkReset.fresh();
        Await.until(() -> manager.ready);
        assertTrue(BuglyAgent.initialized);
        // The app id comes from the config answer's bugly_app_id; the channel matches the one the
        // config request sends.
        assertEquals("b0000001", CrashReport.getAppID());
        assertEquals("JL", CrashReport.getAppChannel());
        assertEquals("1.0.0.30", CrashReport.getAppVer());

        ZSJavaScriptBridge.putBuglyUserData("level", "7");
        assertEquals("7", CrashReport.getUserData(manager.application, "level"));

        // Before a start every call is dropped.
        BuglyAgent.initialized = false;
        try {
            ZSJavaScriptBridge.putBuglyUserData("early", "1");
            // Null shows the call was dropped while the flag was false.
            assertNull(CrashReport.getUserData(manager.application, "early"));
        } finally {
            BuglyAgent.initialized = true;
        }
    }
}
