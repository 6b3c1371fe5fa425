/*
 * Handles chat-side work for the chat screen. It resumes an unfinished script, sends and claims
 * red packets, and forwards ordinary chat messages to the server. It also runs a flood check that
 * can kick the user. All persistent state lives in the shared RedBagDatabase and PreferenceUtils,
 * and results reach the UI through the ChatCallback listener or EventBus posts. Network calls are
 * asynchronous, and their error callbacks do nothing.
 */
package com.rentalio.chat2;

import com.alibaba.fastjson.JSON;
import com.rentalio.callback.ChatCallback;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.component.http.ApiClient;
import com.rentalio.component.http.ResultCallback;
import com.rentalio.mode.KickEvent;
import com.rentalio.mode.UpdateEvent;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.FloodMsg;
import com.rentalio.mode.bean.RedBag;
import com.rentalio.mode.bean.Script;
import com.rentalio.mode.bean.ScriptDepot;
import com.rentalio.mode.bean.UserInfo;
import com.rentalio.util.ObjectUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class ChatMsgHandler {
    private RedBagDatabase database;
    private ApiClient apiClient;
    /**
     * Receives script and red-packet results; it must be non-null, because success paths call it
     * without a check.
     */
    private ChatCallback listener;

    public ChatMsgHandler(ChatCallback listener) {
        this.listener = listener;
        database = RedBagDatabase.getInstance();
        apiClient = ApiClient.getInstance();
    }

    /**
     * 处理脚本消息
     */
    public void dispatchScript() {
        // A script is restored only when the database holds an unfinished depot and its JSON is
        // still stored in preferences under the depot's sid.
        ScriptDepot depot = database.getUnfinishedScriptDepot();
        if (depot != null) {
            String dataStr = PreferenceUtils.getScript(depot.getSid());
            if (ObjectUtil.isNotEmpty(dataStr)) {
                Script script = JSON.parseObject(dataStr, Script.class);
                int pos = depot.getPosition();
                listener.onScript(script, pos);
            }
        }
        // Runs whether or not a script was dispatched.
        database.deleteChatLog(8888L);
    }

    /**
     * 接收红包
     */
    public void receiveRedBag(RedBag redBag) {
        apiClient.sendRedPacket(redBag, new ResultCallback<RedBag>() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(RedBag t) {
                // Forwards the RedBag returned by the server, not the one passed in, and then
                // refreshes the balance.
                listener.onRedBag(t);
                refreshBalance();
            }
        });
    }

    /**
     * 领取红包
     */
    public void grabRedBag(ChatMsg chatMsg, final int scriptId) {
        // chatMsg.getRed() must be non-null here, or the log call throws before any request is
        // sent.
        LogUtil.d("领取到了红包：" + chatMsg.getRed().getPrice());
        apiClient.knockRedPacket(chatMsg, scriptId, new ResultCallback<Object>() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(Object t) {
                refreshBalance();
            }
        });
    }

    /**
     * 更新用户余额
     */
    private void refreshBalance() {
        apiClient.registerSavedUser(new ResultCallback<UserInfo>() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(UserInfo t) {
                // UpdateEvent is posted even when the returned user is empty, so subscribers
                // re-read the balance either way.
                if (ObjectUtil.isNotEmpty(t)) {
                    LogUtil.d("更新用户余额：" + t.getMoney());
                }
                EventBus.getDefault().post(new UpdateEvent());
            }
        });
    }

    public void handleChatMsg(ChatMsg chatMsg) {
        // getTypedata() must be non-null. The listed system types are neither sent nor counted
        // toward flooding.
        if (chatMsg.getTypedata().equals("redtips")
                || chatMsg.getTypedata().equals("connect")
                || chatMsg.getTypedata().equals("red")
                || chatMsg.getTypedata().equals("banned")
                || chatMsg.getTypedata().equals("unbanned")
                || chatMsg.getTypedata().equals("kick")) {
            // 系统消息不处理
        } else {
            // Success and failure are both ignored, so the flood check below runs whatever the
            // send outcome.
            apiClient.sendChatMedia(chatMsg,
                    new ResultCallback<List<ChatMsg>>() {

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSuccess(List<ChatMsg> t) {

                        }
                    });

            // 灌水检测
            FloodMsg floodMsg = database.getFloodMsg();
            // The first message ever counted starts a record with sendCount 1 and repeatCount 1.
            if (ObjectUtil.isEmpty(floodMsg)) {
                floodMsg = resetFloodRecord(new FloodMsg(), chatMsg.getInfo());
            } else {
                long startTime = floodMsg.getSendTime();
                // The 60 s window is measured from sendTime, which is set only on reset, so it is
                // a fixed window rather than a sliding one.
                if (System.currentTimeMillis() - startTime <= 1000 * 60) {
                    int currentSendCount = floodMsg.getSendCount();
                    String lastMsg = floodMsg.getMsg();
                    ++currentSendCount;
                    floodMsg.setSendCount(currentSendCount);
                    // lastMsg is non-null because every save sets msg. repeatCount counts
                    // consecutive identical messages and falls back to 1 on any different text.
                    if (lastMsg.equals(chatMsg.getInfo())) {
                        int currentRepeatCount = floodMsg.getRepeatCount();
                        ++currentRepeatCount;
                        floodMsg.setRepeatCount(currentRepeatCount);
                    } else {
                        floodMsg.setRepeatCount(1);
                    }
                    // 10条任意消息 or 5条重复消息，一分钟内发送
                    int sendCount = floodMsg.getSendCount();
                    int repeatCount = floodMsg.getRepeatCount();
                    // Example: a record starts at t=0 with "hi", and four more "hi" arrive within
                    // 60 s; repeatCount reaches 5 and a kick fires. Counts are not reset here, so
                    // each further message inside the same window triggers again.
                    if (sendCount >= 10 || repeatCount >= 5) {
                        // 灌水
                        KickEvent kickEvent = new KickEvent(1);
                        PreferenceUtils.saveKick(1);
                        PreferenceUtils.markDailyFlag("");
                        EventBus.getDefault().post(kickEvent);
                    }
                } else {
                    // 清记录
                    floodMsg = resetFloodRecord(floodMsg, chatMsg.getInfo());
                }
            }
            // Stores the latest text so the next call can compare against it for repeats.
            floodMsg.setMsg(chatMsg.getInfo());
            database.saveFloodMsg(floodMsg);
        }
    }

    public void clearFloodRecord() {
        FloodMsg floodMsg = database.getFloodMsg();
        if (ObjectUtil.isNotEmpty(floodMsg)) {
            database.clearFloodMsg();
        }
    }

    /**
     * Mutates and returns the same instance, so callers can pass either a fresh or an existing
     * record.
     */
    private FloodMsg resetFloodRecord(FloodMsg floodMsg, String msg) {
        floodMsg.setSendTime(System.currentTimeMillis());
        floodMsg.setSendCount(1);
        floodMsg.setRepeatCount(1);
        floodMsg.setMsg(msg);
        return floodMsg;
    }
}
