/*
 * Feeds text messages one at a time into a ChatMsgHandler and records KickEvents from the default
 * EventBus to see when the handler bans the user. The running count is kept in the database's
 * FloodMsg record, which reset deletes. The ban is read back through PreferenceUtils.getKick.
 * Tests move time forward by aging that record or the ban's day, not by waiting.
 */
package com.rentalio.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.rentalio.ChatActivity;
import com.rentalio.ChatTestSupport;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.mode.KickEvent;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.FloodMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.server.ChatApiStub;
import stubs.server.SdkServiceStub;

/** The flood rule: 10 messages or 5 repeats within a minute ban until the next day. */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgHandlerTest {
    private final Kicks kicks = new Kicks();
    private ChatMsgHandler handler;

    public static class Kicks {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onEvent(KickEvent event) {
            types.add(event.getType());
        }
    }

    @BeforeClass
    public static void startServers() {
        SdkServiceStub.start();
        // Both stub servers start once for the whole class, before any handler is built.
        ChatApiStub.start();
    }

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.reset();
        // A null argument is passed because the tests call only handleChatMsg.
        handler = new ChatMsgHandler(null);
        EventBus.getDefault().register(kicks);
    }

    @After
    public void tearDown() {
        // Unregistered so this test's subscriber does not collect events from the next one.
        EventBus.getDefault().unregister(kicks);
    }

    private void send(String... texts) {
        for (String text : texts) {
            ChatMsg msg = new ChatMsg();
            msg.setTypedata("text");
            msg.setInfo(text);
            msg.setMsgtype(1);
            handler.handleChatMsg(msg);
        }
    }

    @Test
    public void tenMessagesInAMinuteBan() {
        send("1", "2", "3", "4", "5", "6", "7", "8", "9");
        assertEquals(0, kicks.types.size());
        send("10");
        // The tenth message within the minute produces one kick of type 1 and a stored kick of 1.
        // The nine before it produced none.
        assertEquals(1, (int) kicks.types.get(0));
        assertEquals(1, PreferenceUtils.getKick());
    }

    @Test
    public void fiveRepeatsBanButAnOtherMessageOrAMinuteStartsAgain() {
        send("a", "a", "a", "a", "b", "b", "b", "b");
        // Four a's and then four b's produce no kick. The change of text restarts the repeat
        // count, and eight messages are under ten.
        assertEquals(0, kicks.types.size());
        // a minute later the count starts again
        RedBagDatabase db = RedBagDatabase.getInstance();
        FloodMsg record = db.getFloodMsg();
        // Moving the send time back 61 seconds puts it just past the minute, so the next b starts
        // a new window with count 1. Four more b's then make five repeats and one kick.
        record.setSendTime(record.getSendTime() - 61000);
        db.saveFloodMsg(record);
        send("b");
        assertEquals(1, db.getFloodMsg().getSendCount());
        send("b", "b", "b", "b");
        assertEquals(1, kicks.types.size());
    }

    @Test
    public void nextDayLiftsTheBanAndFloodingBansAgain() {
        send("x", "x", "x", "x", "x");
        assertEquals(1, PreferenceUtils.getKick());
        // the ban was marked on a day before today
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putInt("", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1).commit();

        // Creating ChatActivity is what checks the ban's day. With that day before today, it sets
        // the kick back to 0 and deletes the flood record, after which five repeats ban again.
        Robolectric.buildActivity(ChatActivity.class).setup().destroy();
        assertEquals(0, PreferenceUtils.getKick());
        assertNull(RedBagDatabase.getInstance().getFloodMsg());

        send("y", "y", "y", "y", "y");
        assertEquals(1, PreferenceUtils.getKick());
    }
}
