/*
 * Checks that RedBagDatabase's save methods merge into existing rows rather than replace them.
 * Each test starts from tables emptied by reset, writes through the save methods and reads back
 * through the getters.
 */
package com.rentalio.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentalio.ChatTestSupport;
import com.rentalio.mode.bean.ChatLog;
import com.rentalio.mode.bean.MsgCount;
import com.rentalio.mode.bean.ScriptDepot;
import com.rentalio.mode.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** How RedBagDatabase merges what is saved into what it holds. */
@RunWith(RobolectricTestRunner.class)
public class RedBagDatabaseTest {
    private RedBagDatabase db;

    @Before
    public void setUp() throws Exception {
        ChatTestSupport.reset();
        db = RedBagDatabase.getInstance();
    }

    private static ScriptDepot depot(long endTime, long lastTime, int position, int status) {
        // Every depot uses script id 9, so each save lands on the same record.
        ScriptDepot depot = new ScriptDepot(9);
        depot.setEndTime(endTime);
        depot.setLastTime(lastTime);
        depot.setPosition(position);
        depot.setTotalCount(5);
        depot.setEndStatus(status);
        return depot;
    }

    @Test
    public void scriptDepotKeepsFirstEndTimeAndLastPositiveLastTime() {
        db.saveScriptDepot(depot(0, 100, 1, 0));
        db.saveScriptDepot(depot(500, 0, 2, 0));
        // Traced through the three saves: the end time 0 does not stick, the first non-zero value
        // 500 is kept, and 900 is ignored. A last time of 0 is skipped, leaving 300. Position
        // follows the newest save, giving 3. End status 1 marks the depot finished, so no
        // unfinished one remains.
        db.saveScriptDepot(depot(900, 300, 3, 1));

        ScriptDepot stored = db.getScriptDepot(9);
        assertEquals(500, stored.getEndTime());
        assertEquals(300, stored.getLastTime());
        assertEquals(3, stored.getPosition());
        assertNull(db.getUnfinishedScriptDepot());
    }

    private static ChatLog log(long mid, String msg) {
        ChatLog log = new ChatLog();
        log.setMsgId(mid);
        log.setChatMsg(msg);
        return log;
    }

    @Test
    public void chatLogsMergeByMessageIdAndKeepTheNewest150() {
        db.saveChatLog(log(1, "a"));
        // A second save with the same message id replaces the text instead of adding a row.
        db.saveChatLog(log(1, "b"));
        assertEquals("b", db.getChatLog(1).getChatMsg());
        // Ids 2 to 152 bring the total to 152 logs. Keeping 150 drops the two oldest, ids 1 and 2,
        // so the oldest left is 3.
        for (int mid = 2; mid <= 152; mid++) {
            db.saveChatLog(log(mid, "m" + mid));
        }

        List<ChatLog> logs = db.getChatLogs();
        assertEquals(150, logs.size());
        assertEquals(3, logs.get(0).getMsgId());
        assertNull(db.getChatLog(1));
    }

    @Test
    public void userWithoutOpenIdKeepsTheStoredOne() {
        UserInfo user = new UserInfo();
        user.setId(5);
        user.setName("a");
        db.saveUserInfo(user);
        // The openid goes to preferences between the two saves. The user read back reports o1 even
        // though the saved object never set one, while its name follows the latest save.
        PreferenceUtils.saveOpenId("o1");
        user.setName("b");
        db.saveUserInfo(user);

        assertEquals("o1", db.getUserInfo().getOpenid());
        assertEquals("b", db.getUserInfo().getName());
    }

    @Test
    public void databaseIsKeptInTheAppsPrivateFolder() {
        // A separate instance is built directly to check where the database file is created. The
        // singleton is left untouched.
        new RedBagDatabase();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("redbag.db").exists());
    }

    @Test
    public void msgCountIsReadForItsOwnSid() {
        for (int sid = 3; sid <= 4; sid++) {
            MsgCount count = new MsgCount();
            count.setSid(sid);
            count.setCount(sid * 10);
            db.saveMsgCount(count);
        }
        // Counts 30 and 40 are saved under sids 3 and 4. Reading sid 4 must return 40, not the
        // other row.
        assertEquals(40, db.getMsgCount(4));
    }
}
