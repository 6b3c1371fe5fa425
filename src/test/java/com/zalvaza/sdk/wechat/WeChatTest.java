/*
 * Exercises WeChat authorization and sharing started from the page through ZSJavaScriptBridge,
 * with Robolectric standing in for the WeChat app. setUp installs a package with WeChat's name and
 * signature, routes page callbacks into Cocos2dxJavascriptJavaBridge.evaluated, clears WxApi's
 * registration, and waits for the config to be applied. Outgoing requests are read back as the
 * shadow application's started activities or sent broadcasts. WeChat's replies are delivered by
 * creating WXEntryActivity with a reply intent.
 */
package com.zalvaza.sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;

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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Random;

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
        // Cleared so the index-based assertions see only this test's JavaScript.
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
        // A private static field, so it is made accessible and read with a null receiver.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        // Installed again for each test, since one test deletes the package.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void configRegistersTheApiAndRefreshRegistersAgain() {
        // Registration already happened while setUp waited for the config to be applied.
        assertTrue(WxApi.registered);
        assertEquals(1, registrations());
        // The refresh broadcast reaches its receiver only once the main looper idles; it then
        // registers again, raising the count to 2.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, registrations());
    }

    /** The registrations the WeChat SDK sent to WeChat. */
    private int registrations() {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void authorizeAsksWeChatAndItsAnswerReachesThePage() {
        Robolectric.buildActivity(Activity.class).setup();
        // Only "wx" leads to WeChat; "qq" starts no activity.
        ZSJavaScriptBridge.authorize("qq");
        assertNull(shadowOf(app).getNextStartedActivity());
        ZSJavaScriptBridge.authorize("wx");
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode keeps its default 0, so the page gets the code. The second reply reuses the
        // object with the cancel code, so the page gets -2 with errStr instead.
        resp.code = "CODE1";
        answer(resp);
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancelled";
        answer(resp);
        // The page calls can arrive through the looper, so they are awaited, not read at once.
        Await.until(() -> Cocos2dxJavascriptJavaBridge.evaluated.size() >= 2);
        assertEquals("zsCall.onAuthorize(0,'CODE1');", Cocos2dxJavascriptJavaBridge.evaluated.get(0));
        assertEquals("zsCall.onAuthorize(-2,'cancelled');", Cocos2dxJavascriptJavaBridge.evaluated.get(1));
    }

    /** WeChat delivers its answer to the app's WXEntryActivity. */
    private void answer(SendAuth.Resp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // Content, SDK version and package go both into their own extras and into the call that
        // fills _mmessage_checksum, so they must change together.
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        // Only create is driven; the reply is consumed when the activity is created.
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
    }

    @Test
    public void authorizeWithoutWeChatAnswersAtOnce() {
        // With the package gone, authorize answers the page at once with -1 and starts nothing.
        shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
        ZSJavaScriptBridge.authorize("wx");
        Await.until(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        assertEquals("zsCall.onAuthorize(-1,'微信没有初始化');", Cocos2dxJavascriptJavaBridge.evaluated.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareSendsAWebPageWithItsThumbnail() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        File thumb = new File(app.getCacheDir(), "thumb.png");
        // A 64 by 64 image whose PNG file stays well under 32 KB.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ZSJavaScriptBridge.shareAppMessage("https://game.example/s", "Title", "Desc", thumb.getPath(), "open-1", 1);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("https://game.example/s", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Title", sent.getStringExtra("_wxobject_title"));
        assertEquals("Desc", sent.getStringExtra("_wxobject_description"));
        assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The file's thumbnail, within WeChat's 32 KB, goes as PNG; a larger one is re-encoded as JPEG;
        // without a file the launcher icon goes as PNG.
        byte[] thumbData = sent.getByteArrayExtra("_wxobject_thumbdata");
        // 0x89 is the first byte of the PNG signature, so the small file goes out as PNG.
        assertEquals((byte) 0x89, thumbData[0]);
        assertEquals(64, BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length).getWidth());
        // Random pixels compress poorly, so this 128 by 128 PNG exceeds 32 KB. The fixed seed
        // keeps the size the same on every run.
        int[] noise = new int[128 * 128];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            // Setting the top byte makes every pixel fully opaque.
            noise[i] = random.nextInt() | 0xFF000000;
        }
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(noise, 128, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(thumb.length() > 32 * 1024);
        ZSJavaScriptBridge.shareAppMessage("https://game.example/s", "Title", "Desc", thumb.getPath(), "open-1", 1);
        thumbData = shadowOf(app).getNextStartedActivity().getByteArrayExtra("_wxobject_thumbdata");
        // 0xFF is the first byte of a JPEG, so the oversized file was re-encoded, and the result
        // fits in 32 KB.
        assertEquals((byte) 0xFF, thumbData[0]);
        assertTrue(thumbData.length <= 32 * 1024);
        // A path that does not exist, and scene 0 passed straight through.
        ZSJavaScriptBridge.shareAppMessage("https://game.example/s", "Title", "Desc", "/no/such.png", "open-1", 0);
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals((byte) 0x89, sent.getByteArrayExtra("_wxobject_thumbdata")[0]);
    }
}
