/*
 * Checks how page calls through ZSJavaScriptBridge reach the TurboAgent and GDTAction trackers,
 * whose calls are recorded as plain strings that the tests read back. Before each test the SDK
 * config is applied, while SdkManager, the tracker flags, the page tracker and both call lists are
 * put back to not started. From that state activeEvent is the call that starts the trackers.
 * Events sent before it are either held in pendingEvents or dropped.
 */
package com.zalvaza.dmp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.zalvaza.js.ZSJavaScriptBridge;
import com.zalvaza.sdk.flags.GdtFlags;
import com.zalvaza.sdk.flags.TurboFlags;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.init.SdkReset;
import com.zalvaza.sdk.manager.SdkManager;
import com.zalvaza.sdk.tracker.PageTracker;
import com.zalvaza.sdk.tracker.TrackerHolder;
import com.zalvaza.testing.Await;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.SdkServiceStub;

/** DMP events from the page (job 15): start on activeEvent, the week-stay queue, page tracking on resume/pause. */
@RunWith(RobolectricTestRunner.class)
public class ZDSdkTest {

    /**
     * Started once for the class, so it is already running when setUp waits for manager.ready.
     */
    @BeforeClass
    public static void servers() {
        SdkServiceStub.start();
    }

    /** SdkManager and its trackers outlive each test's app: back to "not started". */
    public static void resetTrackers() {
        // Clears both the started flag and the queue on the singleton; a week-stay event left
        // queued would otherwise be replayed into the next test's first activeEvent.
        SdkManager manager = SdkManager.getInstance();
        manager.initialized = false;
        manager.pendingEvents.clear();
        TurboFlags.initialized = false;
        GdtFlags.initialized = false;
        // With no page tracker and no current or last page, the next page starts with an empty
        // referrer, which the first PAGE_ENTER check in resumeAndPauseReachTheTrackers expects.
        TrackerHolder.pageTracker = null;
        PageTracker.currentPage = null;
        PageTracker.lastPage = null;
        // The recorded calls are read by index, as TurboAgent.calls.get(0) is, so both lists must
        // start empty.
        TurboAgent.calls.clear();
        GDTAction.calls.clear();
    }

    @Before
    public void setUp() {
        // The config is applied, the tracking SDKs are not started (no permission answer yet).
        final SdkInitManager manager = SdkReset.fresh();
        // Await.until then runs until the config is applied, so each test sees the config in place
        // and no tracker started.
        resetTrackers();
        Await.until(() -> manager.ready);
    }

    @Test
    public void activeEventStartsTrackersThatGetTheEvents() {
        // activeEvent sets SdkManager.initialized and initialises TurboAgent before any other
        // tracker call, so the init string is expected at index 0.
        ZSJavaScriptBridge.activeEvent();
        assertTrue(SdkManager.getInstance().initialized);
        assertEquals("TurboAgent.init(80001,wpcg2,JL,false)", TurboAgent.calls.get(0));
        assertTrue(TrackerHolder.pageTracker != null);

        ZSJavaScriptBridge.customEvent("{\"eventId\":\"boss\",\"params\":{\"hp\":1}}");
        // This event has no eventId, and the check below shows it never reaches GDTAction; it is
        // found by its hp value 2, since it has no name to search for.
        ZSJavaScriptBridge.customEvent("{\"params\":{\"hp\":2}}");
        ZSJavaScriptBridge.nextDayStayEvent();
        ZSJavaScriptBridge.weekStayEvent();
        assertTrue(GDTAction.calls.contains("GDTAction.logAction(boss,{\"hp\":1})"));
        assertTrue(TurboAgent.calls.contains("TurboAgent.onCustomEvent(boss,{\"hp\":1})"));
        assertFalse(GDTAction.calls.toString().contains("\"hp\":2"));
        assertTrue(TurboAgent.calls.contains("TurboAgent.onNextDayStay()"));
        assertTrue(TurboAgent.calls.contains("TurboAgent.onWeekStay()"));
    }

    @Test
    public void weekStayBeforeInitIsSentOnInit() {
        // Before activeEvent only the week-stay event is kept: the next-day and custom events are
        // dropped, so pendingEvents holds exactly one entry and TurboAgent has no calls.
        ZSJavaScriptBridge.weekStayEvent();
        ZSJavaScriptBridge.nextDayStayEvent();
        ZSJavaScriptBridge.customEvent("{\"eventId\":\"early\"}");
        assertTrue(TurboAgent.calls.isEmpty());
        assertEquals(1, SdkManager.getInstance().pendingEvents.size());

        // activeEvent replays the queued week-stay event and empties the queue; the dropped events
        // are not sent later.
        ZSJavaScriptBridge.activeEvent();
        assertTrue(TurboAgent.calls.contains("TurboAgent.onWeekStay()"));
        assertFalse(TurboAgent.calls.contains("TurboAgent.onNextDayStay()"));
        assertFalse(GDTAction.calls.toString().contains("early"));
        assertTrue(SdkManager.getInstance().pendingEvents.isEmpty());
    }

    @Test
    public void resumeAndPauseReachTheTrackers() {
        // setup() runs create, start and resume, and pause() follows, all before activeEvent, so
        // these lifecycle steps must leave both call lists empty.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup().pause();
        // Not started yet: the page changes go nowhere.
        assertTrue(TurboAgent.calls.isEmpty() && GDTAction.calls.isEmpty());
        ZSJavaScriptBridge.activeEvent();
        // After starting, resume, pause and resume give enter, leave and enter, which are the
        // three PAGE_ entries counted below.
        controller.resume().pause().resume();

        List<String> pages = new ArrayList<>();
        // GDTAction.calls also holds non-page calls, so only entries naming PAGE_ are kept, in
        // call order.
        for (String call : GDTAction.calls) {
            if (call.contains("PAGE_")) {
                pages.add(call);
            }
        }
        assertEquals(3, pages.size());
        assertEquals("GDTAction.logAction(PAGE_ENTER,{\"page\":\"android.app.Activity\",\"referrer\":\"\",\"newVisit\":1})", pages.get(0));
        // The duration depends on elapsed time, so only the text before its value is compared.
        assertTrue(pages.get(1), pages.get(1).startsWith("GDTAction.logAction(PAGE_LEAVE,{\"page\":\"android.app.Activity\",\"referrer\":\"\",\"duration\":"));
        // The page left is the referrer of the next one.
        assertTrue(pages.get(2), pages.get(2).contains("PAGE_ENTER,{\"page\":\"android.app.Activity\",\"referrer\":\"android.app.Activity\""));
        assertTrue(TurboAgent.calls.contains("TurboAgent.onPageResume(android.app.Activity)"));
        assertTrue(TurboAgent.calls.contains("TurboAgent.onPagePause(android.app.Activity)"));
    }
}
