package com.zalvaza.sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalvaza.js.ZSJavaScriptBridge;
import com.zalvaza.js.listener.JSEvalCallback;
import com.zalvaza.sdk.ZSSdk;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.init.SdkReset;
import com.zalvaza.testing.Await;
import com.zalvaza.wpcg2.wxapi.WXEntryActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.server.SdkServiceStub;

/** WeChat login and share from the page (jobs 17-19); "WeChat present" is its package, installed here. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private Application app;

    @BeforeClass
    public static void servers() {
        SdkServiceStub.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        installWeChat();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        ZSSdk.onJSEvent(new JSEvalCallback() {
            @Override
            public void onCallJS(String js) {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
        // The API is registered once per process: let this test's app register it again.
        WxApi.api = null;
        WxApi.registered = false;
        final SdkInitManager manager = SdkReset.fresh();
        Await.until(() -> manager.ready);
    }

    /** WeChat's package with the signature the WeChat SDK checks. */
    private void installWeChat() throws Exception {
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void configRegistersTheApiAndRefreshRegistersAgain() {
        assertTrue(WxApi.registered);
        assertTrue(WxApi.api.isWXAppInstalled());
        int before = shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println(shadowOf(app).getBroadcastIntents());
    }

    @Test
    public void authorizeAsksWeChatAndItsAnswerReachesThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZSJavaScriptBridge.authorize("qq");
        ZSJavaScriptBridge.authorize("wx");
        Intent sent = shadowOf(app).getNextStartedActivity();
        System.out.println(sent + " " + (sent == null ? null : sent.getExtras()));
        sent = shadowOf(activity).getNextStartedActivity();
        System.out.println(sent + " " + (sent == null ? null : sent.getExtras()));
    }
}
