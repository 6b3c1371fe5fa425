/*
 * Forwards app and user events to two trackers, TurboAgent and GDTAction, behind one init. init
 * runs once per process: it copies the debug flag, starts TurboAgent when an app id is configured,
 * installs a PageTracker whose callback turns page enter and leave into GDT actions, logs
 * START_APP, then replays queued week-stay events. Every tracking method first checks initialized
 * and then calls each tracker only when its flag in TurboFlags or GdtFlags is set, so a missing
 * Turbo app id silences only that tracker.
 */
package com.zalvaza.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.zalvaza.dmp.sdk.ZDConfig;
import com.zalvaza.dmp.sdk.ZDSdk;
import com.zalvaza.sdk.flags.GdtFlags;
import com.zalvaza.sdk.flags.TurboFlags;
import com.zalvaza.sdk.log.SdkLogger;
import com.zalvaza.sdk.report.ReportConfig;
import com.zalvaza.sdk.tracker.PageTracker;
import com.zalvaza.sdk.tracker.TrackerCallback;
import com.zalvaza.sdk.tracker.TrackerHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The DMP side of ZDSdk: starts the Kwai tracker and the GDT action page tracker once, and hands
 * every event to the trackers that were started. Before init, events are dropped, except those
 * ZDSdk queues in pendingEvents.
 */
public class SdkManager {
    private static SdkManager instance;

    public boolean initialized = false;
    public final List<JSONObject> pendingEvents = new ArrayList<>();

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Runs once. The Kwai tracker starts only when the config gave its app id.
     */
    public synchronized void init(Context context, ZDConfig config) {
        // initialized is set before any tracker starts, so a second call returns at once even if a
        // later step threw on the first.
        if (initialized) {
            return;
        }
        initialized = true;
        TurboFlags.debug = config.isDebug();
        GdtFlags.debug = config.isDebug();
        if (!TextUtils.isEmpty(ReportConfig.turboAppId)) {
            // Uses the app name from ReportConfig and the config's channel; onAppActive follows
            // only after init.
            TurboAgent.init(context, ReportConfig.turboAppId, ReportConfig.turboAppName, config.getChannel(), config.isDebug());
            TurboFlags.initialized = true;
            TurboAgent.onAppActive();
        }
        TrackerHolder.pageTracker = new PageTracker(new TrackerCallback() {
            @Override
            public void onPageChange(boolean entered) {
                // On enter the page is currentPage; on leave it is lastPage, because
                // onActivityPaused clears currentPage before calling back.
                PageTracker.Page page = entered ? PageTracker.currentPage : PageTracker.lastPage;
                JSONObject params = new JSONObject();
                try {
                    params.put("page", page.name);
                    params.put("referrer", page.referrer);
                    // Enter events carry newVisit and leave events carry duration in milliseconds.
                    if (entered) {
                        params.put("newVisit", page.newVisit);
                    } else {
                        params.put("duration", page.duration);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GDTAction.logAction(entered ? "PAGE_ENTER" : "PAGE_LEAVE", params);
            }
        });
        // Unlike TurboFlags, the GDT flag is set whether or not any GDT setting is present.
        GdtFlags.initialized = true;
        // START_APP is logged with no parameters, once per init.
        GDTAction.logAction("START_APP", null);
        SdkLogger.getInstance().log("SDK init, channel=" + config.getChannel());
        // events that came before init
        for (JSONObject event : pendingEvents) {
            // Only events typed weekStayEvent are replayed through ZDSdk; other queued events are
            // cleared without being sent.
            if ("weekStayEvent".equals(event.optString("type"))) {
                ZDSdk.weekStayEvent();
            }
        }
        pendingEvents.clear();
    }

    /**
     * Goes only to TurboAgent; GDTAction gets no next-day event.
     */
    public void nextDayStayEvent() {
        if (!initialized) {
            SdkLogger.getInstance().error("SDK not init, nextDayStayEvent dropped");
            return;
        }
        SdkLogger.getInstance().log("nextDayStayEvent");
        if (TurboFlags.initialized) {
            TurboAgent.onNextDayStay();
        }
    }

    public void trackCustomEvent(String eventName, JSONObject params) {
        if (!initialized) {
            SdkLogger.getInstance().error("SDK not init, %s dropped", eventName);
            return;
        }
        if (TurboFlags.initialized) {
            // The same params object goes to both trackers.
            TurboAgent.onCustomEvent(eventName, params);
        }
        if (GdtFlags.initialized) {
            GDTAction.logAction(eventName, params);
        }
    }

    public void trackRegister(String userId, String way, boolean isSuccess) {
        if (!initialized) {
            SdkLogger.getInstance().error("SDK not init, register dropped");
            return;
        }
        if (TurboFlags.initialized) {
            TurboAgent.onRegister();
        }
        if (GdtFlags.initialized) {
            GDTAction.logAction("REGISTER", userParams(userId, way, isSuccess));
        }
    }

    public void trackLogin(String userId, String way, boolean isSuccess) {
        if (!initialized) {
            SdkLogger.getInstance().error("SDK not init, login dropped");
            return;
        }
        if (TurboFlags.initialized) {
            TurboAgent.onLogin();
        }
        if (GdtFlags.initialized) {
            GDTAction.logAction("LOGIN", userParams(userId, way, isSuccess));
        }
    }

    public void trackPay(String orderId, String productId, String productName, int productPrice, String productCategory, String coin, boolean succ, int number, boolean isFirst) {
        if (!initialized) {
            SdkLogger.getInstance().error("SDK not init, pay dropped");
            return;
        }
        if (TurboFlags.initialized) {
            // TurboAgent receives only the price; GDTAction gets the full order details below.
            TurboAgent.onPay(productPrice);
        }
        if (GdtFlags.initialized) {
            JSONObject params = new JSONObject();
            try {
                params.put("orderId", orderId);
                params.put("productId", productId);
                params.put("productName", productName);
                params.put("price", productPrice);
                params.put("category", productCategory);
                params.put("coin", coin);
                params.put("success", succ);
                params.put("number", number);
                params.put("first", isFirst);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("PURCHASE", params);
        }
    }

    /**
     * Shared by register and login; org.json's put removes the key for a null value, so a null
     * userId or way leaves that key out.
     */
    private static JSONObject userParams(String userId, String way, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("way", way);
            params.put("success", isSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
