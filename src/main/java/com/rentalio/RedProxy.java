/*
 * Tracks how long the app has been in the foreground and uses that play time to decide when to
 * fetch a new chat script from the server. The script then runs either in a background ChatService
 * or in the open ChatActivity. Lifecycle calls must come in order: onCreate creates the Timer and
 * registers for EventBus events, onStart records the session start and schedules PlayTimeTask,
 * onStop adds the session length to the stored total, and onDestroy cancels the timer and stops
 * the service. PlayTimeTask triggers mHandler every 30 seconds, and mHandler compares total play
 * time with the stored script end time. appStartTime is the shared session marker.
 */
package com.rentalio;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rentalio.component.ActivityStack;
import com.rentalio.component.MsgHandlerListener;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.component.http.ApiCallback;
import com.rentalio.component.http.ApiClient;
import com.rentalio.component.http.ResultCallback;
import com.rentalio.mode.ChatEvent;
import com.rentalio.mode.LoginEvent;
import com.rentalio.mode.MsgEvent;
import com.rentalio.mode.ScriptEndEvent;
import com.rentalio.mode.bean.ChatLog;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.Script;
import com.rentalio.mode.bean.ScriptDepot;
import com.rentalio.mode.bean.UserInfo;
import com.rentalio.service.ChatService;
import com.rentalio.util.DateUtil;
import com.rentalio.util.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class RedProxy {
    /**
     * Wall-clock start of the current foreground session in milliseconds; zero means no session is
     * running, so readers count only the stored play time.
     */
    private long appStartTime = 0;
    /**
     * Created only in onCreate; if it is null, onStart records the start time but schedules
     * nothing.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    // Requests a new script once enough play time has passed since the last script ended
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A value of -1 skips the elapsed-time check entirely; a script is then requested
            // whenever a token is stored.
            int intervalTime = PreferenceUtils.getAliveTime();
            LogUtil.d("intervalTime：" + intervalTime);
            if (intervalTime != -1) {
                long currentPlayTime = appStartTime > 0 ? System.currentTimeMillis() - appStartTime : 0;
                long totalPlayTime = PreferenceUtils.getAppUseTime() + currentPlayTime;
                long interval = totalPlayTime - PreferenceUtils.getScriptEndTime();
                LogUtil.d("间隔时间：" + interval);
                // intervalTime is in seconds and interval in milliseconds. Example: alive time
                // 600, stored use 1,000,000, session 200,000, script end 500,000 gives interval
                // 700,000, which is at least 600,000, so the depot is checked.
                if (interval >= intervalTime * 1000) {
                    ScriptDepot depot = dbManager.getUnfinishedScriptDepot();
                    // Fetches only when no unfinished script is stored (missing, or sid 0), so a
                    // pending script is never replaced by a new one.
                    if (ObjectUtil.isEmpty(depot) || depot.getSid() == 0) {
                        LogUtil.d("本地已无脚本，开始请求新脚本");
                        obtainScript();
                    }
                }
            } else if (ObjectUtil.isNotEmpty(PreferenceUtils.getToken())) {
                LogUtil.d("未请求过脚本，开始请求新脚本");
                obtainScript();
            }
        }
    };
    private MsgHandlerListener msgHanlderListener;
    private RedBagDatabase dbManager = RedBagDatabase.getInstance();
    private ApiClient httpManager = ApiClient.getInstance();

    /**
     * The holder class is initialised on first access, so the shared instance is built lazily by
     * class loading.
     */
    public static RedProxy getInstance() {
        return InstanceHolder.instance;
    }

    public RedProxy() {
        // Runs on every construction, so the daily red count is checked as soon as the singleton
        // exists.
        resetRedCount();
    }

    static class InstanceHolder {
        private static final RedProxy instance = new RedProxy();
    }

    public void regLogin(int appId, int guid, String nickname) {
        httpManager.registerUser(appId, guid, nickname, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // Runs only after registration succeeds; a failed registration leaves scripts
                // untouched.
                checkScript();
            }

            @Override
            public void onError() {

            }
        });
    }

    public void updateUser() {
        httpManager.registerSavedUser(new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {

            }

            @Override
            public void onError() {

            }
        });
    }

    private void obtainScript() {
        httpManager.fetchNewScript(new ResultCallback<Script>() {
            @Override
            public void onSuccess(Script script) {
                // Any top activity other than ChatActivity runs the script in the service with
                // type 1; otherwise the open chat room is told through a ChatEvent.
                if (ActivityStack.getInstance().getTopActivity().getClass() != ChatActivity.class) {
                    LogUtil.d("启动后台轮询脚本");
                    startChatService(1, script.getId());
                } else {
                    LogUtil.d("外部请求执行聊天室脚本");
                    EventBus.getDefault().post(new ChatEvent());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void checkScript() {
        ScriptDepot unfinishedScriptDepot = dbManager.getUnfinishedScriptDepot();
        // A stored unfinished script is resumed with service type 0; otherwise the handler check
        // runs at once instead of waiting for the next timer tick.
        if (ObjectUtil.isNotEmpty(unfinishedScriptDepot) && unfinishedScriptDepot.getSid() != 0) {
            startChatService(0, unfinishedScriptDepot.getSid());
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    public void wxLogin(String unionid, int gender, String nickname, String headimgurl, String openid) {
        httpManager.updateUserProfile(nickname, headimgurl, String.valueOf(gender), unionid, gender, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {

            }

            @Override
            public void onError() {

            }
        });
    }

    public void enterChatRoom() {
        // The background service is stopped first so that it and the chat room do not both run the
        // script.
        stopService();
        Intent intent = new Intent(x.app(), ChatActivity.class);
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        x.app().startActivity(intent);
    }

    public void exitChatRoom() {
        if (msgHanlderListener != null) {
            msgHanlderListener.exitRoom();
        }
    }


    /**
     * Within this class, type 0 resumes a stored script and type 1 runs a freshly fetched one.
     */
    public void startChatService(int serviceType, int sId) {
        Intent intent = new Intent(x.app(), ChatService.class);
        intent.putExtra("stype", serviceType);
        intent.putExtra("sid", sId);
        x.app().startService(intent);
    }

    public void clearScriptById(int sid) {
        // Removes every local trace of the script: depot row, unread count and saved preferences.
        dbManager.deleteScriptDepot(sid);
        dbManager.deleteMsgCount(sid);
        PreferenceUtils.removeScript(sid);
    }

    public void resetScript() {
        httpManager.post("script/resetnew", null, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.d(data.toString());
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // Refills the daily red packet count on the first call of a new day
    public void resetRedCount() {
        // Example: the first call on a new day sets the count to 5; later calls that day leave the
        // current count alone.
        boolean dayFlag = PreferenceUtils.markDailyFlag("redDay");
        if (dayFlag) {
            PreferenceUtils.saveRedCount(5);
        }
    }

    public void clearNoReadMsgCount() {
        dbManager.clearMsgCount();
    }

    private void registerEvent() {
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unRegisterEvent() {
        EventBus.getDefault().unregister(this);
    }

    public void setMsgHanlderListener(MsgHandlerListener msgHanlderListener) {
        this.msgHanlderListener = msgHanlderListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        if (msgHanlderListener != null) {
            msgHanlderListener.msgCount(event.getCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScriptEndEvent event) {
        LogUtil.d("接收到脚本运行结束通知");
        // Outside a session (before onStart, or after onStop has added it to the stored total) only the
        // stored play time counts. The end is stored on the same play-time scale the handler compares against.
        long currentPlayTime = appStartTime > 0 ? System.currentTimeMillis() - appStartTime : 0;
        long totalPlayTime = PreferenceUtils.getAppUseTime() + currentPlayTime;
        PreferenceUtils.saveScriptEndTime(totalPlayTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (msgHanlderListener != null) {
            msgHanlderListener.loginWx();
            ActivityStack.getInstance().finishActivitiesOfClass(ChatActivity.class);
        }
    }

    public void onCreate() {
        mTimer = new Timer();
        registerEvent();
        // Login is reported and the reconnect notice is added only for a user who already holds a
        // token.
        if (ObjectUtil.isNotEmpty(PreferenceUtils.getToken())) {
            LogUtil.d("我重新进入应用了");
            httpManager.reportLogin();
            connectChatTips();
        }
    }

    public void onStart() {
        appStartTime = System.currentTimeMillis();
        if (mTimer != null) {
            // A cancelled TimerTask cannot be rescheduled, so a fresh PlayTimeTask replaces it.
            // Cancelling the old one keeps two tasks from running. The first run is 5 s in, then
            // every 30 s.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new PlayTimeTask();
            mTimer.schedule(mTimerTask, 5000, 30000);
        }
    }

    public void onStop() {
        // The session length joins the stored total before appStartTime is cleared. Clearing it
        // keeps ScriptEndEvent and the handler from counting the session twice.
        long currentPlayTime = System.currentTimeMillis() - appStartTime;
        savePlayTime(currentPlayTime);
        appStartTime = 0;
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    public void onDestroy() {
        if (mTimer != null) {
            // A cancelled Timer cannot take new tasks; onCreate must run again to make a new one.
            mTimer.cancel();
        }
        unRegisterEvent();
        stopService();
    }

    private void savePlayTime(long currentPlayTime) {
        long totalPlayTime = PreferenceUtils.getAppUseTime() + currentPlayTime;
        LogUtil.d("保存时长:" + totalPlayTime);
        PreferenceUtils.saveAppUseTime(totalPlayTime);
        // Only this session's length is reported, while the stored value is the running total.
        httpManager.reportOnline(currentPlayTime);
    }


    class PlayTimeTask extends TimerTask {
        @Override
        public void run() {
            long currentPlayTime = System.currentTimeMillis() - appStartTime;
            long totalPlayTime = PreferenceUtils.getAppUseTime() + currentPlayTime;
            LogUtil.d("总游戏时长：" + getFormatTime(totalPlayTime));
            // Hands the script check to mHandler's thread instead of doing it on the Timer thread.
            mHandler.sendEmptyMessage(0);
        }
    }

    private String getFormatTime(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        // Formatting a duration as a UTC time of day gives elapsed hours, minutes and seconds. For
        // example, 3,723,000 ms prints 01:02:03. The display wraps after 24 hours.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(timestamp);
    }

    public void verifyScript(final String scriptId) {
        ScriptDepot depot = dbManager.getUnfinishedScriptDepot();
        // Any unfinished script and all chat logs are cleared first, so the chat room opens only
        // with the requested script.
        if (ObjectUtil.isNotEmpty(depot)) {
            clearScriptById(depot.getSid());
            dbManager.clearChatLogs();
        }
        httpManager.registerSavedUser(new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The script fetch is chained inside the user callback, so it runs only after the
                // saved user is registered again. A failure at either step shows a toast.
                httpManager.fetchScriptById(scriptId, new ResultCallback<Script>() {
                    @Override
                    public void onSuccess(Script data) {
                        enterChatRoom();
                    }

                    @Override
                    public void onError() {
                        showToast("request script failed");
                    }
                });
            }

            @Override
            public void onError() {
                showToast("request user failed");
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }

    public void connectChatTips() {
        final ChatLog chatLog = new ChatLog();
        ChatMsg chatMsg = new ChatMsg();
        // Fixed id 8888 is used for both cid and msgId of this system notice.
        chatMsg.setCid(8888L);
        chatMsg.setTypedata("connect");
        chatMsg.setInfo(DateUtil.formatTime(System.currentTimeMillis()) + " 重新接入聊天室");
        chatLog.setChatMsg(JSON.toJSONString(chatMsg));
        chatLog.setMsgId(8888l);
        // The database write runs on the xUtils task executor rather than the calling thread.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                dbManager.replaceChatLog(chatLog);
            }
        });
    }


    private void stopService() {
        // Stops whichever ChatService instance is running; it is safe to call when none was
        // started.
        Intent intent = new Intent(x.app(), ChatService.class);
        x.app().stopService(intent);
    }
}
