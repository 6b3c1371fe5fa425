/*
 * Wraps an xUtils SQLite database, "redbag.db", that stores the user record, chat logs, script
 * progress, per-script message counts and a flood message. One shared instance opens the database
 * through daoConfig. Each public method runs one query or write and catches DbException, logging
 * it and returning null, 0 or nothing. Several save methods merge with an existing row rather than
 * overwrite it. They locate that row through the getter methods, keyed by mid for chat logs and
 * sid for script depots. getChatLogs also trims the chat table each time it is called.
 */
package com.rentalio.component;

import com.alibaba.fastjson.JSON;
import com.rentalio.mode.bean.ChatLog;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.FloodMsg;
import com.rentalio.mode.bean.MsgCount;
import com.rentalio.mode.bean.ScriptDepot;
import com.rentalio.mode.bean.UserInfo;
import com.rentalio.util.ObjectUtil;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class RedBagDatabase {

    /**
     * The JVM creates the holder's instance on first use of SingletonHolder, so getInstance builds
     * it once, lazily, without locking.
     */
    private static class SingletonHolder {
        private static final RedBagDatabase instance = new RedBagDatabase();
    }

    public static RedBagDatabase getInstance() {
        return RedBagDatabase.SingletonHolder.instance;
    }

    /**
     * Version 1 and an upgrade listener that does nothing mean no migration code runs. Each open
     * turns on write-ahead logging.
     */
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("redbag.db")
            .setDbVersion(1)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // 开启WAL
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });


    private DbManager db;

    public RedBagDatabase() {
        try {
            // Uses the app's private database directory, which other apps cannot read; if that is
            // null, the library's default directory is used.
            File dir = x.app().getDatabasePath(daoConfig.getDbName()).getParentFile();
            if(dir != null){
                daoConfig.setDbDir(dir);
            }

            // x.getDb opens, or reuses, the database described by daoConfig.
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            LogUtil.e("create db error : " + e.getMessage());
            e.printStackTrace();
        }
    }


    public void saveUserInfo(UserInfo userInfo) {
        try {
            // The first save creates the table. Later saves fill in the stored openId when the
            // incoming record's openid is empty by ObjectUtil.isEmpty.
            if (!db.getTable(UserInfo.class).tableIsExists()) {
                db.save(userInfo);
            } else {
                String openId = PreferenceUtils.getOpenId();
                if (ObjectUtil.isNotEmpty(openId) && ObjectUtil.isEmpty(userInfo.getOpenid())) {
                    userInfo.setOpenid(openId);
                }
                db.saveOrUpdate(userInfo);
            }

        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
    }

    public UserInfo getUserInfo() {
        try {
            return db.selector(UserInfo.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void saveChatLog(ChatLog chatLog) {
        try {
            // The first save creates the table. After that, a row with the same mid has only its
            // chatMsg replaced, and all its other columns are kept.
            if (!db.getTable(ChatLog.class).tableIsExists()) {
                db.save(chatLog);
            } else {
               ChatLog log = getChatLog(chatLog.getMsgId());
               if(ObjectUtil.isNotEmpty(log)){
                   log.setChatMsg(chatLog.getChatMsg());
                   db.update(log);
               }else{
                   db.save(chatLog);
               }
            }
        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void updateChatMsg(ChatMsg msg) {
        try {

            // The message's cid is used as the chat log's mid. The whole ChatMsg is serialized
            // with fastjson into that log's chatMsg, and nothing happens when no log matches.
            ChatLog log = getChatLog(msg.getCid());
            if(ObjectUtil.isNotEmpty(log)){
                log.setChatMsg(JSON.toJSONString(msg));
                db.update(log);
            }

        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void replaceChatLog(ChatLog chatLog){
        try {
            // Deleting and then saving swaps the whole row for chatLog, unlike saveChatLog, which
            // copies only chatMsg into an existing row.
            ChatLog log = getChatLog(chatLog.getMsgId());
            if (ObjectUtil.isNotEmpty(log)) {
                db.delete(log);
            }
            db.save(chatLog);
        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void deleteChatLog(long mid) {
        try {
            db.delete(ChatLog.class, WhereBuilder.b("mid", "=", mid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<ChatLog> getChatLogs() {
        try {
            // In xUtils, orderBy with true sorts descending, so index 0 is the highest id.
            List<ChatLog> logs = db.selector(ChatLog.class).orderBy("id", true).findAll();
            if (logs != null) {
                // 只保留最新的150条
                if (logs.size() > 150) {
                    // Example: with 160 rows, indices 150 to 159, the ten lowest ids, are deleted
                    // one at a time, and 150 rows remain.
                    for (int i = 150; i < logs.size(); i++) {
                        db.delete(logs.get(i));
                    }
                }
                // The list is selected again so that deleted rows are not returned; this query has
                // no orderBy, so rows come back in the database's default order.
                logs = db.selector(ChatLog.class).findAll();
            }
            return logs;

        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ChatLog getChatLog(long id) {
        try {
            // The parameter is matched against the mid column, not the id column used for
            // ordering.
            return db.selector(ChatLog.class).where("mid", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearChatLogs() {
        try {
            db.delete(ChatLog.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void saveScriptDepot(ScriptDepot scriptDepot) {

        try {
            if (!db.getTable(ScriptDepot.class).tableIsExists()) {
                db.save(scriptDepot);
            } else {
                ScriptDepot sd = getScriptDepot(scriptDepot.getSid());
                if (ObjectUtil.isNotEmpty(sd)) {
                    // The first positive end time is kept. A later save can set endTime only while
                    // the stored value is still 0.
                    if (scriptDepot.getEndTime() > 0 && sd.getEndTime() == 0) {
                        sd.setEndTime(scriptDepot.getEndTime());
                    }
                    // A lastTime of 0 or less leaves the stored value as it is; position,
                    // totalCount and endStatus below are always overwritten.
                    if (scriptDepot.getLastTime() > 0) {
                        sd.setLastTime(scriptDepot.getLastTime());
                    }
                    sd.setPosition(scriptDepot.getPosition());
                    sd.setTotalCount(scriptDepot.getTotalCount());
                    sd.setEndStatus(scriptDepot.getEndStatus());
                    db.update(sd);

                } else {
                    db.save(scriptDepot);
                }
            }
        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }

    }

    public ScriptDepot getScriptDepot(int sid) {
        try {
            return db.selector(ScriptDepot.class).where("sid", "=", sid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    public ScriptDepot getUnfinishedScriptDepot() {
        try {
            // Rows with status 0 count as unfinished; when several match, the first one returned
            // is used.
            List<ScriptDepot> list = db.selector(ScriptDepot.class).where("status", "=", 0).findAll();
            if (list != null && list.size() > 0)
                return list.get(0);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteScriptDepot(int sid) {
        try {
            db.delete(ScriptDepot.class, WhereBuilder.b("sid", "=", sid));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void saveMsgCount(MsgCount msgCount) {
        try {
            // saveOrUpdate inserts or updates based on the entity's id column, not on sid.
            db.saveOrUpdate(msgCount);
        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
    }

    public int getMsgCount(int sid) {
        try {
            MsgCount msgCount = db.selector(MsgCount.class).where("sid", "=", sid).findFirst();
            if (ObjectUtil.isNotEmpty(msgCount)) {
                // 0 is returned when no row exists for sid and also when the query fails.
                return msgCount.getCount();
            }
        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    public void deleteMsgCount(int sid) {
        try {
            db.delete(MsgCount.class, WhereBuilder.b("sid", "=", sid));

        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void clearMsgCount() {
        try {
            db.delete(MsgCount.class);

        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * The first save creates the table. After that the record is updated, or inserted again when
     * clearFloodMsg has removed it.
     */
    public void saveFloodMsg(FloodMsg msg){
        try {
            if (!db.getTable(FloodMsg.class).tableIsExists()) {
                db.save(msg);
            }else{
               db.saveOrUpdate(msg);
            }
        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
    }

    public FloodMsg getFloodMsg(){
        try {
            // Reads only the first row, matching saveFloodMsg's use of a single record.
            return db.selector(FloodMsg.class).findFirst();
        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public void clearFloodMsg(){
        try {
            // Deletes every FloodMsg row, so the next saveFloodMsg inserts a new one.
            db.delete(FloodMsg.class);
        } catch (DbException e) {
            LogUtil.d("DbException：" + e.getMessage());
            e.printStackTrace();
        }
    }
}
