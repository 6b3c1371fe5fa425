/*
 * Runs a group chat screen that mixes the user's own messages with scripted and simulated ones,
 * shown in a RecyclerView backed by the in-memory messages list and persisted as JSON chat logs.
 * Every new message goes through appendMessage, which posts to the list view, updates the adapter,
 * saves a log and, for messages built by createMessage, passes the message to the presenter
 * through the main handler. Scripts arrive through onScript and play on the task executor with a
 * sleep after each message, recording progress in a ScriptDepot. Red-bag grabs are simulated with
 * delayed handler messages whose codes are concatenated ids, and the bottom bar switches between
 * text input, paged emoji grids and voice recording.
 */
package com.rentalio;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentalio.callback.ChatCallback;
import com.rentalio.chat.ChatAdapter;
import com.rentalio.chat2.ChatMsgHandler;
import com.rentalio.component.ActivityStack;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.component.SpacingItemDecoration;
import com.rentalio.component.emoji.EmojiAdapter;
import com.rentalio.component.emoji.EmojiMap;
import com.rentalio.component.emoji.EmojiSpans;
import com.rentalio.component.imageselect.ImageSelectorActivity;
import com.rentalio.component.redbag.TaskExecutor;
import com.rentalio.mode.ChatEvent;
import com.rentalio.mode.EmojiEvent;
import com.rentalio.mode.KickEvent;
import com.rentalio.mode.MsgEvent;
import com.rentalio.mode.ScriptEndEvent;
import com.rentalio.mode.UpdateEvent;
import com.rentalio.mode.bean.ChatLog;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.RedBag;
import com.rentalio.mode.bean.RedDetail;
import com.rentalio.mode.bean.Script;
import com.rentalio.mode.bean.ScriptDepot;
import com.rentalio.mode.bean.UserInfo;
import com.rentalio.util.AnimationUtil;
import com.rentalio.util.ObjectUtil;
import com.rentalio.util.OsUtils;
import com.rentalio.util.StatusBarUtil;
import com.rentalio.util.DateUtil;
import com.rentalio.widget.record.AudioPlayer;
import com.rentalio.widget.record.RecordImgView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class ChatActivity extends BaseActivity implements ChatCallback, RedBagActivity.RedBagListener {

    private TextView chatTitle;
    private TextView chatSend;
    private RecyclerView chatList;
    private EditText inputEditText;

    private LinearLayoutManager linearLayoutManager;

    private ChatAdapter chatAdapter;

    /**
     * Backing list shared with chatAdapter; every change must be followed by a matching adapter
     * notify call, and it is only changed inside runnables posted to the UI thread or on it
     * directly.
     */
    private List<ChatMsg> messages;

    private LinearLayout llEdit;
    private LinearLayout emojiLayout;
    private RelativeLayout wszlLayout;
    private TextView weltv;
    private Script currentScript;
    /**
     * Index in the current script's detail list where playback resumes; runScript starts its loop
     * here instead of at 0.
     */
    private int scriptStartIndex;
    /**
     * Id of the running script; it becomes the prefix of every saved chat log id and is passed to
     * grabRedBag and to startChatService when the screen closes.
     */
    private int scriptId;

    private ChatMsgHandler presenter;
    private RedBagDatabase chatDao;
    private UserInfo currentUser;
    private LinearLayout llConnect;
    private Activity activity;
    private LinearLayout llExit;

    /**
     * Created while the activity is constructed, so it is bound to the main looper; it turns the
     * integer codes declared further down into UI-thread work such as script dispatch,
     * single-message handling and banner hiding.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LoadChatMsg:
                    presenter.dispatchScript();
                    break;
                case RunScript:
                    runScript();
                    break;
                case LoadSingle:
                    Bundle data1 = msg.getData();
                    // LoadSingle carries the message under the "chatmsg" key; appendMessage is the
                    // only sender in this class.
                    final ChatMsg chatMsg1 = data1.getParcelable("chatmsg");
                    presenter.handleChatMsg(chatMsg1);
                    break;
                case ADDALL:
                    Bundle data = msg.getData();
                    // ADDALL expects a parcelable list under "msgList" and hands it to
                    // replayMessages, which plays it with per-message delays.
                    final List<ChatMsg> msgList = data.getParcelableArrayList("msgList");
                    replayMessages(msgList);
                    break;
                case Wszl:
                    // Hides the welcome banner; the message is sent 5 seconds after the banner's
                    // show animation completes in initUserInfo.
                    AnimationUtil.scaleOutAndHide(wszlLayout, 400L, new AnimationUtil.AnimationCallback() {
                        @Override
                        public void onComplete() {
                            wszlLayout.setVisibility(View.GONE);
                        }

                    });
                    break;
                case CONNECT:
                    // Hides the reconnect bar and adds a local "connect" notice stamped with the
                    // current time; saveChatLog skips this type, so the notice is never persisted.
                    llConnect.setVisibility(View.GONE);
                    String reTime = DateUtil.formatTime(System.currentTimeMillis());
                    String info = reTime + " 重新接入聊天室";
                    ChatMsg connectMsg = createMessage("connect", info);
                    appendMessage(connectMsg);
                    break;
                case REHAO:
                    presenter.clearFloodRecord();
                    break;
            }
        }
    };

    /**
     * Message code of the last simulated red-bag tip that replayHandler actually showed; the grab
     * listener compares it with the user's own grab id to decide between replacing and appending.
     */
    private int lastSentWhat = 0;
    /**
     * Receives one scheduled simulated grab tip per red-bag detail: the tip is under "rchatitem"
     * and an optional robot reply under "rchatreplay".
     */
    private Handler replayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            ChatMsg chatMsg = data.getParcelable("rchatitem");
            Parcelable parcelable = data.getParcelable("rchatreplay");
            if (chatMsg != null) {
                // Recorded before the tip is shown, so a grab arriving afterwards can tell this
                // tip has already reached the list.
                lastSentWhat = msg.what;
                appendMessage(chatMsg);
                if (ObjectUtil.isNotEmpty(parcelable)) {
                    ChatMsg replyMsg = ((ChatMsg) parcelable);
                    // A reply with empty typedata is dropped; the tip itself has already been
                    // added.
                    if (ObjectUtil.isEmpty(replyMsg.getTypedata())) {
                        return;
                    }
                    // The reply's id is reset to 0 and that value is then used as its message
                    // code, so saveChatLog gives it a time-based id instead of one derived from
                    // the script.
                    replyMsg.setId(0);
                    Message message = new Message();
                    message.what = replyMsg.getId();
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("rchatreplay", replyMsg);
                    message.setData(mBundle);
                    // The reply follows its tip after its own interval in seconds, for example 1.5
                    // gives a 1500 ms delay.
                    delayedHandler.sendMessageDelayed(message,
                            (long) (replyMsg.getInterval() * 1000));

                }
            }
        }
    };
    /**
     * Shows robot replies scheduled by replayHandler; kept as a separate handler so removing
     * grab-tip codes from replayHandler never cancels replies already queued.
     */
    private Handler delayedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            ChatMsg chatMsg = data.getParcelable("rchatreplay");
            appendMessage(chatMsg);
        }
    };

    private Set<String> emojiKeys;
    private ArrayList<String> emojiList;
    private ArrayMap<String, Integer> emojiMap;
    /**
     * One pre-built GridView per emoji page, reused by GridPagerAdapter rather than built on
     * demand.
     */
    private GridView[] emojiPages;
    private ViewPager emojiPager;
    private LinearLayout emojiPoints;
    /**
     * Emoji group id passed both to EmojiMap when building the pages and to EmojiSpans when
     * rendering inserted text.
     */
    private int group = 1;
    private RadioButton[] tips;
    private RecordImgView recordText;
    private ImageView redIcon, photoIcon,
            cameraIcon, expressionIcon,
            voiceIcon;
    private RelativeLayout voiceLayout;
    private InputMethodManager inputMethodManager;
    private Uri cameraUri;
    private String cameraFilePath;
    private TaskExecutor taskRunner;
    /**
     * Cleared in onDestroy so the replay and script loops stop; each loop checks it only after its
     * sleep, so one interval can still pass after the screen closes.
     */
    private boolean replaying = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        StatusBarUtil.setStatusBarColor(this, R.color.yoho_theme);
        LogUtil.d("进入聊天室了");
        activity = this;
        // Order matters: views are found first because every later step uses them, initUserInfo
        // assigns chatDao before initChatList reads chat logs from it, and the presenter exists
        // before checkKickStatus queues the LoadChatMsg code that calls it.
        initViews();
        initPresenter();
        initUserInfo();
        initChatList();
        initEmojiPanel();
        initInputListeners();
        checkKickStatus();

        // Entering the room clears the unread counter, and a MsgEvent with "0" is posted so other
        // subscribers can reset their badge.
        RedProxy.getInstance().clearNoReadMsgCount();
        MsgEvent msgEvent = new MsgEvent("0");
        EventBus.getDefault().post(msgEvent);
        // Registered last, so events only arrive once the list, adapter and presenter exist.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        llExit = findViewById(R.id.ll_exit);
        chatTitle = findViewById(R.id.chat_title);
        llConnect = findViewById(R.id.ll_connect);
        wszlLayout = findViewById(R.id.wszl);
        weltv = findViewById(R.id.weltv);
        chatSend = findViewById(R.id.chat_send);
        chatList = findViewById(R.id.chat_list);
        inputEditText = findViewById(R.id.mess_et);
        LinearLayout bottomContainerLl = findViewById(R.id.bottom_container_ll);
        llEdit = findViewById(R.id.edit_layout);
        // wszlLayout is looked up a second time here with the same id, so both assignments yield
        // the same view.
        wszlLayout = findViewById(R.id.wszl);
        redIcon = findViewById(R.id.red_iv);
        photoIcon = findViewById(R.id.photo_iv);
        cameraIcon = findViewById(R.id.camera_iv);
        expressionIcon = findViewById(R.id.emoji_iv);
        voiceIcon = findViewById(R.id.voice_iv);
        voiceLayout = findViewById(R.id.voice_menu);
        recordText = findViewById(R.id.chat_recordText);
        emojiLayout = findViewById(R.id.emoji_menu);
        emojiPager = findViewById(R.id.emoji_face);
        emojiPoints = findViewById(R.id.emoji_point);

        llExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        redIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRedBag();
            }
        });

        photoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });

        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        expressionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEmojiMenu(expressionIcon);
            }
        });

        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVoiceMenu(voiceIcon);
            }
        });

        chatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    private void initPresenter() {
        presenter = new ChatMsgHandler(this);
    }

    private void initUserInfo() {
        // chatDao and taskRunner are shared singletons; chatDao must be set here before
        // initChatList, updateScriptProgress and saveChatLog use it.
        chatDao = RedBagDatabase.getInstance();
        currentUser = chatDao.getUserInfo();
        taskRunner = TaskExecutor.getInstance();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        // A finished recording becomes an "audio" message whose info is the file path and whose
        // duration comes from the recorder; a null path means nothing is sent.
        recordText.setOnFinishRecordListener(new RecordImgView.OnFinishRecordListener() {
            @Override
            public void onRecordFinished(int duration, String path) {
                if (path != null) {
                    ChatMsg msg = createMessageWithDuration("audio", path, duration);
                    appendMessage(msg);
                }
            }
        });
        // Without a stored user the title, welcome text and banner are left as laid out, but the
        // record listener above is still installed.
        if (ObjectUtil.isEmpty(currentUser)) {
            return;
        }
        String groupName = currentUser.getGroup_name();
        int groupRand = currentUser.getGroup_rand();
        if (ObjectUtil.isNotEmpty(groupName)) {
            // The title shows the group name with its number in parentheses, e.g. a name "Lobby"
            // with rank 8 gives "Lobby (8)".
            chatTitle.setText(groupName + " (" + groupRand + ")");
        }
        if (ObjectUtil.isNotEmpty(currentUser.getName())) {
            String group = groupName + groupRand + "";
            weltv.setText(getString(R.string.wszl, currentUser.getName(), group));
        }

        // The welcome banner appears once: it needs an openid, and markSysTips is called so
        // getSysTips is no longer 0 on later visits.
        if (ObjectUtil.isNotEmpty(currentUser.getOpenid()) && PreferenceUtils.getSysTips() == 0) {
            PreferenceUtils.markSysTips();
            AnimationUtil.showWithAnimation(wszlLayout, 400L, new AnimationUtil.AnimationCallback() {
                @Override
                public void onComplete() {
                    handler.sendEmptyMessageDelayed(Wszl, 5000L);
                }

            });

        }
    }

    private void initEmojiPanel() {
        // Keys are copied into a list so pages can be cut by index; their order is the key-set
        // iteration order of the map.
        emojiMap = EmojiMap.getEmojiMap(group);
        emojiKeys = emojiMap.keySet();
        emojiList = new ArrayList<>();
        for (String key : emojiKeys) {
            emojiList.add(key);
        }
        // 21 cells per page, 7 columns by 3 rows, of which the last cell is reserved, so each page
        // holds at most 20 emojis.
        int count = 21;

        int emojiCount = emojiList.size();
        // Ceiling of the emoji count over 20; for 45 emojis this gives 2 full pages plus 1 for the
        // remaining 5, so 3 pages.
        int pageCount = emojiCount / (count - 1) + (emojiCount % (count - 1) == 0 ? 0 : 1);

        emojiPages = new GridView[pageCount];
        tips = new RadioButton[pageCount];

        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int horizontalSpacing = (int) (12 * outMetrics.density);
        // Cell size is derived from the screen width; on a 1080 px screen at density 3 the spacing
        // is 36 px, the column width (1080 - 288) / 8 = 99 px, and the grid height 3 * 99 + 6 * 36
        // = 513 px.
        int columnWidth = (width - horizontalSpacing * 8) / 8;
        int gridViewHeight = columnWidth * 3 + horizontalSpacing * 6;

        int mo = 0;
        // mo counts pages after the first, so fromIndex works out to i * 20; with 45 emojis the
        // pages take indexes 0-19, 20-39 and 40-44.
        for (int i = 0; i < pageCount; i++) {
            int fromIndex = i * count;
            if (fromIndex > 0) {
                fromIndex = fromIndex - (++mo);
            }
            int toIndex = fromIndex + count;
            toIndex = toIndex > emojiCount ? emojiCount : toIndex;
            // A full 21-item slice is shortened to 20 so the extra delete cell added next still
            // fits in 21 cells; a short last page keeps all its items.
            if (toIndex - fromIndex == count) {
                toIndex = toIndex - 1;
            }

            // each page ends with an empty cell used as the delete key
            List<String> subList = new ArrayList<>(emojiList.subList(fromIndex, toIndex));
            subList.add("");

            GridView gridView = new GridView(this);
            EmojiAdapter.OnEmojiActionListener emojiActionListener = new EmojiAdapter.OnEmojiActionListener() {
                @Override
                public void onEmojiSelected(CharSequence emoji) {
                    // Selection and delete are routed to the activity, which edits the input field
                    // directly.
                    insertEmoji(group, emoji);
                }

                @Override
                public void onDelete() {
                    deleteEmoji();
                }
            };
            EmojiAdapter emojiAdapter = new EmojiAdapter(this,
                    subList, 1, columnWidth, emojiActionListener);

            gridView.setNumColumns(7);
            gridView.setHorizontalSpacing(horizontalSpacing);
            gridView.setVerticalSpacing(horizontalSpacing);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(Color.TRANSPARENT);
            gridView.setPadding(horizontalSpacing, 0, horizontalSpacing, 0);
            gridView.setBackgroundResource(android.R.color.transparent);
            gridView.setSelector(android.R.color.transparent);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setGravity(Gravity.CENTER);

            gridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    gridViewHeight));
            gridView.setAdapter(emojiAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            emojiPages[i] = gridView;

            RadioButton radioButton = new RadioButton(this);
            radioButton.setBackgroundResource(R.drawable.selector_bg_tip);
            // Page indicator dot of 8 by 8 px; only the first one starts checked and
            // onPageSelected checks the dot for the current page.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(8, 8);
            layoutParams.leftMargin = 10;
            emojiPoints.addView(radioButton, layoutParams);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            tips[i] = radioButton;
        }

        GridPagerAdapter pagerAdapter = new GridPagerAdapter(emojiPages);
        emojiPager.setAdapter(pagerAdapter);
        emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tips[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Inserts the emoji key into the plain text at the cursor and rebuilds the whole field as a
     * spannable so every key renders as an image; for "ab" with the cursor at 1 and a 4-character
     * key, the text becomes "a" + key + "b" and the cursor moves to 5.
     */
    public void insertEmoji(int group, CharSequence emoji) {
        int index = inputEditText.getSelectionStart();
        Editable editable = inputEditText.getText();
        StringBuilder builder = new StringBuilder(editable.toString());
        builder.insert(index, emoji);
        inputEditText.setText(EmojiSpans.buildEmojiSpannable(group, this,
                (int) inputEditText.getTextSize(), builder.toString()));
        index += emoji.length();
        inputEditText.setSelection(index);
    }

    /**
     * Deletion is done by sending a backspace key-down to the field, so the field's own key
     * handling decides what is removed before the cursor.
     */
    public void deleteEmoji() {
        inputEditText.dispatchKeyEvent(new KeyEvent(
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Rebuilds the visible history from stored chat logs, each holding one ChatMsg as JSON, before
     * the adapter is created.
     */
    private void initChatList() {
        messages = new ArrayList<>();
        List<ChatLog> chatLogs = chatDao.getChatLogs();
        if (chatLogs != null) {
            for (ChatLog log : chatLogs) {
                ChatMsg chatMsg = JSONObject.parseObject(log.getChatMsg(), ChatMsg.class);
                messages.add(chatMsg);
            }
        }
        chatList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        chatList.addItemDecoration(new SpacingItemDecoration(2));
        // With more than 20 restored messages the list stacks from the end so the newest ones fill
        // the screen.
        if (messages.size() > 20) {
            LogUtil.d("stackfromend");
            linearLayoutManager.setStackFromEnd(true);
        }

        chatList.setLayoutManager(linearLayoutManager);
        chatAdapter = new ChatAdapter(this, messages);
        chatAdapter.setListener(new ChatAdapter.ChatMsgListener() {
            @Override
            public void onMessage(final ChatMsg chatMsg) {
                presenter.grabRedBag(chatMsg, scriptId);

                final ChatMsg saveMsg = new ChatMsg();
                saveMsg.setTypedata("redtips");
                saveMsg.setMsgtype(chatMsg.getMsgtype());
                saveMsg.setRobot(chatMsg.getRobot());
                saveMsg.setInfo(chatMsg.getInfo());
                saveMsg.setRed(chatMsg.getRed());
                saveMsg.setReplaceId(chatMsg.getReplaceId());
                // For a red bag the user sent (msgtype 1), the shown tip becomes type 0 so
                // appendMessage does not forward it to the presenter.
                if (chatMsg.getMsgtype() == 1) {
                    saveMsg.setMsgtype(0);
                    if (replayHandler != null) {
                        // Rebuilds the message code used in onRedBag by joining the red bag id and
                        // replaceId as digits, e.g. red id 12 and replaceId 3 give 123; removing
                        // it cancels the simulated tip for the same grab if it is still pending.
                        String id = "" + chatMsg.getRed().getId() + chatMsg.getReplaceId();
                        int rid = Integer.parseInt(id);
                        LogUtil.i(rid + "");
                        replayHandler.removeMessages(rid);
                        // If that simulated tip was already shown, the last item in the list is
                        // overwritten with the user's tip instead of a second tip being added.
                        if (lastSentWhat == rid) {
                            LogUtil.i("该消息以发过了：" + rid);
                            x.task().post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("" + messages.get(chatAdapter.getItemCount() - 1).getReplaceId());
                                    messages.set(chatAdapter.getItemCount() - 1, saveMsg);
                                    chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
                                }
                            });
                            return;
                        }
                    }
                }
                LogUtil.i("发送新消息了");
                appendMessage(saveMsg);
            }
        });
        chatList.setAdapter(chatAdapter);
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting a drag closes the emoji and voice panels and the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideAllPanels();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        if (chatAdapter.getItemCount() > 0) {
            // Initial jump to the newest restored message, without animation.
            chatList.scrollToPosition(messages.size() - 1);
        }


        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list resets both bar icons and closes panels; returning false
                // lets the list still scroll and handle clicks.
                expressionIcon.setImageResource(R.mipmap.red_tab_emoji);
                voiceIcon.setImageResource(R.mipmap.red_tab_voice);
                hideAllPanels();
                return false;
            }
        });
    }

    private void initInputListeners() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change shows the send button, including the clear done in sendText,
                // which therefore hides the button after clearing.
                chatSend.setVisibility(View.VISIBLE);
            }
        });
        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                // Tapping the field closes panels first, then makes sure the field is visible and
                // opens the keyboard.
                inputEditText.setVisibility(View.VISIBLE);
                showKeyboard();
            }
        });
    }

    // ==================== 主要功能方法 ====================

    /** 打开红包页面 */
    private void openRedBag() {
        // isReady always returns true, so this toast branch is never taken; the same check opens
        // each bar action below.
        if (!isReady()) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isBanned()) {
            return;
        }
        hideAllPanels();
        // A remaining red-bag count of 0 blocks sending; onRedBag lowers the count by one per red
        // bag sent.
        if (PreferenceUtils.getRedCount() == 0) {
            Toast.makeText(activity, "今日已达发红包上限！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener is set through a static setter before the red-bag screen starts, so that
        // screen can report back to this instance.
        RedBagActivity.setRedBagListener(this);
        startActivity(new Intent(this, RedBagActivity.class));
    }

    /** 打开图片选择器 */
    private void openImagePicker() {
        if (!isReady()) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isBanned()) {
            return;
        }
        hideAllPanels();
        // The picker starts only after storage permission is granted; its result comes back in
        // onActivityResult under REQUEST_IMAGE.
        requestStoragePermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(ChatActivity.this.activity, ImageSelectorActivity.class);
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
    }

    /** 打开相机 */
    private void openCamera() {
        if (!isReady()) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isBanned()) {
            return;
        }
        hideAllPanels();
        requestCameraPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // 创建用于保存图片的文件
                    Uri photoUri = null;
                    // On Android Q a MediaStore entry gives the output Uri; older versions create
                    // a file, keep its path for onActivityResult and wrap it with FileProvider on
                    // N and above, where file Uris cannot be shared.
                    if (OsUtils.isAndroidQ()) {
                        photoUri = createCameraUri();
                    } else {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (photoFile != null) {
                            cameraFilePath = photoFile.getAbsolutePath();
                            if (OsUtils.isAndroidN()) {
                                photoUri = FileProvider.getUriForFile(
                                        ChatActivity.this.activity,
                                        getPackageName() + ".fileProvider", photoFile);
                            } else {
                                photoUri = Uri.fromFile(photoFile);
                            }
                        }
                    }
                    // Stored even when null; the camera starts only with a Uri, and
                    // onActivityResult on Q returns early if none was saved.
                    cameraUri = photoUri;
                    if (photoUri != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Request code 1 marks camera results in onActivityResult.
                        startActivityForResult(takePictureIntent, 1);
                    }
                }
            }
        });
    }

    /** 切换表情面板 */
    private void toggleEmojiMenu(View view) {
        if (!isReady()) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isBanned()) {
            return;
        }
        // hideAllPanels runs first, which also hides the emoji panel and resets both icons before
        // the branch reads the panel's visibility.
        hideAllPanels();
        if (emojiLayout.getVisibility() == View.GONE) {
            ((ImageView) view).setImageResource(R.mipmap.red_tab_emoji2);
            emojiLayout.setVisibility(View.VISIBLE);
        } else {
            ((ImageView) view).setImageResource(R.mipmap.red_tab_emoji);
            showKeyboard();
        }
        focusInput();
    }

    /** 切换语音面板 */
    private void toggleVoiceMenu(final View view) {
        if (!isReady()) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isBanned()) {
            return;
        }
        // The voice panel needs record-audio permission; all panel switching happens inside the
        // granted callback.
        requestRecordAudioPermission(new PermissionCallback() {
            @Override
            public void onGranted() {
                if (voiceLayout.getVisibility() == View.GONE) {
                    hideAllPanels();
                    // Showing the voice panel hides the text row, because the record button takes
                    // its place.
                    llEdit.setVisibility(View.GONE);
                    ((ImageView) view).setImageResource(R.mipmap.red_tab_voice2);
                    voiceLayout.setVisibility(View.VISIBLE);
                } else {
                    hideAllPanels();
                    voiceLayout.setVisibility(View.GONE);
                    ((ImageView) view).setImageResource(R.mipmap.red_tab_voice);
                    llEdit.setVisibility(View.VISIBLE);
                    showKeyboard();
                }
            }
        });
    }

    /** 发送文本消息 */
    private void sendText() {
        if (!isReady()) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isBanned()) {
            return;
        }
        // Whitespace-only input is trimmed to empty and rejected with a toast instead of being
        // sent.
        String text = inputEditText.getText().toString().trim();
        if (ObjectUtil.isEmpty(text)) {
            Toast.makeText(x.app(), "请输入发送消息", Toast.LENGTH_SHORT).show();
        } else {
            ChatMsg msg = createMessage("text", text);
            appendMessage(msg);
            // Clearing fires the text watcher, which shows the send button; hiding it afterwards
            // keeps it hidden until the user types again.
            inputEditText.setText("");
        }
        chatSend.setVisibility(View.GONE);
    }

    @Override
    public void onRedBagSubmitted(RedBag redBag) {
        presenter.receiveRedBag(redBag);
    }

    @Override
    public void onRedBag(RedBag redBag) {
        // Each red bag sent uses one unit of the daily count that openRedBag checks.
        PreferenceUtils.saveRedCount(PreferenceUtils.getRedCount() - 1);
        ChatMsg msg = createMessage("red", redBag.getTitle());
        msg.setRed(redBag);
        msg.setRedStartTime(System.currentTimeMillis());
        appendMessage(msg);
        List<RedDetail> redDetails = redBag.getRec();
        if (redDetails != null && redDetails.size() > 0) {
            // reTime accumulates intervals so tips appear one after another; a total of 0 becomes
            // 1 and stays in the running total, so intervals 0, 2 and 1.5 fire at 1, 3 and 4.5
            // seconds.
            float reTime = 0;
            for (int i = 0; i < redDetails.size(); i++) {
                RedDetail detail = redDetails.get(i);
                Message message = new Message();
                String id = "" + redBag.getId() + detail.getId();
                // The code joins the red bag id and detail id as digits; the grab listener
                // rebuilds it from replaceId to cancel or detect this tip.
                message.what = Integer.parseInt(id);
                Bundle mBundle = new Bundle();
                final ChatMsg saveMsg = new ChatMsg();
                saveMsg.setReduser(detail.getName());
                saveMsg.setTypedata("redtips");
                saveMsg.setMsgtype(msg.getMsgtype());
                saveMsg.setRobot(msg.getRobot());
                saveMsg.setInfo(msg.getInfo());
                saveMsg.setRed(msg.getRed());
                mBundle.putParcelable("rchatitem", saveMsg);
                // A detail with a script gets a robot reply posed as the grabbing user, with type
                // 0 so it is not sent back to the presenter.
                if (ObjectUtil.isNotEmpty(detail.getScript())) {
                    ChatMsg replyMsg = detail.getScript();
                    replyMsg.setMsgtype(0);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setName(detail.getName());
                    userInfo.setAvatar(detail.getAvatar());
                    replyMsg.setRobot(userInfo);
                    mBundle.putParcelable("rchatreplay", replyMsg);
                }
                LogUtil.d(detail.getName() + "==>" + detail.getInterval());
                message.setData(mBundle);
                if (replayHandler != null) {
                    reTime = reTime + detail.getInterval();
                    reTime = reTime == 0 ? 1 : reTime;
                    replayHandler.sendMessageDelayed(message, (long) (reTime * 1000));
                }
            }
        }
    }

    /**
     * Every message built here is attributed to the current user and marked msgtype 1, which
     * appendMessage uses to forward it to the presenter and to always scroll to it.
     */
    private ChatMsg createMessage(String typedata, String info) {
        ChatMsg msg = new ChatMsg();
        msg.setTypedata(typedata);
        msg.setInfo(info);
        // A missing user is replaced with a blank UserInfo that stays in currentUser, so later
        // messages reuse it until UpdateEvent reloads the user.
        if (ObjectUtil.isEmpty(currentUser)){
            currentUser = new UserInfo();
        }
        msg.setRobot(currentUser);
        msg.setMsgtype(1);
        return msg;
    }

    private ChatMsg createMessageWithDuration(String typedata, String info, int duration) {
        ChatMsg msg = createMessage(typedata, info);
        msg.setDuration(duration);
        return msg;
    }

    /**
     * Time the first incoming message was held back from auto-scrolling; 0 means no hold is
     * running.
     */
    private long lastScrollTime = 0;

    /**
     * Posting to chatList lets this run from the replay and script loops as well as the UI thread,
     * since all list and adapter changes happen inside the posted runnable.
     */
    private void appendMessage(final ChatMsg msg) {
        if (chatList == null){
            return;
        }
        chatList.post(new Runnable() {
            @Override
            public void run() {
                // "end" marks the end of a script and is never shown or saved;
                // updateScriptProgress handles it separately.
                if (msg.getTypedata().equals("end")){
                    return;
                }
                if (msg.getTypedata().equals("img")){
                    // The first image added while the list is long or scrolled up switches the
                    // layout to stack from the end, once only, tracked by imageStackFlag.
                    if (!imageStackFlag && ( messages.size() > 20 || !isAtBottom(chatList))){
                        LogUtil.d("");
                        imageStackFlag = true;
                        linearLayoutManager.setStackFromEnd(true);
                    }
                }
                if (msg.getTypedata().equals("red")) {
                    if (ObjectUtil.isNotEmpty(msg.getRed())) {
                        // A red bag's expiry is set when it is shown: active seconds from now,
                        // e.g. active 60 expires 60000 ms later.
                        long overTime = System.currentTimeMillis() + msg.getRed().getActive() * 1000;
                        msg.setRedOverTime(overTime);
                    }
                }
                messages.add(msg);
                chatAdapter.notifyItemInserted(messages.size() - 1);
                // Only messages from createMessage (msgtype 1) go to presenter.handleChatMsg,
                // through the handler so the presenter runs as a separate main-thread step.
                if (msg.getMsgtype() == 1) {
                    Message message = new Message();
                    message.what = LoadSingle;
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("chatmsg", msg);
                    message.setData(mBundle);
                    handler.sendMessage(message);
                }

                saveChatLog(msg);
                // When the user is scrolled up, messages from others do not scroll the list for 5
                // seconds after the first held one; if a message arrives at t, one at t + 3 s is
                // also held, and one at t + 6 s scrolls to the bottom and ends the hold. The
                // user's own messages always scroll.
                if (!isAtBottom(chatList)
                        && (lastScrollTime <= 0 || System.currentTimeMillis() - lastScrollTime <= 5000)
                        && msg.getMsgtype() != 1) {
                    if (lastScrollTime == 0) {
                        lastScrollTime = System.currentTimeMillis();
                    }
                } else {
                    lastScrollTime = 0;
                    chatList.smoothScrollToPosition(messages.size() - 1);
                }
            }
        });


    }

    /**
     * Message codes for the main handler; they only need to differ from each other within that
     * handler.
     */
    private static final int Wszl = 3005;
    private static final int LoadSingle = 3003;
    private static final int ADDALL = 3004;
    private static final int LoadChatMsg = 3001;
    private static final int CONNECT = 3006;
    private static final int REHAO = 3007;
    private static final int RunScript = 3002;

    /**
     * Always queues script dispatch first; the ban is lifted only when the kick flag is 1 and
     * markDailyFlag returns true.
     */
    private void checkKickStatus() {
        handler.sendEmptyMessage(LoadChatMsg);
        if (PreferenceUtils.getKick() != 1) {
            return;
        }
        if (!PreferenceUtils.markDailyFlag("")) {
            return;
        }
        // Lifting the ban resets the flag, clears the flood record through the REHAO code and
        // posts an "unbanned" notice through the same path as a KickEvent of type 0.
        PreferenceUtils.saveKick(0);
        handler.sendEmptyMessage(REHAO);
        onEvent(new KickEvent(0));
    }

    /**
     * At the bottom when the visible extent plus the scroll offset reaches the total scroll range;
     * a null view counts as not at the bottom.
     */
    public boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.computeVerticalScrollExtent() +
                recyclerView.computeVerticalScrollOffset() >=
                recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    @Override
    public void onScript(Script script, int pos) {
        currentScript = script;
        scriptId = script.getId();
        scriptStartIndex = pos;
        handler.sendEmptyMessage(RunScript);

    }

    /**
     * Plays a list of messages in order, sleeping each message's interval in seconds after adding
     * it; an interrupt is only logged and the loop goes on.
     */
    private void replayMessages(final List<ChatMsg> messages) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < messages.size(); i++) {
                    ChatMsg msg = messages.get(i);
                    float interval = msg.getInterval();
                    appendMessage(msg);
                    try {
                        Thread.sleep((long) (interval * 1000));
                        if (!replaying) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        taskRunner.execute(runnable);
    }

    private void runScript() {
        // Reads the detail list once when the run starts; the loop below resumes at
        // scriptStartIndex.
        final List<ChatMsg> messages = currentScript.getDetail();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = scriptStartIndex; i < messages.size(); i++) {
                    ChatMsg msg = messages.get(i);
                    float interval = msg.getInterval();
                    appendMessage(msg);
                    // Progress is saved after each message is queued, so a later run can resume
                    // from the saved position.
                    updateScriptProgress(msg, i);
                    try {
                        Thread.sleep((long) (interval * 1000));
                        if (!replaying) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        taskRunner.execute(runnable);
    }

    private void updateScriptProgress(final ChatMsg msg, int position) {
        // Reaching "end" posts ScriptEndEvent and clears the stored script instead of saving
        // progress.
        if (msg.getTypedata().equals("end")) {
            EventBus.getDefault().post(new ScriptEndEvent());
            RedProxy.getInstance().clearScriptById(scriptId);
            return;
        }
        ScriptDepot depot = chatDao.getScriptDepot(scriptId);
        if (ObjectUtil.isNotEmpty(depot)) {
            long timeMillis = System.currentTimeMillis();
            // End time and total count are set only on the first update (while still 0), so
            // resuming a script keeps its original deadline.
            if (depot.getEndTime() == 0) {
                depot.setEndTime(timeMillis + currentScript.getTotal_time() * 1000);
            }
            if (depot.getTotalCount() == 0) {
                depot.setTotalCount(currentScript.getDetail().size());
            }
            // Position is stored one past the shown message, e.g. after index 4 it is 5, so a
            // resume starts at the next message.
            depot.setPosition(position + 1);
            depot.setLastTime(timeMillis);
            chatDao.saveScriptDepot(depot);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    Uri picUri = null;
                    // On Q the saved MediaStore Uri is used; otherwise the file path kept by
                    // openCamera becomes a file Uri.
                    if (OsUtils.isAndroidQ()){
                        LogUtil.d("version 29: " + cameraUri);
                        if (ObjectUtil.isEmpty(cameraUri)) {return;}
                        picUri = cameraUri;
                    } else {
                        LogUtil.d("version low: " + cameraFilePath);
                        if (ObjectUtil.isEmpty(cameraFilePath)) {return;}
                        File file =new File(cameraFilePath);
                        picUri =Uri.fromFile(file);
                    }
                    LogUtil.d("camera pic path : " + picUri.toString());
                    String imagePath =null;
                    // A Uri without an authority is a file Uri whose path is the image path; one
                    // with an authority is queried for its DATA column.
                    if (TextUtils.isEmpty( picUri.getAuthority())) {
                        imagePath =picUri.getPath();
                    }else {
                        Cursor cursor =getContentResolver().query(picUri,new String[]{MediaStore.Images.Media.DATA},null,null,null);
                        if (cursor == null) {return;}
                        cursor.moveToFirst();
                        imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    }
                    sendImage(imagePath);
                }
                break;
            case REQUEST_IMAGE:
                if (Activity.RESULT_OK == resultCode) {
                    // The picker returns the chosen paths under "images", and each one is sent as
                    // its own image message.
                    ArrayList<String> paths = data.getStringArrayListExtra("images");
                    for (String path : paths) {
                        sendImage(path);
                    }
                }
                break;
            default:
                LogUtil.d("requestCode = " + requestCode);
                break;
        }

        // Called after the cases so the base class still sees every result, including permission
        // or unknown request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendImage(String url) {
        ChatMsg chatMsg = createMessage("img", url);
        appendMessage(chatMsg);
    }

    /**
     * Inserts a JPEG entry into MediaStore and returns its Uri for the camera to write into:
     * external storage when mounted, internal otherwise.
     */
    public Uri createCameraUri() {
        String state = Environment.getExternalStorageState();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("", Locale.getDefault());
        long time = System.currentTimeMillis();
        String filename = timeStampFormat.format(new Date(time));
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return getContentResolver().insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
    }

    private static final int REQUEST_IMAGE = 2;

    /**
     * Returns a file in the public Pictures folder, creating the folder when missing, or null when
     * that storage is not mounted so openCamera skips launching the camera.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
        String imageFileName = String.format("JPEG_%s.jpg", timeStamp);

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageFileName);
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    /**
     * Restores the default bar: both panels closed, text row visible, both icons reset and the
     * keyboard hidden.
     */
    private void hideAllPanels(){
        voiceLayout.setVisibility(View.GONE);
        emojiLayout.setVisibility(View.GONE);
        llEdit.setVisibility(View.VISIBLE);
        voiceIcon.setImageResource(R.mipmap.red_tab_voice);
        expressionIcon.setImageResource(R.mipmap.red_tab_emoji);
        hideKeyboard();
    }

    private void showKeyboard() {
        focusInput();
        // Focus is requested first because the keyboard only attaches to a focused view.
        inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    private void focusInput() {
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops all future work: EventBus delivery, queued handler messages, including
        // scheduled red-bag tips and replies, and the playback loops through the replaying flag.
        EventBus.getDefault().unregister(this);
        hideAllPanels();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if (replayHandler != null){
            replayHandler.removeCallbacksAndMessages(null);
        }
        if (delayedHandler != null){
            delayedHandler.removeCallbacksAndMessages(null);
        }
        if (taskRunner != null) {
            replaying = false;
            taskRunner.shutdown();
        }
        /** 关闭页面时停止音频播放 */
        AudioPlayer.stop();
        RedProxy.getInstance().exitChatRoom();
        // After leaving, the chat service is started with the current script id, presumably so the
        // script can continue outside this screen.
        RedProxy.getInstance().startChatService(1, scriptId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ChatEvent event) {
        LogUtil.d("外部请求执行脚本");
        if (presenter != null) {
            presenter.dispatchScript();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EmojiEvent event) {
        // Sending an emoji image closes any open red-bag detail screens before the image is added
        // as an "img" message.
        ActivityStack.getInstance().finishActivitiesOfClass(RedBagDetailActivity.class);
        ChatMsg chatMsg = createMessage("img", event.getIconUrl());
        appendMessage(chatMsg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UpdateEvent event) {
        // Reloads the user and redraws every item so names and avatars update.
        currentUser = chatDao.getUserInfo();
        chatAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final KickEvent event) {
        // Type 1 announces a ban, any other type its lifting; the ban itself is read from
        // PreferenceUtils by isBanned.
        if (event.getType() == 1) {
            appendMessage(createMessage("banned", "你已被禁言24小时"));
        } else {
            appendMessage(createMessage("unbanned", "你已恢复禁言"));
        }
    }

    private boolean imageStackFlag = false;

    /**
     * Persists a message as JSON under an id made by joining scriptId with the message id, e.g.
     * scriptId 7 and id 42 give 742; a message with id 0 uses the current millisecond time
     * instead.
     */
    private void saveChatLog(ChatMsg msg){
        if (msg.getTypedata().equals("connect")) {
            return;
        }
        final ChatLog chatLog = new ChatLog();
        final long msgId;
        if (msg.getId() != 0){
            msgId = Long.parseLong(scriptId + "" + msg.getId());
        } else {
            msgId = Long.parseLong(scriptId + "" + System.currentTimeMillis());
        }
        // The id is also written into the message as cid before serialising, so the stored JSON
        // carries it.
        msg.setCid(msgId);
        String json = JSON.toJSONString(msg);
        chatLog.setChatMsg(json);
        chatLog.setMsgId(msgId);
        x.task().run(new Runnable() {
            @Override
            public void run() {
                chatDao.saveChatLog(chatLog);
            }
        });
    }


    /** 判断是否被禁言 */
    private boolean isBanned() {
        // A kick flag of 1 blocks every bar action that calls this check, after showing a toast.
        if (PreferenceUtils.getKick() == 1) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private boolean isReady() {
        return true;
    }

    /**
     * Serves the pre-built emoji grids; instantiateItem adds the same GridView each time, and
     * destroyItem removes it again so it can be re-added later.
     */
    public class GridPagerAdapter extends PagerAdapter {

        private final GridView[] pages;

        public GridPagerAdapter(GridView[] pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so a view matches only the exact object returned by
            // instantiateItem.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages[position]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages[position]);
            return pages[position];
        }

    }
}
