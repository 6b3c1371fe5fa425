/*
 * Drives the page's statistics and user and pay calls through ZSJavaScriptBridge, then checks what
 * reaches the report server and the recording tracker classes. The server starts once per class.
 * Each test resets the init manager and trackers, waits for the config answer to be applied,
 * starts the tracking SDKs as after permissions, and records how many /report/ requests already
 * exist. The report and find helpers then look only past that mark and match on the type and event
 * parameters. That way a report left by an earlier test or by start-up never satisfies a lookup.
 */
package com.zalvaza.sas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalvaza.dmp.sdk.ZDSdkTest;
import com.zalvaza.js.ZSJavaScriptBridge;
import com.zalvaza.sdk.ZSSdk;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.init.SdkReset;
import com.zalvaza.testing.Await;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.server.SdkServiceStub;

/** Statistics (job 13) and user/pay events (job 14) from the page, once the config is applied and the trackers started. */
@RunWith(RobolectricTestRunner.class)
public class ZTSdkTest {
    /**
     * Static because the server is started once for the class, so its received list keeps growing
     * across all tests here.
     */
    private static SdkServiceStub service;
    /**
     * Index into the /report/ list where this test's requests begin. Everything before it belongs
     * to earlier tests or to this test's start-up.
     */
    private int seen;

    @BeforeClass
    public static void servers() {
        service = SdkServiceStub.start();
    }

    @Before
    public void setUp() {
        // fresh must run before waiting, because it clears ready; otherwise a ready flag left true
        // by an earlier test would end the wait at once.
        final SdkInitManager manager = SdkReset.fresh();
        ZDSdkTest.resetTrackers();
        Await.until(() -> manager.ready);
        // As MainActivity does once permissions are answered: the tracking SDKs start.
        ZSSdk.afterPermission();
        // Taken after afterPermission, so reports sent while the trackers start are not counted as
        // page events.
        seen = service.received("/report/").size();
    }

    /** The statistics report of this type and event name sent since setUp (waits for it). */
    private Map<String, String> report(final String type, final String event) {
        // A one-element array lets the lambda store the match, since a lambda can only capture
        // effectively final locals.
        final Map<String, String>[] found = new Map[1];
        // Keeps running the main looper until a matching report arrives, and fails with Await's
        // timeout if none does. Because each lookup waits, the assertions below need not follow
        // the order in which the reports were sent.
        Await.until(() -> (found[0] = find(type, event)) != null);
        return found[0];
    }

    private Map<String, String> find(String type, String event) {
        // Scans only the requests after seen, in arrival order, so the first match wins. Returning
        // null keeps report polling.
        for (SdkServiceStub.Request request : service.received("/report/").subList(seen, service.received("/report/").size())) {
            Map<String, String> params = request.params();
            // Calling equals on the expected value means a request lacking a type or event
            // parameter simply does not match. The custom_property lookup relies on the event
            // parameter being present as an empty string.
            if (type.equals(params.get("type")) && event.equals(params.get("event"))) {
                return params;
            }
        }
        return null;
    }

    @Test
    public void pageStatisticsReachTheReportServer() {
        ZSJavaScriptBridge.onEvent("level_up", "{\"k\":\"v\"}");
        // A parameter string that is not JSON: its report is still sent but carries no params key,
        // as asserted below.
        ZSJavaScriptBridge.onEvent("bad", "not json");
        ZSJavaScriptBridge.onEventBegin("fight", "");
        ZSJavaScriptBridge.onEventEnd("fight", "{\"win\":1}");
        // An end with no matching begin: its report has no duration key.
        ZSJavaScriptBridge.onEventEnd("never_begun", "");
        ZSJavaScriptBridge.onPageStart("shop");
        ZSJavaScriptBridge.onPageEnd("shop");
        ZSJavaScriptBridge.reportCustomProperty("vip", "3");

        Map<String, String> event = report("event", "level_up");
        assertEquals("{\"k\":\"v\"}", event.get("params"));
        // The config's statistics id stands in for ZTConfig's empty one.
        assertEquals("TD0000000000000000000000000000A1", event.get("appId"));
        assertEquals("JL", event.get("channel"));
        assertFalse(report("event", "bad").containsKey("params"));
        assertFalse(report("event_begin", "fight").containsKey("duration"));
        assertEquals("{\"win\":1}", report("event_end", "fight").get("params"));
        // The duration spans the begin and end calls, which run back to back, so only a
        // non-negative value is required.
        assertTrue(Long.parseLong(report("event_end", "fight").get("duration")) >= 0);
        assertFalse(report("event_end", "never_begun").containsKey("duration"));
        assertFalse(report("page_start", "shop").containsKey("duration"));
        assertTrue(Long.parseLong(report("page_end", "shop").get("duration")) >= 0);
        // The property key and value arrive wrapped as one JSON object, under an empty event name.
        assertEquals("{\"vip\":\"3\"}", report("custom_property", "").get("params"));
    }

    @Test
    public void userAndPayEventsReachEveryTracker() {
        ZSJavaScriptBridge.loginEvent("wx", "did-1", false);
        // The user id follows the second argument, and each later login or register overwrites it,
        // so it becomes did-2 next.
        assertEquals("did-1", CrashReport.getUserId());
        ZSJavaScriptBridge.registerEvent("wx", "did-2", false);
        assertEquals("did-2", CrashReport.getUserId());
        // An isInit payment goes to the DMP trackers only.
        ZSJavaScriptBridge.payEvent("wx", "o1", "t1", "gems", 600, "CNY", "order-1", false, 2, true);
        ZSJavaScriptBridge.payEvent("wx", "o2", "t2", "gems", 600, "CNY", "order-2", false, 3, false);

        assertEquals("{\"userId\":\"did-1\"}", report("login", "").get("params"));
        assertEquals("{\"userId\":\"did-2\"}", report("register", "").get("params"));
        // Only the payment without the isInit flag reaches the report server. The loop then checks
        // that no request body since seen mentions order-1.
        assertTrue(report("pay", "").get("params").contains("\"orderId\":\"order-2\""));
        for (SdkServiceStub.Request request : service.received("/report/").subList(seen, service.received("/report/").size())) {
            assertFalse(request.body.contains("order-1"));
        }

        assertTrue(TurboAgent.calls.contains("TurboAgent.onLogin()"));
        assertTrue(TurboAgent.calls.contains("TurboAgent.onRegister()"));
        // Both payments reach TurboAgent, with the amount 600 passed as a double, hence the prefix
        // with 600.0.
        assertEquals(2, count(TurboAgent.calls, "TurboAgent.onPay(600.0)"));
        // In the GDT login action, the first bridge argument becomes userId and the second becomes
        // way.
        assertTrue(GDTAction.calls.contains("GDTAction.logAction(LOGIN,{\"userId\":\"wx\",\"way\":\"did-1\",\"success\":false})"));
        assertEquals(2, count(GDTAction.calls, "GDTAction.logAction(PURCHASE,"));
    }

    /**
     * Counts the recorded calls that start with the prefix, so a bare method prefix matches every
     * call to it. The loop holds the list's own monitor so it cannot interleave with appends made
     * under that lock.
     */
    private static int count(Iterable<String> calls, String prefix) {
        int n = 0;
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    n++;
                }
            }
        }
        return n;
    }
}
