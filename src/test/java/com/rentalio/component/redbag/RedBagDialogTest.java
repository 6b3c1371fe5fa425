/*
 * Drives red-packet dialogs under Robolectric against stubbed chat and SDK servers. It checks what
 * a dialog records on the message, what it sends to the server, and how many claimant rows it asks
 * the detail screen to show. The first test follows the whole chat path: open the chat, tap a red
 * row, open the packet, wait for the knock request and the new balance, then start the detail
 * activity from the captured intent and send an emoji from it. The other tests build packets with
 * packet(), store a user with me() and build dialogs with dialog(), whose listener keeps the last
 * updated message in the updated field.
 */
package com.rentalio.component.redbag;

import static com.rentalio.ChatScreens.last;
import static com.rentalio.ChatScreens.next;
import static com.rentalio.ChatScreens.open;
import static com.rentalio.ChatScreens.register;
import static com.rentalio.ChatScreens.request;
import static com.rentalio.ChatScreens.row;
import static com.rentalio.ChatScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import com.rentalio.ChatActivity;
import com.rentalio.ChatScreens;
import com.rentalio.ChatTestSupport;
import com.rentalio.R;
import com.rentalio.RedBagDetailActivity;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.RedBag;
import com.rentalio.mode.bean.RedDetail;
import com.rentalio.mode.bean.UserInfo;
import com.zalvaza.testing.Await;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.ChatApiStub;
import stubs.server.SdkServiceStub;

/** Job 26 and the red-packet rules of RedBagDialog. */
@RunWith(RobolectricTestRunner.class)
public class RedBagDialogTest {
    /**
     * Static because the servers start once per class; request() later looks up the calls this
     * stub logged.
     */
    private static ChatApiStub api;
    private Activity host;
    /**
     * Holds the message last passed to onRedBagUpdated, so a test can inspect what the dialog
     * changed after a click.
     */
    private final AtomicReference<ChatMsg> updated = new AtomicReference<>();

    @BeforeClass
    public static void startServers() {
        SdkServiceStub.start();
        api = ChatApiStub.start();
    }

    @After
    public void tearDown() {
        ChatScreens.closeAll();
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then, so delayed work
     * posted by the dialog runs without real waiting; idle(0) runs only what is due now.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Resets shared test state and stores user 1001 named "me" as the current user. It then builds
     * a fresh host activity, so it must run before dialog() or nextDetail(), which both use host.
     */
    private UserInfo me() throws Exception {
        ChatTestSupport.reset();
        UserInfo user = new UserInfo();
        user.setId(1001);
        user.setName("me");
        RedBagDatabase.getInstance().saveUserInfo(user);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        return user;
    }

    /** A packet with one claimant row per interval (ids 100.., money 1.00, 2.00, ..., row 1 the best luck). */
    private static ChatMsg packet(int msgtype, long startedAgo, long endsIn, float... intervals) {
        List<RedDetail> rec = new ArrayList<>();
        for (int i = 0; i < intervals.length; i++) {
            RedDetail detail = new RedDetail();
            detail.setId(100 + i);
            detail.setName("r" + i);
            detail.setMoney(1 + i);
            detail.setInterval(intervals[i]);
            detail.setLuckdata(i == 1 ? 1 : 0);
            rec.add(detail);
        }
        RedBag bag = new RedBag();
        bag.setTitle("大吉大利");
        bag.setNum(rec.size());
        bag.setAmount("6.00");
        bag.setRec(rec);
        ChatMsg msg = new ChatMsg();
        msg.setTypedata("red");
        msg.setMsgtype(msgtype);
        msg.setRed(bag);
        // Times are relative to now: startedAgo 3500 puts the start 3.5 s back, and a negative
        // endsIn such as -1 puts the end time in the past, which the tests use as an expired
        // packet.
        msg.setRedStartTime(System.currentTimeMillis() - startedAgo);
        msg.setRedOverTime(System.currentTimeMillis() + endsIn);
        return msg;
    }

    /**
     * The tests pass mode 0 when they only click the details link and mode 1 when they click open.
     */
    private RedBagDialog dialog(int mode, ChatMsg msg) {
        RedBagDialog dialog = new RedBagDialog(host, mode, msg);
        dialog.setListener(new RedBagDialog.OnRedBagStateListener() {
            @Override
            public void onRedBagUpdated(ChatMsg message) {
                updated.set(message);
            }
        });
        return dialog;
    }

    private Intent nextDetail() {
        // Waits until some intent has been started from host, then removes it from the queue so
        // the next call sees the following one.
        Await.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Opens the details link of an opened packet: the number of claimant rows it asks to show. */
    private int shownRows(ChatMsg msg) {
        dialog(0, msg).findViewById(R.id.reddetail).performClick();
        idle(1000);
        // The default -1 shows up if the intent carries no row count.
        return nextDetail().getIntExtra("redshowcount", -1);
    }

    @Test
    public void openRedPacketClaimsShowsDetailAndSendsEmoji() throws Exception {
        register(true);
        final ChatActivity chat = open();
        // The red message is looked up only after the list has filled, because the stub's messages
        // arrive asynchronously.
        Await.until(() -> ChatScreens.messages(chat).size() >= 4);
        ChatMsg red = last(chat, "red");
        row(chat, red).findViewById(R.id.stroke_red).performClick();
        idle(1000);
        RedBagDialog dialog = (RedBagDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.red_open).performClick();
        idle(1000);

        // Both the knock request for packet 501 and the stored balance of 11.20 arrive
        // asynchronously, so the test waits for both before asserting either.
        Await.until(() -> request(api, "script/knock", "red_id", "501") != null
                && "11.20".equals(RedBagDatabase.getInstance().getUserInfo().getMoney()));
        assertEquals("1.2", request(api, "script/knock", "red_id", "501").params.get("money"));
        assertTrue(red.isClickRed() && red.isReceived());
        Await.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
        // start() builds the detail activity from the intent that next() returns for that class
        // name.
        RedBagDetailActivity detail = start(RedBagDetailActivity.class, next(RedBagDetailActivity.class.getName()));
        assertEquals("1.2", text(detail, R.id.red_je));
        // Reads as one of three packets claimed.
        assertEquals("领取1/3个", text(detail, R.id.red_info));
        ViewGroup rows = detail.findViewById(R.id.redListView);
        assertEquals("tester", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        detail.findViewById(R.id.faceLayout).performClick();
        // The emoji grid is the first child of emojiLayout, and its adapter fills asynchronously,
        // so the count of 4 is awaited.
        final GridView emoji = (GridView) ((ViewGroup) detail.findViewById(R.id.emojiLayout)).getChildAt(0);
        Await.until(() -> emoji.getAdapter().getCount() == 4);
        // a recycled cell drops its old icon as soon as it is rebound
        final ImageView cell = (ImageView) emoji.getAdapter().getView(0, null, emoji);
        Await.until(() -> cell.getDrawable() instanceof BitmapDrawable);
        Drawable old = cell.getDrawable();
        // Rebinding the same view to position 1 must replace the drawable shown for position 0.
        emoji.getAdapter().getView(1, cell, emoji);
        assertNotSame(old, cell.getDrawable());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.emojiLayout).getVisibility());
        // Clicking position 1 sends the second emoji, emoji/2.png under the stub's base URL, as an
        // img message in the chat; the detail screen then finishes.
        emoji.performItemClick(null, 1, 1);
        idle(0);
        assertEquals(api.baseUrl + "emoji/2.png", last(chat, "img").getInfo());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void claimantsShowByIntervalWithTheUsersRowAndAllOnceExpired() throws Exception {
        // With intervals 1, 2, 3 the rows fall due at the running sums 1, 1+2=3 and 1+2+3=6
        // seconds after the start, which gives the due times below.
        UserInfo user = me();
        // own packet sent 3.5 s ago: rows due at 1 s and 3 s show, the one due at 6 s does not
        assertEquals(2, shownRows(packet(1, 3500, 60000, 1, 2, 3)));
        // unless that row is the user's own
        ChatMsg own = packet(1, 3500, 60000, 1, 2, 3);
        own.getRed().getRec().get(2).setId(user.getId());
        assertEquals(3, shownRows(own));
        // an expired packet shows every row, and the detail marks the best luck
        ChatMsg expired = packet(1, 3500, -1, 1, 2, 3);
        dialog(0, expired).findViewById(R.id.reddetail).performClick();
        idle(1000);
        RedBagDetailActivity detail = start(RedBagDetailActivity.class, nextDetail());
        // The summary comes from num 3 (one per row) and amount 6.00 set by packet().
        assertEquals("3个红包共6.00元已抢完", text(detail, R.id.red_info));
        ViewGroup rows = detail.findViewById(R.id.redListView);
        assertEquals(3, rows.getChildCount());
        // Only row 1 was built with luckdata 1.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.show_luck).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.show_luck).getVisibility());
    }

    @Test
    public void openingGivesTheUserTheFlaggedRow() throws Exception {
        UserInfo user = me();
        // Started now with intervals 0, 5, 5, so only row 0 is due. Row 1 is flagged with user 1
        // for the opener to take.
        ChatMsg robot = packet(0, 0, 60000, 0, 5, 5);
        robot.getRed().getRec().get(1).setUser(1);
        dialog(1, robot).findViewById(R.id.red_open).performClick();
        idle(1000);
        // Row 0 is due and row 1 is now the user's own, giving 2.
        assertEquals(2, nextDetail().getIntExtra("redshowcount", -1));
        ChatMsg result = updated.get();
        assertTrue(result.isClickRed() && result.isReceived());
        // 101 is the id row 1 had (100 + 1) before the user's id replaced it.
        assertEquals(101, result.getReplaceId());
        assertEquals(user.getId(), result.getRed().getRec().get(1).getId());
        assertEquals("me", result.getRed().getRec().get(1).getName());
        // The price is row 1's money, 1 + 1 = 2.
        assertEquals(2.0, result.getRed().getPrice(), 0);
    }

    @Test
    public void openingAfterExpiryReceivesNothing() throws Exception {
        me();
        // The packet's end time is already past.
        RedBagDialog dialog = dialog(1, packet(0, 0, -1, 0, 5));
        dialog.findViewById(R.id.red_open).performClick();
        idle(1000);
        assertTrue(updated.get().isClickRed());
        assertFalse(updated.get().isReceived());
        // The dialog has closed, and no detail screen was started.
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
