// Stand-in for the Kwai (Kuaishou) conversion-tracking SDK, which is not served: each call is recorded as a
// log line, printed and kept in `calls`, in place of a report to the ad network.
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {
    /** Every call, in order, as "TurboAgent.method(args)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String line) {
        calls.add("TurboAgent." + line);
        System.out.println("[turbo] " + line);
    }

    public static void init(Context context, String appId, String appName, String channel, boolean debug) {
        record("init(" + appId + "," + appName + "," + channel + "," + debug + ")");
    }

    public static void onAppActive() {
        record("onAppActive()");
    }

    public static void onRegister() {
        record("onRegister()");
    }

    public static void onLogin() {
        record("onLogin()");
    }

    public static void onPay(double amount) {
        record("onPay(" + amount + ")");
    }

    public static void onNextDayStay() {
        record("onNextDayStay()");
    }

    public static void onWeekStay() {
        record("onWeekStay()");
    }

    public static void onCustomEvent(String name, JSONObject params) {
        record("onCustomEvent(" + name + "," + params + ")");
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume(" + activity.getClass().getName() + ")");
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause(" + activity.getClass().getName() + ")");
    }
}
