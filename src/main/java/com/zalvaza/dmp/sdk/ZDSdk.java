/*
 * Static entry points that forward lifecycle hooks and analytics events to the SdkManager
 * singleton and two reporting backends. The pause and resume hooks do nothing until SdkManager
 * reports it is initialized. After that, each backend is gated by its own initialized flag, and in
 * debug mode a backend that is not ready logs "SDK init error" instead. weekStayEvent queues a
 * JSON event while the manager is uninitialized, whereas the other events go straight to
 * SdkManager.
 */
package com.zalvaza.dmp.sdk;

import android.app.Activity;
import android.content.Context;

import com.kwai.monitor.log.TurboAgent;
import com.zalvaza.sdk.flags.GdtFlags;
import com.zalvaza.sdk.flags.TurboFlags;
import com.zalvaza.sdk.log.SdkLogger;
import com.zalvaza.sdk.manager.SdkManager;
import com.zalvaza.sdk.tracker.PageTracker;
import com.zalvaza.sdk.tracker.TrackerCallback;
import com.zalvaza.sdk.tracker.TrackerHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ZDSdk {
    public static void onResume(Activity activity) {
        // Before initialization the resume is dropped, not queued.
        if (SdkManager.getInstance().initialized) {
            if (TurboFlags.initialized) {
                TurboAgent.onPageResume(activity);
            } else if (TurboFlags.debug) {
                SdkLogger.getInstance().error("SDK init error");
            }
            if (GdtFlags.initialized) {
                // This check is true for every non-null argument, so it only filters out null.
                if (activity instanceof Activity) {
                    String name = activity.getClass().getName();
                    int hashCode = activity.hashCode();
                    if (TrackerHolder.pageTracker != null) {
                        PageTracker tracker = TrackerHolder.pageTracker;
                        // The new page is built from the class name, an empty string, the current
                        // time and the previous page, and it replaces the static currentPage.
                        PageTracker.currentPage = PageTracker.createPage(name, "", System.currentTimeMillis(), PageTracker.lastPage);
                        // the page counts as a new visit unless this activity was already recorded
                        PageTracker.currentPage.newVisit = !PageTracker.visitedHashes.remove(hashCode) ? 1 : 0;
                        TrackerCallback callback = tracker.callback;
                        // onPageChange fires only when a callback is registered and automatic
                        // tracking is enabled.
                        if (callback != null && PageTracker.autoTrack) {
                            callback.onPageChange(true);
                        }
                    }
                }
            } else if (GdtFlags.debug) {
                SdkLogger.getInstance().error("SDK init error");
            }
        }
    }

    public static void onPause(Activity activity) {
        if (SdkManager.getInstance().initialized) {
            if (TurboFlags.initialized) {
                TurboAgent.onPagePause(activity);
            } else if (TurboFlags.debug) {
                SdkLogger.getInstance().error("SDK init error");
            }
            if (GdtFlags.initialized) {
                // The tracker receives null, not the paused activity.
                if (activity instanceof Activity && TrackerHolder.pageTracker != null) {
                    TrackerHolder.pageTracker.onActivityPaused(null);
                }
            } else if (GdtFlags.debug) {
                SdkLogger.getInstance().error("SDK init error");
            }
        }
    }

    public static void weekStayEvent() {
        SdkManager manager = SdkManager.getInstance();
        if (manager.initialized) {
            SdkLogger.getInstance().log("weekStayEvent");
            if (TurboFlags.initialized) {
                TurboAgent.onWeekStay();
            } else if (TurboFlags.debug) {
                SdkLogger.getInstance().error("SDK init error");
            }
        } else {
            // queue the event until the SDK has been initialized
            SdkLogger.getInstance().log("SDK is init, weekStayEvent after run");
            // Only the "type" key is stored, so the queued entry carries no time of the original
            // call.
            JSONObject object = new JSONObject();
            try {
                object.put("type", "weekStayEvent");
                manager.pendingEvents.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void nextDayStayEvent() {
        SdkManager.getInstance().nextDayStayEvent();
    }

    public static void customEvent(String eventName, JSONObject dataObj) {
        SdkManager.getInstance().trackCustomEvent(eventName, dataObj);
    }

    public static void payEvent(String orderId, String productId, String productName, int productPrice, String productCategory, String coin, boolean succ, int number) {
        // This shorter overload always reports the payment as not a first purchase.
        payEvent(orderId, productId, productName, productPrice, productCategory, coin, succ, number, false);
    }

    public static void registerEvent(String userId, String way, boolean isSuccess) {
        SdkManager.getInstance().trackRegister(userId, way, isSuccess);
    }

    public static void loginEvent(String userId, String way, boolean isSuccess) {
        SdkManager.getInstance().trackLogin(userId, way, isSuccess);
    }

    public static void payEvent(String orderId, String productId, String productName, int productPrice, String productCategory, String coin, boolean succ, int number, boolean isFirst) {
        SdkManager.getInstance().trackPay(orderId, productId, productName, productPrice, productCategory, coin, succ, number, isFirst);
    }

    public static void initSdk(Context context, ZDConfig config) {
        // The pause and resume hooks stay no-ops until this leaves SdkManager's initialized flag
        // set.
        SdkManager.getInstance().init(context, config);
    }
}
