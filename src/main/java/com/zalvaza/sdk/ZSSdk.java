/*
 * Starts the SDK from the host Application and shares state through the SdkInitManager singleton.
 * It reads the app id and channel from manifest meta-data into that singleton, wires the JsBridge
 * singleton into BridgeProvider, and registers the lifecycle, chat and OAID listeners with that
 * manager. It then sends a config request whose callback gets the same manager. The other static
 * methods only forward host calls to these singletons.
 */
package com.zalvaza.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bun.miitmdid.core.MdidSdk;
import com.zalvaza.js.listener.JSEvalCallback;
import com.zalvaza.sdk.bridge.JsBridge;
import com.zalvaza.sdk.http.HttpClient;
import com.zalvaza.sdk.http.HttpRequest;
import com.zalvaza.sdk.init.ActivityLifecycleListener;
import com.zalvaza.sdk.init.InitDataCallback;
import com.zalvaza.sdk.init.OaidListener;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.listener.GameLoadResult;
import com.zalvaza.sdk.listener.SdkLoadResult;
import com.zalvaza.sdk.provider.BridgeProvider;
import com.zalvaza.third.vnt.RedSdk;

import java.util.HashMap;

/**
 * The host app's entry to the SDK: start-up, the JS bridge callback and the load callbacks.
 */
public class ZSSdk {

    /**
     * Fills SdkInitManager from the manifest, sets up the JS bridge, the activity listener, the chat
     * SDK and the OAID request, and asks the SDK service for the config.
     */
    public static void initSdk(Application application, ZSConfig config) {
        SdkInitManager manager = SdkInitManager.getInstance();
        manager.application = application;
        manager.debug = config.debug;
        manager.appName = application.getString(R.string.app_name);
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            manager.appId = metaData.getString("ZS_APP_ID");
            manager.channel = metaData.getString("ZS_APP_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is only printed, so appId and channel keep
            // their previous values and the config request below still sends them.
            e.printStackTrace();
        }

        JsBridge bridge = JsBridge.getInstance();
        bridge.context = application;
        bridge.debug = config.debug;
        // The provider gets the same singleton, so it sees the context and debug flag set just
        // above.
        BridgeProvider.bridge = bridge;

        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(manager));
        RedSdk.init(application);
        new MdidSdk().InitSdk(application, new OaidListener(manager));

        HashMap params = new HashMap();
        params.put("appId", manager.appId);
        params.put("channel", manager.channel);
        HttpRequest request = new HttpRequest();
        request.url = System.getProperty("zs.service.url", "https://service.example") + "/config";
        request.headers = new HashMap();
        request.params = params;
        request.method = 0;
        request.retryCount = 3;
        HttpClient.getInstance().send(application, request, new InitDataCallback(manager));
    }

    /**
     * Every JS string for the page goes to this callback.
     */
    public static void onJSEvent(JSEvalCallback callback) {
        // A single field holds the callback, so each call replaces the one set before.
        JsBridge.getInstance().jsEvalCallback = callback;
    }

    public static void afterPermission() {
        SdkInitManager.getInstance().start();
    }

    public static void onSdkLoadResult(SdkLoadResult result) {
        SdkInitManager.getInstance().addSdkCallback(result);
    }

    public static void onGameLoadResult(GameLoadResult result) {
        SdkInitManager.getInstance().addGameCallback(result);
    }

    public static void appLoadResult() {
        SdkInitManager.getInstance().flushAppCallbacks();
    }
}
