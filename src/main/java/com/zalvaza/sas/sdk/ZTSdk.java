/*
 * All state is static. initSdk stores the application context and the config, and every public
 * method turns its arguments into a JSON params string before passing it to report, which builds
 * the request. Begin and page-start times are kept in two maps keyed by name and guarded by their
 * own locks, so each end finds and removes its matching start. A second begin under the same name
 * overwrites the first.
 */
package com.zalvaza.sas.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalvaza.sdk.http.HttpClient;
import com.zalvaza.sdk.http.HttpRequest;
import com.zalvaza.sdk.td.TdConfig;
import com.zalvaza.sdk.util.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics client. After initSdk every call is posted to the report server with the app id,
 * channel, event type and name, and its params; an end reports the time since its begin, a page
 * end the time since its page start. Calls before initSdk are dropped.
 */
public class ZTSdk {
    private static Context context;
    private static ZTConfig config;
    private static final Logger logger = new Logger("ZS_TD");
    private static final Map<String, Long> eventBegins = new HashMap<>();
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static void initSdk(Context ctx, ZTConfig ztConfig) {
        // Keeps the application context, so an activity passed in is not held by the static field.
        context = ctx.getApplicationContext();
        config = ztConfig;
        // The logger prints only when the config's debug flag is set.
        logger.enabled = ztConfig.debug;
    }

    public static void loginEvent(String userId) {
        report("login", "", userParams(userId), null);
    }

    public static void registerEvent(String userId) {
        report("register", "", userParams(userId), null);
    }

    public static void payEvent(String productName, String currency, String orderId, int payPoint) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("productName", productName);
        params.put("currency", currency);
        params.put("orderId", orderId);
        // payPoint is serialized as a JSON number and the other fields as strings.
        params.put("payPoint", payPoint);
        report("pay", "", JSON.toJSONString(params), null);
    }

    public static void onEvent(Context ctx, String event, Map params) {
        // params is a raw Map, so any types fastjson can serialize are accepted; a null params
        // leaves the params field out of the form.
        report("event", event, params == null ? null : JSON.toJSONString(params), null);
    }

    public static void onEventBegin(Context ctx, String event, Map params) {
        // Start times are recorded only after initSdk, since report would drop the begin anyway.
        if (config != null) {
            synchronized (eventBegins) {
                eventBegins.put(event, System.currentTimeMillis());
            }
        }
        report("event_begin", event, params == null ? null : JSON.toJSONString(params), null);
    }

    public static void onEventEnd(Context ctx, String event, Map params) {
        Long begin;
        synchronized (eventBegins) {
            // The begin is removed, so a repeated end has no duration: a begin at 1000 and an end
            // at 4000 send duration 3000, and a second end sends none.
            begin = eventBegins.remove(event);
        }
        report("event_end", event, params == null ? null : JSON.toJSONString(params), begin);
    }

    public static void onPageStart(Context ctx, String pageName) {
        if (config != null) {
            synchronized (pageStarts) {
                pageStarts.put(pageName, System.currentTimeMillis());
            }
        }
        report("page_start", pageName, null, null);
    }

    public static void onPageEnd(Context ctx, String pageName) {
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(pageName);
        }
        report("page_end", pageName, null, start);
    }

    public static void reportCustomProperty(Context ctx, JSONObject property) {
        // property must not be null.
        report("custom_property", "", property.toString(), null);
    }

    private static String userParams(String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return JSON.toJSONString(params);
    }

    /**
     * since: when the pair began, for the duration; null when the call is no end of a pair or its
     * begin was not seen.
     */
    private static void report(String type, String event, String params, Long since) {
        if (config == null) {
            return;
        }
        HashMap headers = new HashMap();
        HashMap form = new HashMap();
        // An empty appId falls back to TdConfig.appId.
        form.put("appId", TextUtils.isEmpty(config.appId) ? TdConfig.appId : config.appId);
        form.put("channel", config.channel);
        form.put("type", type);
        form.put("event", event);
        if (params != null) {
            form.put("params", params);
        }
        if (since != null) {
            // For example, since 1000 and a current time of 4500 give "3500" ms.
            form.put("duration", String.valueOf(System.currentTimeMillis() - since));
        }
        logger.debug("%s %s %s", type, event, params);
        HttpRequest request = new HttpRequest();
        // The base comes from the zs.report.url system property, or the built-in default when it
        // is unset; the query string selects the report action.
        request.url = System.getProperty("zs.report.url", "https://report.example") + "/?s=Eventstat.report";
        request.headers = headers;
        request.params = form;
        request.method = 1;
        request.retryCount = 3;
        // The callback is null, so the outcome of the send is not seen here.
        HttpClient.getInstance().send(context, request, null);
    }
}
