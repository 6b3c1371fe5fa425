/*
 * Robolectric tests of the chat room screen and its helpers. SdkServiceStub and ChatApiStub start
 * once per class; each test opens screens through ChatScreens, drives views by clicks and touch
 * events, idles the main looper so posted work runs, and polls with Await for results that arrive
 * from other threads. ChatApiStub records every request, so tests check what was sent by path and
 * parameter, and tearDown closes all screens between tests.
 */
package com.rentalio;

import static com.rentalio.ChatScreens.last;
import static com.rentalio.ChatScreens.messages;
import static com.rentalio.ChatScreens.open;
import static com.rentalio.ChatScreens.register;
import static com.rentalio.ChatScreens.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.component.http.ApiClient;
import com.rentalio.component.http.ResultCallback;
import com.rentalio.mode.bean.ChatLog;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.util.AnimationUtil;
import com.rentalio.widget.record.VoiceRecorder;
import com.zalvaza.testing.Await;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.ChatApiStub;
import stubs.server.SdkServiceStub;

/** Jobs 23-25: the chat room, sending messages, flooding, sending a red packet. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    /**
     * Shared by all tests, so its recorded requests pile up across them and checks pick a matching
     * or the latest one.
     */
    private static ChatApiStub api;

    @BeforeClass
    public static void startServers() {
        SdkServiceStub.start();
        api = ChatApiStub.start();
    }

    @After
    public void tearDown() {
        // Closes every screen opened through ChatScreens, so one test's activities do not leak
        // into the next.
        ChatScreens.closeAll();
    }

    /**
     * Message texts in list order, so a whole conversation can be compared with one assertEquals.
     */
    private static List<String> infos(ChatActivity chat) throws Exception {
        List<String> infos = new ArrayList<>();
        for (ChatMsg msg : messages(chat)) {
            infos.add(msg.getInfo());
        }
        return infos;
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.mess_et)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        // Runs the work the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enterChatRoomShowsHistoryScriptAndWelcomeOnce() throws Exception {
        register(true);
        ChatMsg old = new ChatMsg();
        old.setTypedata("text");
        old.setInfo("昨天的消息");
        ChatLog log = new ChatLog();
        log.setMsgId(1L);
        log.setChatMsg(JSON.toJSONString(old));
        // Seeds one stored chat log so the room has history to show before its scripted messages.
        RedBagDatabase.getInstance().saveChatLog(log);

        final ChatActivity chat = open();
        assertEquals("幸运红包群 (288)", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        // The scripted messages arrive later, so the test waits for the last one before comparing
        // the full list, stored history first.
        Await.until(() -> infos(chat).contains("谢谢老板[抱拳]"));
        assertEquals(Arrays.asList("昨天的消息", "小雨 加入了群聊", "欢迎{NAME}进群[微笑]", "恭喜发财，大吉大利", "谢谢老板[抱拳]"),
                infos(chat));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.wszl).getVisibility());
        assertEquals("欢迎 tester 加入 幸运红包群288", ((TextView) chat.findViewById(R.id.weltv)).getText().toString());

        // Opening the room a second time hides the welcome panel, which shows only on the first
        // entry.
        ChatActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.wszl).getVisibility());
    }

    @Test
    public void sendTextEmojiAndVoice() throws Exception {
        register(false);
        final ChatActivity chat = open();
        // Whitespace-only input is refused with a toast and nothing is sent.
        send(chat, " ");
        assertEquals("请输入发送消息", ShadowToast.getTextOfLatestToast());

        send(chat, "大家好");
        // The text is posted to script/auto as info, and the local copy is expected with msgtype
        // 1.
        Await.until(() -> request(api, "script/auto", "info", "大家好") != null);
        assertTrue(messages(chat).stream().anyMatch(m -> "大家好".equals(m.getInfo()) && m.getMsgtype() == 1));

        chat.findViewById(R.id.emoji_iv).performClick();
        // Idles 100 ms of looper time so the emoji panel can set up its pages before the first
        // grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView page = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.emoji_face)).getChildAt(0);
        // Clicks the first emoji of the first page; the input should then hold one bracketed code
        // drawn by a single ImageSpan.
        page.getAdapter().getView(0, null, page).performClick();
        EditText input = chat.findViewById(R.id.mess_et);
        assertTrue(input.getText().toString().matches("\\[elf\\d+]"));
        assertEquals(1, ((Spanned) input.getText()).getSpans(0, input.length(), ImageSpan.class).length);

        chat.findViewById(R.id.voice_iv).performClick();
        View record = chat.findViewById(R.id.chat_recordText);
        // Long-press starts recording; the test then writes a few bytes to the recorder's output
        // path so the upload has a file to send.
        record.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        File voice = new File(VoiceRecorder.getInstance().getOutputPath());
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{35, 33, 65, 77, 82, 10});
        }
        // Taken before release, because the recorder's state is checked after the finger is
        // lifted.
        MediaRecorder recorder = ReflectionHelpers.getField(VoiceRecorder.getInstance(), "recorder");
        // A real sleep of 1.1 s; the posted duration is expected as 1.
        Thread.sleep(1100);
        // Lifting the finger stops and releases the recorder, then uploads the file and posts an
        // audio message.
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        Await.until(() -> request(api, "script/auto", "type", "audio") != null);
        ChatApiStub.Request audio = request(api, "script/auto", "type", "audio");
        assertEquals("1", audio.params.get("duration"));
        // The info of the audio message is expected to be the uploaded file's path.
        assertTrue(audio.params.get("info").contains("/uploads/"));
        // a brief tap afterwards keeps the sent recording
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(voice.exists());
    }

    @Test
    public void hideWithAnimationLeavesTheViewGone() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A 400 ms hide; idling 500 ms of looper time passes its end, so the view must be GONE.
        AnimationUtil.hideWithAnimation(view, 400L, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void floodingBansUntilTheNextDay() throws Exception {
        register(false);
        final ChatActivity chat = open();
        // Five identical messages in a row are expected to trigger the ban.
        for (int i = 0; i < 5; i++) {
            send(chat, "刷屏");
        }
        Await.until(() -> last(chat, "banned") != null);
        assertEquals("你已被禁言24小时", last(chat, "banned").getInfo());
        send(chat, "还能说话吗");
        // While banned, a new message never reaches the list.
        assertFalse(messages(chat).stream().anyMatch(m -> "还能说话吗".equals(m.getInfo())));

        // the next day the room lifts the ban when it opens
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putInt("", -1).commit();
        // A fresh room checks the ban on opening and is expected to lift it, reset the kick count
        // to 0 and clear the stored flood message.
        final ChatActivity next = open();
        Await.until(() -> last(next, "unbanned") != null);
        assertEquals("你已恢复禁言", last(next, "unbanned").getInfo());
        assertEquals(0, PreferenceUtils.getKick());
        assertNull(RedBagDatabase.getInstance().getFloodMsg());
    }

    @Test
    public void imageThatCannotBeCompressedReportsAnError() throws Exception {
        ChatTestSupport.reset();
        // as on a device, data that is no image does not decode
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // 200 * 1024 = 204800 zero bytes, which do not decode as an image.
            out.write(new byte[200 * 1024]);
        }
        ChatMsg msg = new ChatMsg();
        msg.setTypedata("img");
        msg.setInfo(broken.getPath());
        // onSuccess leaves the counter at 0, so a success path never satisfies the wait below.
        final AtomicInteger errors = new AtomicInteger();
        ApiClient.getInstance().sendChatMedia(msg, new ResultCallback<List<ChatMsg>>() {
            @Override
            public void onSuccess(List<ChatMsg> response) {
            }

            @Override
            public void onError() {
                errors.incrementAndGet();
            }
        });
        Await.until(() -> errors.get() == 1);
    }

    @Test
    public void sendRedPacketReplaysClaimsAndCountsTheDailyQuota() throws Exception {
        register(false);
        // Resets the stored red packet count before this send is counted.
        RedProxy.getInstance().resetRedCount();
        final ChatActivity chat = open();
        chat.findViewById(R.id.red_iv).performClick();
        // The click only starts the form; next returns that started launch, or null when none was
        // started, as the final check relies on.
        RedBagActivity form = ChatScreens.start(RedBagActivity.class, ChatScreens.next(RedBagActivity.class.getName()));
        ((EditText) form.findViewById(R.id.red_count)).setText("2");
        ((EditText) form.findViewById(R.id.red_amount)).setText("1.00");
        form.findViewById(R.id.red_send).performClick();
        // A valid form of 2 packets and 1.00 finishes the form activity.
        assertTrue(form.isFinishing());

        Await.until(() -> messages(chat).stream().anyMatch(m -> "red".equals(m.getTypedata()) && m.getMsgtype() == 1));
        // The newest script/userRed request is the one this send produced, since the API server is
        // shared across tests.
        ChatApiStub.Request posted = api.requests("script/userRed").get(api.requests("script/userRed").size() - 1);
        assertEquals("恭喜发财，大吉大利", posted.params.get("title"));
        assertEquals("2", posted.params.get("num"));
        assertEquals(4, PreferenceUtils.getRedCount());
        // Ten seconds of looper time let the scheduled claim replays run; their tip messages are
        // then collected in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        List<String> claimers = new ArrayList<>();
        for (ChatMsg msg : messages(chat)) {
            if ("redtips".equals(msg.getTypedata())) {
                claimers.add(msg.getReduser());
            }
        }
        assertEquals(Arrays.asList("小雨", "老王"), claimers);

        // With the stored count at 0, the red packet button shows the limit toast and starts no
        // form.
        PreferenceUtils.saveRedCount(0);
        chat.findViewById(R.id.red_iv).performClick();
        assertEquals("今日已达发红包上限！", ShadowToast.getTextOfLatestToast());
        assertNull(ChatScreens.next(RedBagActivity.class.getName()));
    }
}
