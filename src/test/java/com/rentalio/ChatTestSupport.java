/*
 * Restores chat-related static state between Robolectric tests. It writes private static fields by
 * reflection and deletes every row of the chat tables in the existing database.
 */
package com.rentalio;

import com.rentalio.component.ActivityStack;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.mode.bean.ChatLog;
import com.rentalio.mode.bean.FloodMsg;
import com.rentalio.mode.bean.MsgCount;
import com.rentalio.mode.bean.ScriptDepot;
import com.rentalio.mode.bean.UserInfo;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.x;

import java.lang.reflect.Field;

/**
 * The chat's state outlives a Robolectric test: x.Ext keeps the first Application, RedBagDatabase keeps its
 * open database, ActivityStack its activities. Call reset() first in every chat test: xUtils is pointed at this
 * test's Application and the chat's tables and activity stack are emptied.
 */
public final class ChatTestSupport {
    private ChatTestSupport() {
    }

    public static void reset() throws Exception {
        set(x.Ext.class, null, "app", RuntimeEnvironment.getApplication());
        set(ActivityStack.class, null, "activityStack", null);
        // The database singleton is kept open and emptied in place through its private db field. A
        // table missing from this list would keep its rows into the next test.
        DbManager db = (DbManager) get(RedBagDatabase.class, RedBagDatabase.getInstance(), "db");
        for (Class<?> table : new Class<?>[]{UserInfo.class, ChatLog.class, ScriptDepot.class, MsgCount.class,
                FloodMsg.class}) {
            db.delete(table);
        }
        // Emptied so that later checks on evaluated scripts only see what the current test caused.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    /**
     * With a null target, get and set read or write a static field. setAccessible is needed
     * because every field touched here is private.
     */
    private static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
