/*
 * Checks the bridge calls that are not about ads: the app-load and game-load handshake with
 * MainActivity, values read from the manifest, config and device, error alarms, and the report
 * sent when a rewarded ad closes. Each test gets a fresh SdkInitManager with its config ready and
 * a JS callback that passes every string to the engine, so results can be read from
 * Cocos2dxJavascriptJavaBridge.evaluated. Requests the app makes are read back from the shared
 * SdkServiceStub by path. Tests that count requests clear its list first.
 */
package com.zalvaza.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalvaza.ad.sdk.reward.ZURewardedVideoAd;
import com.zalvaza.game.MainActivity;
import com.zalvaza.js.listener.JSEvalCallback;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.ZSSdk;
import com.zalvaza.sdk.adbridge.AdManager;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.init.SdkReset;
import com.zalvaza.sdk.storage.LocalStorage;
import com.zalvaza.testing.Await;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.ChatApiStub;
import stubs.server.SdkServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ZSJavaScriptBridgeSdkTest {
    private static final String APP_LOADED = "zsCall.onAppLoadResult();";
    /**
     * Kept static so the helpers can read the requests it has received; it is started once for the
     * class.
     */
    private static SdkServiceStub service;
    private SdkInitManager manager;
    private Application app;

    @BeforeClass
    public static void startServers() {
        service = SdkServiceStub.start();
        ChatApiStub.start();
    }

    @Before
    public void setUp() {
        manager = SdkReset.fresh();
        app = RuntimeEnvironment.getApplication();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // As MainActivity does: every JS string goes to the engine.
        ZSSdk.onJSEvent(new JSEvalCallback() {
            @Override
            public void onCallJS(String str) {
                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        });
        // The callback is registered before this wait, so JS sent while the config loads is
        // recorded too.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.ready;
            }
        });
    }

    /**
     * Exact frequency: if the string has arrived more often than times, the condition stays false.
     */
    private static Callable<Boolean> evaluatedTimes(final String js, final int times) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Collections.frequency(Cocos2dxJavascriptJavaBridge.evaluated, js) == times;
            }
        };
    }

    private static Callable<Boolean> receivedOn(final String path) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !service.received(path).isEmpty();
            }
        };
    }

    /**
     * Keeps only POST requests under /report/ whose s parameter is Eventalarm.report and returns
     * their parameters in the order received.
     */
    private static List<Map<String, String>> alarms() {
        List<Map<String, String>> alarms = new ArrayList<>();
        for (SdkServiceStub.Request request : service.received("/report/")) {
            if ("POST".equals(request.method) && "Eventalarm.report".equals(request.params().get("s"))) {
                alarms.add(request.params());
            }
        }
        return alarms;
    }

    // Job 3
    @Test
    public void appLoadCallbackWaitsForMainActivityAndGameLoadHidesBackground() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Called before MainActivity exists: the answer is held back, and none is sent until the
        // game load below.
        ZSJavaScriptBridge.onAppLoadResult();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View background = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertFalse(Cocos2dxJavascriptJavaBridge.evaluated.contains(APP_LOADED));

        // gameLoadResult hides the background at once, but the held onAppLoadResult answer arrives
        // later, hence the wait.
        ZSJavaScriptBridge.gameLoadResult();
        assertEquals(View.GONE, background.getVisibility());
        Await.until(evaluatedTimes(APP_LOADED, 1));
        // Once the game has loaded, a repeated call is answered again, giving a second copy in
        // evaluated.
        ZSJavaScriptBridge.onAppLoadResult();
        Await.until(evaluatedTimes(APP_LOADED, 2));
    }

    // Job 4
    @Test
    public void pageInfoComesFromManifestConfigAndDevice() {
        assertEquals("JL", ZSJavaScriptBridge.getChannel());
        assertFalse(ZSJavaScriptBridge.isAppDebug());
        assertEquals(2, ZSJavaScriptBridge.getDMPMarket());
        assertEquals(0, ZSJavaScriptBridge.getDMPConfig());
        assertEquals(30, ZSJavaScriptBridge.getVersionCode());

        assertFalse(TextUtils.isEmpty(ZSUtils.oaid));
        // systemInfo is emptied before the call, so the string checked below does not depend on
        // what an earlier test left there.
        ZSJavaScriptBridge.bridge.systemInfo.clear();
        // The string is Base64 without line breaks around a JSON object, so it is decoded and
        // parsed before fields are read.
        JSONObject info = JSON.parseObject(new String(Base64.decode(ZSJavaScriptBridge.getSystemInfoStr(), Base64.NO_WRAP)));
        assertEquals(ZSUtils.oaid, info.getString("oaid"));
        assertEquals("android", info.getString("platform"));
        assertEquals(30, info.getIntValue("versionCode"));
        assertTrue(info.getIntValue("screenWidth") > 0);

        String did = ZSJavaScriptBridge.login();
        assertEquals(ZSUtils.oaid, did);
        // After the first login, clearing the oaid still yields the same id, which is stored in
        // LocalStorage under zs_did.
        ZSUtils.oaid = "";
        assertEquals(did, ZSJavaScriptBridge.login());
        assertEquals(did, LocalStorage.getInstance(app).get("zs_did"));

        ZSJavaScriptBridge.setClipboardData("invite-42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // Job 5
    @Test
    public void reportErrorPostsAlarm() {
        // Cleared so the alarm count covers only this test's reports.
        service.requests.clear();
        // This error text is not valid JSON and leads to no alarm; only the second, well-formed
        // error is posted, hence a count of one.
        ZSJavaScriptBridge.reportError("{\"title\":broken");
        ZSJavaScriptBridge.reportError("{\"title\":\"TypeError\",\"info\":\"x is undefined\"}");
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !alarms().isEmpty();
            }
        });
        assertEquals(1, alarms().size());
        assertEquals("TypeError", alarms().get(0).get("title"));
        assertEquals("x is undefined", alarms().get(0).get("info"));
    }

    // Job 6
    @Test
    public void verifiedRewardedCloseReportsGameLaunchWithUuid() {
        // gameUuid is filled in after the app info request, so the test waits for it before
        // comparing it with LocalStorage.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(manager.gameUuid);
            }
        });
        assertEquals("s3cr3t-wpcg2", service.received("/appinfo").get(0).params().get("appSecret"));
        assertEquals(manager.gameUuid, LocalStorage.getInstance(app).get("game_uuid"));

        Robolectric.buildActivity(Activity.class).setup();
        service.requests.clear();
        // Destroying first means the create below starts with no rv_1 ad left from before.
        ZSJavaScriptBridge.destroyRewardedAd("rv_1");
        ZSJavaScriptBridge.createRewardedVideoAd("rv_1");
        ZSJavaScriptBridge.loadRewardedVideoAd("rv_1");
        final ZURewardedVideoAd ad = AdManager.getInstance().rewardedVideoAds.get("rv_1");
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ad.ready;
            }
        });
        ZSJavaScriptBridge.showRewardedVideoAd("rv_1");
        // Showing the ad leads to a request on /rv, whose parameters carry the app name, the
        // channel and the same gameUuid.
        Await.until(receivedOn("/rv"));
        Map<String, String> params = service.received("/rv").get(0).params();
        assertEquals(manager.appName, params.get("app"));
        assertEquals("JL", params.get("channel"));
        assertEquals(manager.gameUuid, params.get("gameUuid"));
    }
}
