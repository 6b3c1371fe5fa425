/*
 * Replays stored chat scripts into the chat log on a dedicated HandlerThread. Each start command
 * is queued as a Message carrying its intent; the handler thread refreshes the unread badge, then
 * either catches up on a script (stype 0) or plays it message by message with real pauses (stype
 * 1). Progress lives in the ScriptDepot record (next index and last save time) and the unread
 * total in MsgCount, both in RedBagDatabase, while counts reach the UI as MsgEvent posts on
 * EventBus. The volatile running flag lets a playing loop stop after its current pause.
 */
package com.rentalio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.rentalio.RedProxy;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.mode.MsgEvent;
import com.rentalio.mode.ScriptEndEvent;
import com.rentalio.mode.bean.ChatLog;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.MsgCount;
import com.rentalio.mode.bean.Script;
import com.rentalio.mode.bean.ScriptDepot;
import com.rentalio.util.ObjectUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class ChatService extends Service {
    /**
     * Written on the main thread in onStartCommand and onDestroy and read on the handler thread,
     * hence volatile.
     */
    volatile boolean running = true;//默认状态下是可以在后台轮询的
    private RedBagDatabase dao;
    private volatile Looper looper;
    private volatile ChatHandler handler;

    /**
     * Touched only on the handler thread; refreshUnread reloads it from the database at the start
     * of every command.
     */
    private int unreadCount = 0;


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("Service onCreate");
        dao = RedBagDatabase.getInstance();
        //分配线程
        HandlerThread handlerThread = new HandlerThread("Service[chat]");
        handlerThread.start();

        looper = handlerThread.getLooper();
        // Messages sent to this handler run one at a time on the service's own thread, so a
        // playing script delays every later command until it returns.
        handler = new ChatHandler(looper);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        LogUtil.d("Service onStartCommand" + startId);
        // Read here: a stop (flag false) must reach a script that is playing on the handler thread.
        if (intent != null) {
            running = intent.getBooleanExtra("flag", true);
        }
        // startId and intent ride in the Message so the work runs off the main thread.
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        // START_STICKY asks Android to recreate the service after it is killed, which is why
        // handleIntent accepts a null intent.
        return START_STICKY;
    }

    private void handleIntent(@Nullable Intent intent) {
        //粘性服务被系统重启时intent为null
        if (intent == null) {
            return;
        }
        // Missing extras default to 0, so an intent without stype runs the catch-up check and one
        // without sid uses script 0.
        int type = intent.getIntExtra("stype", 0);
        int sid = intent.getIntExtra("sid", 0);
        LogUtil.d("Service onHandleIntent");
        refreshUnread(sid);
        switch (type) {
            case 0://检测脚本是否完成
                LogUtil.d("检测脚本");
                checkScript(sid);
                break;
            case 1://开启轮询脚本
                LogUtil.d("轮询脚本");
                playScript(sid);
                break;
        }
    }

    private void refreshUnread(int sid) {
        // Loads the stored count so that later increments in playScript and checkScript build on
        // the saved total.
        unreadCount = dao.getMsgCount(sid);
        if (unreadCount > 0) {
            MsgEvent msgEvent = new MsgEvent("" + unreadCount);
            EventBus.getDefault().post(msgEvent);
        }
    }

    /**
     * Catches up a script after time has passed without live playback, writing the messages that
     * would have appeared meanwhile.
     */
    private void checkScript(int sid) {
        LogUtil.d("进入脚本检测");
        ScriptDepot depot = dao.getScriptDepot(sid);
        if (depot != null) {
            String json = PreferenceUtils.getScript(depot.getSid());
            Script script = JSON.parseObject(json, Script.class);
            if (ObjectUtil.isEmpty(script)) {//脚本是非正常状态
                return;
            }

            //对比时间
            long now = System.currentTimeMillis();
            if (now <= depot.getEndTime()) {//系统当前时间没有超过总时长，有可能还在播放中
                LogUtil.d("当前时间没有超过总时长");
                int curPosition = nextPosition(depot.getPosition(), depot.getTotalCount());
                // Milliseconds since the last saved message; the loop below replays messages until
                // their summed intervals reach this span.
                long difference = now - depot.getLastTime();//时长
                long intervalTime = 0;
                for (int i = curPosition; i < script.getDetail().size(); i++) {
                    ChatMsg chatMsg = script.getDetail().get(i);
                    saveMessage(sid, chatMsg);
                    intervalTime += (long) (chatMsg.getInterval() * 1000);
                    // Example: 2500 ms elapsed and intervals of 1.0 s each give running sums 1000,
                    // 2000, 3000, so the third message is the last saved and its index plus one
                    // becomes the next position.
                    if (intervalTime >= difference) {
                        updatePosition(chatMsg, i, sid);
                        break;
                    }
                }
            } else {
                LogUtil.d("当前时间大于脚本总时长");
                List<ChatMsg> msgList = script.getDetail();
                // Past the end time every remaining message up to totalCount is written at once.
                int start = nextPosition(depot.getPosition(), depot.getTotalCount());
                for (int i = start; i < depot.getTotalCount(); i++) {
                    saveMessage(sid, msgList.get(i));
                }
                // Example: unread 2, totalCount 10, start 6 gives 2 + 10 - 6 = 6.
                updateUnread(sid, unreadCount + depot.getTotalCount() - start);//更新未读数量
                RedProxy.getInstance().connectChatTips();
            }
        }
    }

    /**
     * Plays a script live: each message is stored and the position advanced before the pause, so a
     * stop during the pause resumes from the next message.
     */
    private void playScript(final int sid) {
        final ScriptDepot depot = dao.getScriptDepot(sid);
        if (depot != null) {
            String json = PreferenceUtils.getScript(sid);
            //最后一次点击的地方
            int curPosition = nextPosition(depot.getPosition(), depot.getTotalCount());
            if (ObjectUtil.isNotEmpty(json)) {
                Script script = JSON.parseObject(json, Script.class);
                List<ChatMsg> msgList = script.getDetail();
                for (int i = curPosition; i < msgList.size(); i++) {
                    final ChatMsg chatMsg = msgList.get(i);
                    float interval = chatMsg.getInterval();

                    saveMessage(sid, chatMsg);
                    // Saves position i + 1 and the current time, which checkScript later uses as
                    // its starting index and elapsed-time base.
                    updatePosition(chatMsg, i, sid);

                    // Messages with these typedata values are stored but do not raise the unread
                    // count.
                    if (chatMsg.getTypedata().equals("in") || chatMsg.getTypedata().equals("out")
                            || chatMsg.getTypedata().equals("kick") || chatMsg.getTypedata().equals("banned")
                            || chatMsg.getTypedata().equals("unbanned")) {
                        unreadCount = unreadCount;
                    } else {
                        unreadCount++;
                    }
                    try {
                        // Blocks the handler thread for the message's interval in seconds; running
                        // is checked only after the pause ends.
                        Thread.sleep((long) (interval * 1000));
                        if (!running) {
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The new count is saved and posted after the pause, so the badge changes when
                    // the next message is due.
                    updateUnread(sid, unreadCount);
                }
            }
        }
    }

    //更新未读消息的数量
    private void updateUnread(int sid, int count) {
        LogUtil.d("更新未读消息数：" + count);
        MsgCount msgCount = new MsgCount();
        msgCount.setSid(sid);
        msgCount.setCount(count);
        // Saves the total for this sid and then posts it, so a listener reading the database sees
        // the same number.
        dao.saveMsgCount(msgCount);
        MsgEvent msgEvent = new MsgEvent("" + count);
        EventBus.getDefault().post(msgEvent);
    }

    //保存消息记录
    private void saveMessage(int sid, ChatMsg chatMsg) {
        //处理消息记录
        if (chatMsg.getTypedata().equals("end")) {
            EventBus.getDefault().post(new ScriptEndEvent());
            // An "end" message is never written to the log; it only posts ScriptEndEvent and hands
            // clearing to RedProxy.
            RedProxy.getInstance().clearScriptById(sid);
        } else {
            ChatLog chatLog = new ChatLog();
            long cid = 0;
            if (chatMsg.getId() != 0) {
                // Digits are joined as strings, so sid 7 with id 21 gives 721.
                cid = Long.parseLong("" + sid + chatMsg.getId());
            } else {
                cid = Long.parseLong("" + sid + System.currentTimeMillis());
            }
            chatMsg.setCid(cid);
            chatLog.setChatMsg(JSON.toJSONString(chatMsg));
            chatLog.setMsgId(cid);
            dao.saveChatLog(chatLog);
        }
    }

    //存入最新状态
    private void updatePosition(ChatMsg chatMsg, int position, int sid) {
        // Skips "end" so reaching the end does not advance the saved position.
        if (!chatMsg.getTypedata().equals("end")) {
            ScriptDepot depot = dao.getScriptDepot(sid);
            long now = System.currentTimeMillis();
            if (ObjectUtil.isNotEmpty(depot)) {
                // The stored position is the index of the next message, not of the one just saved.
                depot.setPosition(position + 1);
                depot.setLastTime(now);
                dao.saveScriptDepot(depot);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so a loop waking from its pause returns instead of continuing.
        running = false;
        // Drops queued commands so no new script starts after destruction; the thread then ends
        // through looper.quit.
        handler.removeCallbacksAndMessages(null);
        looper.quit();
        LogUtil.d("Service onDestroy ");
    }

    // The stored position is already the index of the next message to play.
    private int nextPosition(int start, int maxLength) {
        return start;
    }

    private final class ChatHandler extends Handler {
        public ChatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every queued command carries the intent from onStartCommand in obj, possibly null.
            handleIntent((Intent) msg.obj);
        }
    }
}
