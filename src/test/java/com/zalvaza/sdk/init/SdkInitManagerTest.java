/*
 * Covers how SdkInitManager sends its config request, applies the answer, caches splash ids for
 * the next launch, and runs its pending callback lists. Each test starts from SdkReset.fresh,
 * which clears the singleton and AdConfig's static fields. Tests that need the real answer wait
 * for ready while the main looper idles. The others pass JSON straight to applyInitConfig or
 * InitDataCallback. The assertions read the static AdConfig, TdConfig and ReportConfig fields and
 * the splash_data entry in LocalStorage.
 */
package com.zalvaza.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvaza.sdk.ZSSdk;
import com.zalvaza.sdk.config.AdConfig;
import com.zalvaza.sdk.listener.SdkLoadResult;
import com.zalvaza.sdk.model.AdInfo;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;
import com.zalvaza.sdk.report.ReportConfig;
import com.zalvaza.sdk.storage.LocalStorage;
import com.zalvaza.sdk.td.TdConfig;
import com.zalvaza.testing.Await;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.SdkServiceStub;

@RunWith(RobolectricTestRunner.class)
public class SdkInitManagerTest {
    private static SdkServiceStub service;
    private SdkInitManager manager;
    /**
     * An array so the anonymous SdkLoadResult can increment it. It is a fresh instance per test,
     * so each test counts from zero.
     */
    private final int[] completed = new int[1];
    private final SdkLoadResult countCompletion = new SdkLoadResult() {
        @Override
        public void complete() {
            completed[0]++;
        }
    };

    @BeforeClass
    public static void startService() {
        service = SdkServiceStub.start();
    }

    @Before
    public void setUp() {
        manager = SdkReset.fresh();
    }

    /**
     * Keeps AdConfig.adInfos order, so the assertions also check the order applyInitConfig
     * produced, not just membership.
     */
    private static List<String> codeIds(String posId, AdType type) {
        List<String> ids = new ArrayList<>();
        for (AdInfo info : AdConfig.adInfos) {
            if (info.posId.equals(posId) && info.adType == type) {
                ids.add(info.codeId);
            }
        }
        return ids;
    }

    /**
     * splash_data holds the cached splash ids as a JSON string.
     */
    private String splashCache() {
        return (String) LocalStorage.getInstance(manager.application).get("splash_data");
    }

    // Job 2: MyApp's config request, its answer applied, then the next launch served from the cache.
    @Test
    public void configAnswerFillsSdkAndNextLaunchUsesSplashCache() {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.ready;
            }
        });
        List<SdkServiceStub.Request> requests = service.received("/config");
        // Takes the last config request, because the server's received list spans every test in
        // the class.
        Map<String, String> params = requests.get(requests.size() - 1).params();
        assertEquals("wpcg2", params.get("appId"));
        assertEquals("JL", params.get("channel"));
        assertEquals("5000001", AdConfig.appId);
        assertEquals("5000002", AdConfig.mAppId);
        assertEquals("1100000003", AdConfig.txAppId);
        assertEquals("600000004", AdConfig.ksAppId);
        assertEquals("TD0000000000000000000000000000A1", TdConfig.appId);
        assertEquals("80001", ReportConfig.turboAppId);
        assertEquals(2, ReportConfig.reportChannel);
        assertEquals(Arrays.asList("m_rv_1", "bu_rv_1", "9000000001", "e_rv_1"), codeIds("rv_1", AdType.REWARDED_VIDEO));
        assertEquals(Arrays.asList(AdPlatform.M, AdPlatform.BU, AdPlatform.KW, AdPlatform.E), AdConfig.rewardAds);
        assertEquals("{\"bu_app_id\":\"5000001\",\"m_app_id\":\"5000002\",\"bu_splash\":\"bu_splash_1\",\"m_splash\":\"m_splash_1\"}",
                splashCache());

        // Next launch: nothing applied yet, the splash callback completes from the cache at once.
        SdkReset.fresh();
        // Completes synchronously: the count is 1 right after the call, with no waiting. The app
        // ids and splash units are restored from the cache, with the splash units stored under an
        // empty position id.
        ZSSdk.onSdkLoadResult(countCompletion);
        assertEquals(1, completed[0]);
        assertEquals("5000001", AdConfig.appId);
        assertEquals("5000002", AdConfig.mAppId);
        assertEquals(Arrays.asList("bu_splash_1", "m_splash_1"), codeIds("", AdType.SPLASH));
    }

    // Job 3: a callback that registers another during the flush; the new one runs in the same flush.
    @Test
    public void callbackRegisteredDuringFlushRunsToo() {
        final List<String> ran = new ArrayList<>();
        manager.addAppCallback(() -> {
            ran.add("app1");
            // Registered from inside a running callback.
            manager.addAppCallback(() -> ran.add("app2"));
        });
        manager.addGameCallback(() -> {
            ran.add("game1");
            manager.addGameCallback(() -> ran.add("game2"));
        });
        manager.flushAppCallbacks();
        manager.flushGameCallbacks();
        // Each nested callback runs in the same flush, right after the one that added it, and the
        // app list is flushed fully before the game list.
        assertEquals(Arrays.asList("app1", "app2", "game1", "game2"), ran);
        assertTrue(manager.appReady && manager.gameReady);
    }

    @Test
    public void splashCallbackWaitsWithoutReadableCache() {
        // No splash cache exists yet, so the callback is queued, not completed.
        manager.addSdkCallback(countCompletion);
        // An unreadable cache does not complete the callback either; both stay pending.
        LocalStorage.getInstance(manager.application).put("splash_data", "{broken");
        manager.addSdkCallback(countCompletion);
        assertEquals(0, completed[0]);
        assertEquals(2, manager.pendingSdkCallbacks.size());
        // A code 200 answer, even with empty data, completes both queued callbacks and sets ready.
        new InitDataCallback(manager).onSuccess("{\"code\":200,\"data\":{}}");
        assertEquals(2, completed[0]);
        assertTrue(manager.ready);
    }

    @Test
    public void answerWithOtherCodeChangesNothing() {
        LocalStorage.getInstance(manager.application).put("splash_data", "{\"bu_app_id\":\"old\"}");
        // A marker value that shows whether an answer touches the report settings.
        ReportConfig.reportChannel = 7;
        // A non-200 code: none of the data is applied, and the cached splash ids stay as they
        // were.
        SdkInitManager.applyInitConfig(manager, "{\"code\":500,\"data\":{\"app_info\":{\"param\":{\"tt_ad_app_id\":\"new\"}},"
                + "\"ad_id_list\":[{\"ad_union\":1,\"ad_type\":3,\"ad_unit_id\":\"u\"}],"
                + "\"app_config\":[{\"rewarded_video_ad_config\":[1],\"report_channel\":1,\"report_config\":1}]}}");
        assertEquals("", AdConfig.appId);
        assertTrue(AdConfig.adInfos.isEmpty());
        assertEquals(7, ReportConfig.reportChannel);
        assertEquals("{\"bu_app_id\":\"old\"}", splashCache());
    }

    @Test
    public void incompleteEntriesAreSkippedAndMalformedOneEndsList() {
        AdConfig.rewardAds.add(AdPlatform.KW);
        // Pre-set so the test can show that an answer without app_config leaves price modes and
        // report settings alone.
        ReportConfig.reportChannel = 7;
        // Trace: "low" and "high" share ad_id a and type 3 and both stay, while the entry without
        // ad_unit_id and the one with a null ad_union are skipped. "noIdNoEcpm" stays with an
        // empty position. The string union "x" ends parsing, so "afterMalformed" never appears,
        // leaving 3 entries.
        SdkInitManager.applyInitConfig(manager, "{\"code\":200,\"data\":{\"ad_id_list\":["
                + "{\"ad_id\":\"a\",\"ad_union\":1,\"ad_type\":3,\"ad_unit_id\":\"low\",\"ecpm\":1.5},"
                + "{\"ad_union\":1,\"ad_type\":3},"
                + "{\"ad_union\":null,\"ad_type\":3,\"ad_unit_id\":\"nullUnion\"},"
                + "{\"ad_union\":8,\"ad_type\":5,\"ad_unit_id\":\"noIdNoEcpm\"},"
                + "{\"ad_id\":\"a\",\"ad_union\":2,\"ad_type\":3,\"ad_unit_id\":\"high\",\"ecpm\":2.5},"
                + "{\"ad_union\":\"x\",\"ad_type\":3,\"ad_unit_id\":\"malformed\"},"
                + "{\"ad_id\":\"a\",\"ad_union\":3,\"ad_type\":3,\"ad_unit_id\":\"afterMalformed\",\"ecpm\":9}]}}");
        // Within one position the higher eCPM comes first: 2.5 before 1.5.
        assertEquals(Arrays.asList("high", "low"), codeIds("a", AdType.REWARDED_VIDEO));
        assertEquals(3, AdConfig.adInfos.size());
        assertEquals(Arrays.asList("noIdNoEcpm"), codeIds("", AdType.SPLASH));
        // The third entry, which has no ecpm, gets price 0.
        assertEquals(0.0d, AdConfig.adInfos.get(2).price, 0);
        // No app_info: ids untouched; no app_config: previous price modes and report settings kept.
        assertEquals("", AdConfig.appId);
        assertEquals(Arrays.asList(AdPlatform.KW), AdConfig.rewardAds);
        assertEquals(7, ReportConfig.reportChannel);
        assertEquals("{\"m_splash\":\"noIdNoEcpm\"}", splashCache());
        // This answer carries no game uuid, so it stays as fresh left it.
        assertNull(manager.gameUuid);
    }
}
