/*
 * A lazily created singleton whose public fields are set from outside. AdManager and AuthCallback
 * send every page script through evaluate, so registering jsEvalCallback is what lets the page
 * receive them.
 */
package com.zalvaza.sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.zalvaza.js.listener.JSEvalCallback;
import com.zalvaza.sdk.adbridge.AdManager;
import com.zalvaza.sdk.core.ZsSdkLogger;

import java.util.HashMap;

/**
 * The SDK side of the page bridge: the app context, the resumed activity, the device info the page
 * reads, and the host's JSEvalCallback that every JS string for the page goes through.
 */
public class JsBridge {
    private static JsBridge instance;

    public Context context;
    public Activity activity;
    public boolean debug;
    public final HashMap<String, Object> systemInfo = new HashMap<>();
    public JSEvalCallback jsEvalCallback;

    public static synchronized JsBridge getInstance() {
        if (instance == null) {
            instance = new JsBridge();
        }
        return instance;
    }

    /**
     * Hands the JS string to the host; without a registered callback it is only logged.
     */
    public void evaluate(String js) {
        // Reads the field once, so a callback cleared between the check and the call cannot turn
        // into a call on null.
        JSEvalCallback callback = jsEvalCallback;
        if (callback == null) {
            ZsSdkLogger.getInstance().debug("no JS callback for %s", js);
            return;
        }
        callback.onCallJS(js);
    }

    /**
     * Returns the shared AdManager singleton; there is no separate session per bridge.
     */
    public AdManager getAdSession() {
        return AdManager.getInstance();
    }
}
