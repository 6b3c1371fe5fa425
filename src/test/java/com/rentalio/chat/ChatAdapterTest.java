/*
 * Builds ChatAdapter over a plain Activity and a list the test appends to, then binds one row per
 * message to check which views each typedata shows. setUp resets state and stores a current user
 * with id 1001. The adapter compares that id with sender ids, and the user's name fills the {NAME}
 * placeholder. bind appends to the shared list before asking for a view type, so positions keep
 * growing within a test.
 */
package com.rentalio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalio.ChatTestSupport;
import com.rentalio.R;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.component.redbag.RedBagDialog;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.RedBag;
import com.rentalio.mode.bean.RedDetail;
import com.rentalio.mode.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** ChatAdapter's binding of each message type, and a tap on an expired red packet. */
@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {
    private Activity activity;
    /**
     * The adapter is given this same list instance, so messages added by bind are the ones it
     * binds.
     */
    private final List<ChatMsg> messages = new ArrayList<>();
    private ChatAdapter adapter;

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.reset();
        UserInfo me = new UserInfo();
        me.setId(1001);
        me.setName("小明");
        me.setMoney("1.00");
        me.setRed_limit("20.00");
        // The current user is saved before the adapter is built, because the adapter gets that
        // user from the database.
        RedBagDatabase.getInstance().saveUserInfo(me);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new ChatAdapter(activity, messages);
    }

    private static ChatMsg msg(String typedata, int msgtype, String info) {
        ChatMsg msg = new ChatMsg();
        msg.setTypedata(typedata);
        msg.setMsgtype(msgtype);
        msg.setInfo(info);
        // Every message comes from a sender with id 2001, which differs from the stored user
        // unless a test changes it.
        UserInfo robot = new UserInfo();
        robot.setId(2001);
        robot.setName("小雨");
        msg.setRobot(robot);
        return msg;
    }

    private View bind(ChatMsg msg) {
        messages.add(msg);
        int position = messages.size() - 1;
        // A throwaway FrameLayout is enough as the parent. No RecyclerView is needed to create and
        // bind a holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity),
                adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static ChatMsg red(long endsIn) {
        ChatMsg msg = msg("red", 0, "红包");
        RedBag bag = new RedBag();
        bag.setTitle("大吉大利");
        bag.setRec(Collections.singletonList(new RedDetail()));
        msg.setRed(bag);
        // endsIn is relative to now. 60000 gives a packet still open for a minute, and -1 gives
        // one that has already expired.
        msg.setRedOverTime(System.currentTimeMillis() + endsIn);
        return msg;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void bindsEachMessageType() {
        View connect = bind(msg("connect", 1, "12:00 重新接入聊天室"));
        assertEquals(View.GONE, shown(connect, R.id.chat_info_layout));
        assertEquals("12:00 重新接入聊天室", text(connect, R.id.chat_more));
        // A connect message hides the sender block and shows its text in chat_more in red. A
        // banned message also uses chat_more.
        assertEquals(Color.RED, ((TextView) connect.findViewById(R.id.chat_more)).getCurrentTextColor());
        assertEquals(View.VISIBLE, shown(bind(msg("banned", 1, "你已被禁言24小时")), R.id.chat_more));

        ChatMsg claimedFromMe = msg("redtips", 1, "");
        claimedFromMe.setReduser("老王");
        // The wording is chosen per message. A set reduser gives the "claimed yours" text with
        // that name, and a sender id equal to the stored 1001 gives the self wording.
        assertEquals("老王领取了你的", text(bind(claimedFromMe), R.id.red_name));
        ChatMsg mine = msg("redtips", 0, "");
        mine.getRobot().setId(1001);
        assertEquals("你领取了自己的", text(bind(mine), R.id.red_name));
        assertEquals(View.VISIBLE, shown(bind(msg("historydriver", 0, "")), R.id.chat_history));

        View text = bind(msg("text", 0, "欢迎{NAME}[elf600]"));
        assertEquals("小雨", text(text, R.id.username));
        // {NAME} becomes the stored user's name. The [elf600] token stays in the text and is
        // covered by exactly one ImageSpan.
        assertEquals("欢迎小明[elf600]", text(text, R.id.chat_text));
        Spanned spanned = (Spanned) ((TextView) text.findViewById(R.id.chat_text)).getText();
        assertEquals(1, spanned.getSpans(0, spanned.length(), ImageSpan.class).length);

        View red = bind(red(60000));
        assertEquals(View.VISIBLE, shown(red, R.id.stroke_red));
        assertEquals(View.GONE, shown(red, R.id.chat_stroke));
        assertEquals("大吉大利", text(red, R.id.red_des));
        assertEquals(activity.getString(R.string.red_no_open), text(red, R.id.red_ttv));

        View image = bind(msg("img", 1, "/sdcard/a.jpg"));
        assertEquals(View.VISIBLE, shown(image, R.id.stroke_img));
        assertEquals(View.GONE, shown(image, R.id.chat_stroke));

        ChatMsg audio = msg("audio", 1, "/sdcard/a.amr");
        audio.setDuration(3);
        View voice = bind(audio);
        assertEquals(View.VISIBLE, shown(voice, R.id.chat_voice));
        assertEquals("3\"", text(voice, R.id.voice_time));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The bubble is 20% of the screen width plus 70% of it spread over 60 seconds, per second
        // of audio. For example, at 1080 px and 3 s: 216 + 756/60*3 = 216 + 37.8, truncated to
        // 253. The casts sit where the adapter rounds, so the results match.
        assertEquals((int) ((int) (width * 0.2f) + (int) (0.7f * width) / 60f * 3),
                voice.findViewById(R.id.chat_voice).getLayoutParams().width);
    }

    @Test
    public void nameReplacesEachPlaceholderOnce() {
        UserInfo me = RedBagDatabase.getInstance().getUserInfo();
        // The second name is the placeholder itself. Expecting it exactly twice shows the
        // replacement does not run again over its own output.
        for (String name : new String[]{"A", "{NAME}"}) {
            me.setName(name);
            RedBagDatabase.getInstance().saveUserInfo(me);
            // The adapter is rebuilt after each save so it picks up the newly stored name.
            adapter = new ChatAdapter(activity, messages);
            assertEquals(name + "说" + name, text(bind(msg("text", 0, "{NAME}说{NAME}")), R.id.chat_text));
        }
    }

    @Test
    public void tapOnExpiredRedMarksItOpenedButNotReceived() {
        // An openid is stored first, so the tap goes down the path for a user who has one.
        PreferenceUtils.saveOpenId("o1");
        ChatMsg expired = red(-1);
        bind(expired).findViewById(R.id.stroke_red).performClick();
        // Advances the main looper by a second so posted work, such as showing the dialog, runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(expired.isClickRed());
        assertFalse(expired.isReceived());
        RedBagDialog dialog = (RedBagDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.red_open).getVisibility());
        // Binding the same message again shows the opened label, because the tap set clickRed on
        // it.
        assertEquals(activity.getString(R.string.red_opened), text(bind(expired), R.id.red_ttv));
    }
}
