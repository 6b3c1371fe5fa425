/*
 * Test helpers that take the app from a cold start into the chat room and then inspect it.
 * register resets shared state, starts MainActivity and logs in through RedSdk, then waits until
 * the database holds the results. open asks RedSdk to enter the room and starts whichever
 * ChatActivity intent was queued. Every controller built here is kept in the static opened list,
 * which is why tests call closeAll afterwards. messages, last and row read the activity's private
 * message list by reflection and bind single rows the way the list would.
 */
package com.rentalio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rentalio.component.RedBagDatabase;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.UserInfo;
import com.zalvaza.game.MainActivity;
import com.zalvaza.testing.Await;
import com.zalvaza.third.vnt.RedSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ChatApiStub;

/** Drives the chat screens as the page does: register through RedSdk, then enter the room. */
public final class ChatScreens {
    /**
     * Holds controllers from register and start until closeAll. It is static, so it outlives one
     * test instance and must be cleared between tests.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private ChatScreens() {
    }

    /** Fresh chat state and permissions, the game's MainActivity running, the user registered (and its WeChat profile). */
    public static UserInfo register(boolean wx) throws Exception {
        ChatTestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Only create() runs here, so MainActivity is built but never resumed. It is still added
        // to opened so that closeAll destroys it.
        opened.add(Robolectric.buildActivity(MainActivity.class).create());
        final RedBagDatabase db = RedBagDatabase.getInstance();
        RedSdk.regLogin(7, 2, "tester");
        // Login completes asynchronously, and Await.until polls until both the user row and the
        // unfinished script depot are stored. This means the server's reply has been saved, not
        // just the user.
        Await.until(() -> db.getUserInfo() != null && db.getUnfinishedScriptDepot() != null);
        if (wx) {
            RedSdk.wxLogin("union-7", 1, "tester", "", "1700000000");
            // The second login counts as done once the stored user's openid is non-empty.
            Await.until(() -> !db.getUserInfo().getOpenid().isEmpty());
        }
        return db.getUserInfo();
    }

    public static ChatActivity open() {
        RedSdk.enterChatRoom();
        // Entering the room only records a start intent. next picks it out of the recorded
        // intents, and start builds and shows the activity from it.
        return start(ChatActivity.class, next(ChatActivity.class.getName()));
    }

    /** The next started activity for a class name or action, skipping others (MainActivity's permission request). */
    public static Intent next(String target) {
        Application app = RuntimeEnvironment.getApplication();
        // Each call pops one recorded intent, so intents that don't match are consumed here and a
        // later call will not see them.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Matches an implicit intent by its action, as for camera capture, or an explicit one
            // by its component's class name.
            if (target.equals(intent.getAction())
                    || intent.getComponent() != null && target.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so the returned activity
        // is fully on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Destroys what the test opened (EventBus subscribers, pools). */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            // An activity a test already destroyed is skipped, so each one goes through destroy
            // only once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Emptied so the next test starts with no leftover controllers.
        opened.clear();
    }

    @SuppressWarnings("unchecked")
    public static List<ChatMsg> messages(ChatActivity chat) throws Exception {
        // Reads the activity's private field named "messages". Tests get the live list, so they
        // see messages as the activity adds them.
        Field field = ChatActivity.class.getDeclaredField("messages");
        field.setAccessible(true);
        return (List<ChatMsg>) field.get(chat);
    }

    public static ChatMsg last(ChatActivity chat, String typedata) throws Exception {
        List<ChatMsg> messages = messages(chat);
        // Walks from the end so the newest message with that typedata is returned, or null if none
        // matches.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (typedata.equals(messages.get(i).getTypedata())) {
                return messages.get(i);
            }
        }
        return null;
    }

    /** Binds the message's row as the list does and returns its view. */
    public static View row(ChatActivity chat, ChatMsg msg) throws Exception {
        RecyclerView list = chat.findViewById(R.id.chat_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        int position = messages(chat).indexOf(msg);
        // A fresh holder is created and bound rather than looking for an on-screen row, so this
        // works whether or not the list has laid that row out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The last request on a path whose param has the value. */
    public static ChatApiStub.Request request(ChatApiStub api, String path, String param, String value) {
        List<ChatApiStub.Request> requests = api.requests(path);
        // Scans newest first, matching only the one named param. It returns null when no request
        // on the path carries that value.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (value.equals(requests.get(i).params.get(param))) {
                return requests.get(i);
            }
        }
        return null;
    }
}
