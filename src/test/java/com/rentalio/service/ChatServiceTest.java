/*
 * Tests ChatService's handling of a script stored under SID, with results read back from
 * RedBagDatabase. Each test stores the script JSON through PreferenceUtils, saves a ScriptDepot
 * with a position and times, and starts the service with an intent whose extras choose what it
 * does. Type 0 checks a saved depot and files the messages due since the last one as chat logs.
 * Type 1 plays the script, and an intent with flag false stops playback. Results appear
 * asynchronously, so each test waits with Await before reading the database.
 */
package com.rentalio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rentalio.ChatTestSupport;
import com.rentalio.RedProxy;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.mode.bean.ChatLog;
import com.rentalio.mode.bean.ScriptDepot;
import com.zalvaza.testing.Await;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import stubs.server.ChatApiStub;
import stubs.server.SdkServiceStub;

/** ChatService's check of a stored script (type 0) when the app comes back, and a stop while it plays. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
    /**
     * Matches the id inside the stored script JSON.
     */
    private static final int SID = 55;
    /**
     * The shared database instance, reset before each test by ChatTestSupport.reset.
     */
    private RedBagDatabase db;

    @BeforeClass
    public static void startServers() {
        SdkServiceStub.start();
        ChatApiStub.start();
    }

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.reset();
        db = RedBagDatabase.getInstance();
        // Two text messages 10 s apart, followed by an end message.
        PreferenceUtils.saveScript(SID, "{\"id\":55,\"hz\":60,\"total_time\":2,\"detail\":["
                + "{\"id\":1,\"typedata\":\"text\",\"info\":\"a\",\"interval\":10},"
                + "{\"id\":2,\"typedata\":\"text\",\"info\":\"b\",\"interval\":10},"
                + "{\"id\":3,\"typedata\":\"end\",\"info\":\"\",\"interval\":0}]}");
    }

    /**
     * Saves a depot at the given position with 3 messages in all, an end time and the time of the
     * last message. It then creates the service and delivers one start command with stype 0 for
     * SID.
     */
    private ServiceController<ChatService> check(long endTime, long lastTime, int position) {
        ScriptDepot depot = new ScriptDepot(SID);
        depot.setPosition(position);
        depot.setTotalCount(3);
        depot.setEndTime(endTime);
        depot.setLastTime(lastTime);
        db.saveScriptDepot(depot);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatService.class)
                .putExtra("stype", 0).putExtra("sid", SID);
        // create() runs onCreate, and startCommand(0, 1) runs onStartCommand with flags 0 and
        // start id 1.
        return Robolectric.buildService(ChatService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void scriptThatEndedWhileAwayIsFiledWholeWithReconnectLine() {
        long now = System.currentTimeMillis();
        // The first message was played before the app went away: the rest is filed from the second on.
        ServiceController<ChatService> service = check(now - 1000, now - 5000, 1);
        // The reconnect log under 8888 and the removal of the depot both show the check has
        // finished.
        Await.until(() -> db.getChatLog(8888L) != null && db.getScriptDepot(SID) == null);

        List<ChatLog> logs = db.getChatLogs();
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).getChatMsg().contains("\"info\":\"b\""));
        assertTrue(db.getChatLog(8888L).getChatMsg().contains("重新接入聊天室"));
        // Two messages are counted for the script.
        assertEquals(2, db.getMsgCount(SID));
        // the count is kept under the script's own id: clearing the script clears it
        RedProxy.getInstance().clearScriptById(SID);
        assertEquals(0, db.getMsgCount(SID));
        service.destroy();
    }

    @Test
    public void scriptStillRunningMovesToTheMessageDueNow() {
        long now = System.currentTimeMillis();
        // 15 s since the last message: the second message is the current one, both are filed
        ServiceController<ChatService> service = check(now + 60000, now - 15000, 0);
        Await.until(() -> db.getScriptDepot(SID).getPosition() == 2);

        List<ChatLog> logs = db.getChatLogs();
        assertEquals(2, logs.size());
        assertTrue(logs.get(1).getChatMsg().contains("\"info\":\"b\""));
        service.destroy();
    }

    @Test
    public void stopIntentStopsAPlayingScriptUntilTheNextStart() throws Exception {
        // A short script: the second message follows the first after 1, and the end follows with
        // no wait.
        PreferenceUtils.saveScript(SID, "{\"id\":55,\"detail\":[{\"id\":1,\"typedata\":\"text\",\"interval\":1},"
                + "{\"id\":2,\"typedata\":\"text\",\"interval\":0},{\"id\":3,\"typedata\":\"end\",\"interval\":0}]}");
        // A new depot, with nothing played yet.
        db.saveScriptDepot(new ScriptDepot(SID));
        Intent play = new Intent(RuntimeEnvironment.getApplication(), ChatService.class)
                .putExtra("stype", 1).putExtra("sid", SID);
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class, play).create()
                .startCommand(0, 1);
        // Position 1 means the first message has been filed and the second is pending.
        Await.until(() -> db.getScriptDepot(SID).getPosition() == 1);
        Intent stop = new Intent(RuntimeEnvironment.getApplication(), ChatService.class).putExtra("flag", false);
        // The stop intent is delivered to the running instance as start id 2.
        service.get().onStartCommand(stop, 0, 2);
        // Two seconds is longer than the 1 s interval, so if playback had not stopped the second
        // message would have been filed.
        Thread.sleep(2000);
        assertEquals(1, db.getChatLogs().size());

        // Starting again with the play intent resumes playback. The script then runs to its end,
        // the depot is removed and the second message is filed.
        service.get().onStartCommand(play, 0, 3);
        Await.until(() -> db.getScriptDepot(SID) == null);
        assertEquals(2, db.getChatLogs().size());
        service.destroy();
    }
}
