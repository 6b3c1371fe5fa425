/*
 * Robolectric tests that call RedSdk and RedProxy the way the game page does, then check the
 * results in three places: the requests recorded by ChatApiStub, the RedBagDatabase and
 * PreferenceUtils store, and the intents and JavaScript strings sent back toward the page (through
 * the shadow application and Cocos2dxJavascriptJavaBridge.evaluated). Both servers start once for
 * the whole class. Each test resets the support state and creates MainActivity, and most tests
 * begin with regLogin, which registers a fresh guid and waits for the first script and its
 * ChatService intent. The work under test runs asynchronously, so every check waits with
 * Await.until before it asserts.
 */
package com.zalvaza.third.vnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.rentalio.ChatActivity;
import com.rentalio.ChatScreens;
import com.rentalio.ChatTestSupport;
import com.rentalio.R;
import com.rentalio.RedProxy;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.mode.bean.ChatLog;
import com.rentalio.mode.bean.UserInfo;
import com.rentalio.service.ChatService;
import com.zalvaza.game.MainActivity;
import com.zalvaza.testing.Await;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.ChatApiStub;
import stubs.server.SdkServiceStub;

/** The chat's jobs as the page drives them: RedSdk's static calls against the chat API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RedSdkTest {
    /**
     * Shared by all tests and never cleared here, so its request log keeps growing; the helpers
     * take a count before a call and wait for it to rise, instead of expecting absolute sizes.
     */
    private static ChatApiStub api;
    /**
     * Static and pre-incremented in regLogin, so every registration in the class run sends a new
     * guid (1, 2, 3, ...).
     */
    private static int guid;
    private Application app;
    private RedBagDatabase db;
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServers() {
        SdkServiceStub.start();
        api = ChatApiStub.start();
    }

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        db = RedBagDatabase.getInstance();
        // Only created, not started; the tests that need MainActivity's start behaviour (the
        // script timer, login counting) call start themselves.
        main = Robolectric.buildActivity(MainActivity.class).create();
    }

    @After
    public void tearDown() {
        // Destroys whichever controller main holds at the end, which for
        // lifecycleReportsLoginsAndOnlineTime is the one it built in place of setUp's.
        main.destroy();
    }

    /** The page registers a new user; the first script is fetched and handed to ChatService. */
    private Intent regLogin() {
        // The count is taken before the call, so the wait below passes only on a script/get sent
        // by this registration, not one left from an earlier test.
        int fetched = api.requests("script/get").size();
        RedSdk.regLogin(7, ++guid, "");
        // Both conditions are needed: the request reaching the stub does not mean the script has
        // already been stored locally.
        Await.until(() -> api.requests("script/get").size() > fetched && db.getUnfinishedScriptDepot() != null);
        return nextService();
    }

    private Intent nextService() {
        // The peek waits without consuming; the get then takes this intent, so the next call sees
        // the service started after it.
        Await.until(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    private Intent nextActivity(Class<?> type) {
        Await.until(() -> {
            // Each poll consumes one started activity, so intents for other classes are dropped
            // along the way.
            Intent intent = shadowOf(app).getNextStartedActivity();
            return intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(type.getName());
        });
        // Returns a fresh intent for the class, not the one that was started, so extras of the
        // started intent are not passed on to the built activity.
        return new Intent(app, type);
    }

    private static void awaitJs(String js) {
        // Needs an exact match with a full evaluated string, including the trailing semicolon.
        Await.until(() -> Cocos2dxJavascriptJavaBridge.evaluated.contains(js));
    }

    @Test
    public void regLoginSavesSignedUserAndStartsScript() {
        Intent service = regLogin();

        // Takes the last nreg request, which is the one sent by this test's regLogin.
        ChatApiStub.Request nreg = api.requests("user/nreg").get(api.requests("user/nreg").size() - 1);
        assertEquals("游客", nreg.params.get("nickname"));
        assertEquals("7", nreg.params.get("appid"));
        assertEquals(String.valueOf(guid), nreg.params.get("guid"));
        UserInfo user = db.getUserInfo();
        assertEquals(PreferenceUtils.getToken(), user.getToken());
        assertEquals("游客", api.users.get(user.getToken()).name);
        int sid = db.getUnfinishedScriptDepot().getSid();
        assertEquals(ChatService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("stype", -1));
        assertEquals(sid, service.getIntExtra("sid", -1));
        // The 60 here is the first script's alive time;
        // verifyScriptReplacesLocalScriptAndOpensRoom sees 1000 once script 102 replaces it.
        assertEquals(60, PreferenceUtils.getAliveTime());
    }

    @Test
    public void wxLoginSendsDefaultsAndSavesProfile() {
        regLogin();
        RedSdk.wxLogin("union-1", 1, "", "", "1700000000");
        Await.until(() -> "union-1".equals(PreferenceUtils.getOpenId()));

        ChatApiStub.Request upfile = api.requests("user/upfile").get(api.requests("user/upfile").size() - 1);
        assertEquals("游客", upfile.params.get("nickname"));
        assertEquals("0", upfile.params.get("avatar"));
        assertEquals("1", upfile.params.get("gender"));
        assertEquals("0", db.getUserInfo().getAvatar());
    }

    @Test
    public void scriptPlaysInBackgroundAndNextOneComesWhenDue() {
        Intent service = regLogin();
        // Builds the service from the intent that regLogin captured, so the service plays the
        // stored script with the same sid and stype.
        ServiceController<ChatService> chat = Robolectric.buildService(ChatService.class, service).create()
                .startCommand(0, 1);
        // in, text, red, text, end: the end is counted too and clears the local script
        awaitJs("RedProxy.msgCount('4');");
        // The end message clears the stored script, so the depot going null marks the end of the
        // whole script.
        Await.until(() -> db.getUnfinishedScriptDepot() == null);
        List<ChatLog> logs = db.getChatLogs();
        // Four logs, matching the msgCount of 4; the last one, at index 3, carries the closing
        // text.
        assertEquals(4, logs.size());
        assertTrue(logs.get(3).getChatMsg().contains("谢谢老板"));
        chat.destroy();

        // the script's alive time (60 s) has passed in play time: the timer asks for the next script
        PreferenceUtils.saveAppUseTime(PreferenceUtils.getScriptEndTime() + 61000L);
        // With the end time at, for example, 5000 ms, the use time becomes 66000 ms, which is 61 s
        // later and 1 s past the 60 s alive time.
        int fetched = api.requests("script/get").size();
        main.start();
        // Uses an explicit 10000 ms limit, because the request waits on the timer that main.start
        // sets going.
        Await.until(() -> api.requests("script/get").size() > fetched, 10000);
        // regLogin's first script is 101, so the second script the stub hands out is 102.
        assertEquals(102, nextService().getIntExtra("sid", -1));
    }

    @Test
    public void leavingTheRoomAndLoginRequestReachThePage() throws Exception {
        regLogin();
        RedSdk.enterChatRoom();
        // setup() runs create, start and resume, so the room is fully shown before the click.
        ActivityController<ChatActivity> room = Robolectric.buildActivity(ChatActivity.class,
                nextActivity(ChatActivity.class)).setup();

        // no WeChat login yet: a tap on a red packet asks the page to log in
        Await.until(() -> ChatScreens.last(room.get(), "red") != null);
        ChatScreens.row(room.get(), ChatScreens.last(room.get(), "red")).findViewById(R.id.stroke_red).performClick();
        awaitJs("RedProxy.loginWx();");
        // Asking the page for a login also finishes the room.
        assertTrue(room.get().isFinishing());

        room.pause().stop().destroy();
        // exitRoom is only expected after the room is destroyed, which is why the full
        // pause-stop-destroy sequence runs first.
        awaitJs("RedProxy.exitRoom();");
    }

    @Test
    public void verifyScriptReplacesLocalScriptAndOpensRoom() {
        regLogin();
        // Replacing the stored script drops 101 and takes on 102's alive time of 1000.
        RedProxy.getInstance().verifyScript("102");
        nextActivity(ChatActivity.class);
        assertEquals(102, db.getUnfinishedScriptDepot().getSid());
        assertNull(db.getScriptDepot(101));
        assertEquals(1000, PreferenceUtils.getAliveTime());

        // 999 is not a script the stub knows, so the failure shows up as a toast.
        RedProxy.getInstance().verifyScript("999");
        Await.until(() -> "request script failed".equals(ShadowToast.getTextOfLatestToast()));

        ChatApiStub.User user = api.users.get(PreferenceUtils.getToken());
        // Sets the user's nextScript to 5 so that resetScript's effect can be seen: the wait
        // passes only once the stub's record is back at 0.
        user.nextScript = 5;
        RedProxy.getInstance().resetScript();
        Await.until(() -> user.nextScript == 0);
    }

    @Test
    public void lifecycleReportsLoginsAndOnlineTime() throws Exception {
        Intent service = regLogin();
        // Destroys setUp's activity first, so the loginnum request counted next comes only from
        // the new start.
        main.destroy();
        int logins = api.requests("user/loginnum").size();
        int reports = api.requests("user/online").size();

        main = Robolectric.buildActivity(MainActivity.class).create().start();
        Await.until(() -> api.requests("user/loginnum").size() > logins);
        // Sleeps 1100 ms so that at least one whole second of use passes; the online report sends
        // whole seconds, so sec is "1".
        Thread.sleep(1100);
        main.stop();
        Await.until(() -> api.requests("user/online").size() > reports);
        // get(reports) is the first online report sent after the snapshot, which is the one from
        // this stop.
        assertEquals("1", api.requests("user/online").get(reports).params.get("sec"));
        assertTrue(PreferenceUtils.getAppUseTime() >= 1100);

        // a script that ends in the background ends at the play time saved on stop
        ServiceController<ChatService> chat = Robolectric.buildService(ChatService.class, service).create()
                .startCommand(0, 1);
        Await.until(() -> PreferenceUtils.getScriptEndTime() > 0);
        // The app is stopped, so play time does not advance, and the script's end time equals the
        // use time saved on stop.
        assertEquals(PreferenceUtils.getAppUseTime(), PreferenceUtils.getScriptEndTime());
        chat.destroy();
    }
}
