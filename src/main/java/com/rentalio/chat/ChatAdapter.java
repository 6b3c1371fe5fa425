/*
 * Renders a chat message list in a RecyclerView, picking a left or right row layout from each
 * message's msgtype and then switching on its typedata string. The typedata selects plain notices,
 * red-bag tips, emoji text with {NAME} filled from the stored user, red bags, images or voice
 * clips. Each bind first resets every sub-view, because rows are recycled. A red-bag tap needs a
 * stored open id, shows a loading dialog for a fixed random delay, and picks a dialog state from
 * time and balance limits. Any change is written back through saveAndRefresh, which persists it to
 * RedBagDatabase and redraws the whole list.
 */
package com.rentalio.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.R;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.component.emoji.EmojiSpans;
import com.rentalio.component.imageselect.ImageActivity;
import com.rentalio.component.redbag.DialogUtils;
import com.rentalio.component.redbag.RedBagDialog;
import com.rentalio.mode.LoginEvent;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.UserInfo;
import com.rentalio.util.ObjectUtil;
import com.rentalio.widget.ChatStroke;
import com.rentalio.widget.record.AudioPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so the caller's later edits to the list show up only after a
     * notify call.
     */
    private List<ChatMsg> messages;
    private RedBagDatabase database;
    /**
     * Read once at construction. When it is null, every bind stops right after the reset; its
     * money and red_limit strings feed the red-bag check.
     */
    UserInfo currentUser;
    /**
     * Picked once per adapter, so every red-bag tap waits the same time: Math.random() lies in
     * [0,1), which gives 300 to 599 ms.
     */
    int delayMillis = (int) (Math.random() * 300 + 300);
    Activity activity;
    private LayoutInflater inflater;
    private ImageOptions imageOptions;
    private ImageOptions avatarOptions;
    /**
     * Voice bubble sizes in pixels, set by initWidths from the display width before any bind.
     */
    private int maxWidth;
    private int minWidth;
    /**
     * Optional; while it is null, a received red bag is still saved and redrawn but not reported.
     */
    ChatMsgListener listener;


    public ChatAdapter(Activity activity, List<ChatMsg> messages) {
        this.activity = activity;
        this.messages = messages;
        // Runs before any binding, because audio rows take their width from minWidth and maxWidth.
        initWidths();
        database = RedBagDatabase.getInstance();
        currentUser = database.getUserInfo();
        inflater = LayoutInflater.from(activity);
        // Chat pictures keep GIF animation and auto-rotate, and fall back to the red icon on
        // failure.
        imageOptions = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setFailureDrawableId(R.mipmap.red_icon)
                .setAutoRotate(true)
                .setIgnoreGif(false)
                .build();
        // Avatars show the default head both while loading and on failure.
        avatarOptions = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.red_default_head)
                .setFailureDrawableId(R.mipmap.red_default_head)
                .build();
    }

    public void setListener(ChatMsgListener listener) {
        this.listener = listener;
    }

    /**
     * The raw msgtype doubles as the view type, so the layout side and the side-specific voice
     * images read the same field.
     */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMsgtype();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only 0 gets the left layout; 1 and any other value get the right one.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_chatleft, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_chatright, parent, false);
        }
        return new ChatViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ChatMsg msg = messages.get(position);
        final ChatViewHolder vh = (ChatViewHolder) holder;
        // A recycled holder keeps the previous row's state, so every optional part goes back to
        // the plain text-bubble default before this message decides what to show.
        vh.chatInfoLayout.setVisibility(View.VISIBLE);
        vh.chatStroke.setVisibility(View.VISIBLE);
        vh.chatText.setVisibility(View.VISIBLE);
        vh.imageStroke.setVisibility(View.GONE);
        vh.lockText.setVisibility(View.GONE);
        vh.redStroke.setVisibility(View.GONE);
        vh.voiceStroke.setVisibility(View.GONE);
        vh.voiceTime.setVisibility(View.GONE);
        vh.unlockImage.setVisibility(View.GONE);
        vh.redLock.setVisibility(View.GONE);
        vh.lockImage.setVisibility(View.GONE);
        vh.manager.setVisibility(View.GONE);
        vh.chatMore.setVisibility(View.GONE);
        vh.redTips.setVisibility(View.GONE);
        vh.chatHistory.setVisibility(View.GONE);
        vh.chatMore.setTextColor(Color.WHITE);
        vh.chatText.setText("");
        // With no typedata or no stored user, the row stays as reset and shows an empty text
        // bubble.
        if (ObjectUtil.isEmpty(msg.getTypedata()) || ObjectUtil.isEmpty(currentUser)) {
            return;
        }
        // Connection notices replace the bubble with a one-line notice in red.
        if (msg.getTypedata().equals("connect")) {
            vh.chatInfoLayout.setVisibility(View.GONE);
            vh.chatMore.setVisibility(View.VISIBLE);
            vh.chatMore.setText(msg.getInfo());
            vh.chatMore.setTextColor(Color.RED);
        } else if (msg.getTypedata().equals("in") || msg.getTypedata().equals("out") || msg.getTypedata().equals("banned") || msg.getTypedata().equals("kick") || msg.getTypedata().equals("unbanned")) {
            // Join, leave, ban, kick and unban notices use the same one-line notice, in the white
            // set during the reset.
            vh.chatInfoLayout.setVisibility(View.GONE);
            vh.chatMore.setVisibility(View.VISIBLE);
            vh.chatMore.setText(msg.getInfo());
        } else if (msg.getTypedata().equals("redtips")) {
            vh.chatInfoLayout.setVisibility(View.GONE);
            vh.redTips.setVisibility(View.VISIBLE);
            // For msgtype 1 the label starts with the reduser name. Otherwise it names the robot,
            // with a fixed self word when the robot id equals the current user's id. With no
            // robot, redName keeps its earlier text.
            if (msg.getMsgtype() == 1) {
                vh.redName.setText(msg.getReduser() + "领取了你的");
            } else {
                if (ObjectUtil.isNotEmpty(msg.getRobot())) {
                    String name = msg.getRobot().getName();
                    if (msg.getRobot().getId() == currentUser.getId()) {
                        name = "自己";
                    }
                    vh.redName.setText("你领取了" + name + "的");
                }
            }
        } else if (msg.getTypedata().equals("historydriver")) {
            // Adds the history image on top of the reset layout; the info row stays visible with
            // empty text.
            vh.chatHistory.setVisibility(View.VISIBLE);
        } else if (msg.getTypedata().equals("end")) {
            // Hides the info row, which leaves the row empty.
            vh.chatInfoLayout.setVisibility(View.GONE);
        } else {
            // The manager badge shows only when the robot's typedata is exactly "1".
            if (msg.getRobot() != null && ObjectUtil.isNotEmpty(msg.getRobot().getName())) {
                vh.username.setText(msg.getRobot().getName());
                if (ObjectUtil.isNotEmpty(msg.getRobot().getTypedata()) && msg.getRobot().getTypedata().equals("1")) {
                    vh.manager.setVisibility(View.VISIBLE);
                }
            }
            if (msg.getRobot() != null && ObjectUtil.isNotEmpty(msg.getRobot().getAvatar())) {
                x.image().bind(vh.chatIcon, msg.getRobot().getAvatar(), avatarOptions);
            }
            if (msg.getTypedata().equals("text")) {
                // Emoji are drawn at 15/12 of the text size: 36 px text gives 45 px emoji.
                int size = (int) (vh.chatText.getTextSize() * 15 / 12);
                vh.chatText.setText(EmojiSpans.buildEmojiSpannable(1, activity, size, replaceName(msg.getInfo(), currentUser.getName())));
            }
            // getRed() must be non-null for red messages, since its title is read without a check.
            if (msg.getTypedata().equals("red")) {
                vh.chatStroke.setVisibility(View.GONE);
                vh.imageStroke.setVisibility(View.GONE);
                vh.redStroke.setVisibility(View.VISIBLE);
                String title = msg.getRed().getTitle();
                if (ObjectUtil.isNotEmpty(title)) {
                    vh.redDesc.setText(title);
                }
                // isClickRed alone chooses between the opened and unopened colour and title.
                if (msg.isClickRed()) {
                    vh.redStroke.setStrokeBackgroundColor(R.color.redbag_tips_bg);
                    vh.redTitle.setText(R.string.red_opened);
                } else {
                    vh.redStroke.setStrokeBackgroundColor(R.color.chat_redbag_bg);
                    vh.redTitle.setText(R.string.red_no_open);
                }
                vh.redStroke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击拆开红包，首先需要登录
                        if (!isLoggedIn()) {
                            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                            // Posting LoginEvent hands the login flow to EventBus subscribers, and
                            // the tap ends here.
                            EventBus.getDefault().post(new LoginEvent());
                            return;
                        }
                        // The loading dialog stays up for delayMillis, and the state is worked out
                        // only after it closes.
                        final Dialog dialog = DialogUtils.showLoading(activity);
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismissLoading(dialog);
                                // State 0 is the default passed to RedBagDialog. It becomes 1 when
                                // an opened bag is marked received, or when an unopened bag is
                                // still in time and under the limit.
                                int state = 0;
                                if (msg.isClickRed()) {
                                    //已经拆开红包了
                                    if (msg.isReceived()) {
                                        //已经领取完毕了
                                        state = 1;
                                    }
                                } else {
                                    long redLimitTime = msg.getRedOverTime();
                                    long currentTime = System.currentTimeMillis();
                                    // Amounts become integer cents: money "12.5" gives 1250 and
                                    // red_limit "20" gives 2000. A string that fails to parse
                                    // throws NumberFormatException inside the delayed task.
                                    int money = (int) (Float.parseFloat(currentUser.getMoney()) * 100);
                                    int limit = (int) (Float.parseFloat(currentUser.getRed_limit()) * 100);
                                    // An unopened bag is closed as missed when its over time has
                                    // passed or, for msgtype 0 only, when the balance has reached
                                    // the limit. With 2000 against 2000, it is marked opened and
                                    // not received, then saved, and the dialog opens with state 0.
                                    if (currentTime > redLimitTime || (money >= limit && msg.getMsgtype() == 0)) {
                                        //超过了拆红包时间限制，或余额已达上限
                                        msg.setClickRed(true);
                                        msg.setReceived(false);
                                        saveAndRefresh(msg);
                                    } else {
                                        //红包未超时限制
                                        state = 1;
                                    }
                                }
                                // The dialog's result is copied field by field onto this adapter's
                                // msg, so the list entry itself is updated before saving.
                                new RedBagDialog(activity, state, msg).setListener(new RedBagDialog.OnRedBagStateListener() {
                                    @Override
                                    public void onRedBagUpdated(ChatMsg result) {
                                        LogUtil.d("红包回调：" + result.isClickRed());
                                        msg.setClickRed(result.isClickRed());
                                        msg.setReceived(result.isReceived());
                                        msg.setRed(result.getRed());
                                        // A result that is not received builds a state-0 dialog
                                        // for it; a received one is reported to the listener.
                                        if (!result.isReceived()) {
                                            new RedBagDialog(activity, 0, result);
                                        } else {
                                            if (listener != null) {
                                                listener.onMessage(msg);
                                            }
                                        }
                                        // Runs in both branches, so every dialog result is
                                        // persisted and the list redrawn.
                                        saveAndRefresh(msg);
                                    }
                                });
                            }
                        }, delayMillis);
                    }
                });
            }
            if (msg.getTypedata().equals("img")) {
                // Images swap the text bubble for the picture frame.
                vh.chatStroke.setVisibility(View.GONE);
                vh.imageStroke.setVisibility(View.VISIBLE);
                // Bound at once on the main thread, so a recycled row ends on its latest image.
                x.task().autoPost(new Runnable() {
                    @Override
                    public void run() {
                        x.image().bind(vh.chatImage, msg.getInfo(), imageOptions);
                    }
                });
                vh.chatImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The viewer gets a one-item list that starts at index 0, so it shows only
                        // this picture.
                        List<String> thumbList = new ArrayList<>();
                        thumbList.add(msg.getInfo());
                        //查看大图
                        Intent intent = new Intent(activity, ImageActivity.class);
                        intent.putExtra("curPosition", 0);
                        // The cast holds because thumbList was created as an ArrayList just above.
                        intent.putStringArrayListExtra("images", (ArrayList<String>) thumbList);
                        activity.startActivity(intent);
                    }
                });
            }
            if (msg.getTypedata().equals("audio")) {
                vh.chatStroke.setVisibility(View.GONE);
                vh.voiceStroke.setVisibility(View.VISIBLE);
                vh.voiceTime.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = vh.voiceStroke.getLayoutParams();
                // Bubble width grows from minWidth by maxWidth/60 per second. On a 1080 px screen,
                // minWidth is 216 and maxWidth 756, so 10 s gives 342 px and 60 s gives 972 px.
                int duration = msg.getDuration();
                // 语音时常大小
                lp.width = (int) (minWidth + maxWidth / 60f * duration);
                // The same duration is formatted into the voice_time string resource.
                String recordTime = activity.getResources().getString(R.string.voice_time, msg.getDuration());
                vh.voiceTime.setText(recordTime);
                vh.voiceStroke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Playback is handed to x.task().run. When the clip completes, the picture
                        // goes back to the still third frame for its side.
                        x.task().run(new Runnable() {
                            @Override
                            public void run() {
                                AudioPlayer.play(msg.getInfo(), new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (msg.getMsgtype() == 1) {
                                            vh.voicePic.setImageResource(R.mipmap.red_v_right3);
                                        } else {
                                            vh.voicePic.setImageResource(R.mipmap.red_v_left3);
                                        }
                                    }
                                });
                            }
                        });
                        // After handing off playback, the picture is swapped for the side's
                        // animation drawable and started. Both drawables must be
                        // AnimationDrawable, or the cast throws ClassCastException.
                        if (msg.getMsgtype() == 1) {
                            vh.voicePic.setImageResource(R.drawable.play_rightanim);
                        } else {
                            vh.voicePic.setImageResource(R.drawable.play_leftanim);
                        }
                        AnimationDrawable voiceAnimation = (AnimationDrawable) vh.voicePic.getDrawable();
                        voiceAnimation.start();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Logged in means a non-empty open id in preferences; nothing else is checked.
     */
    final boolean isLoggedIn() {
        return ObjectUtil.isNotEmpty(PreferenceUtils.getOpenId());
    }

    /**
     * Looks up each sub-view once per inflated row, and binding only toggles and fills them. Both
     * row layouts must contain every id used in binding, since those views are called without null
     * checks.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        private ImageView chatImage;
        private ImageView chatIcon;
        private ImageView chatHistory;
        private TextView chatText;
        private TextView chatMore;
        private TextView redTitle;
        private TextView redDesc;
        private TextView lockText;
        private TextView voiceTime;
        private TextView username;
        private TextView manager;
        private ImageView unlockImage;
        private ImageView lockImage;
        private ImageView redLock;
        private ChatStroke chatStroke;
        private ChatStroke voiceStroke;
        private ChatStroke imageStroke;
        private ChatStroke redStroke;
        private LinearLayout chatInfoLayout;
        private LinearLayout redTips;
        private TextView redName;
        ImageView voicePic;

        public ChatViewHolder(View itemView) {
            super(itemView);
            TextView chatTime = itemView.findViewById(R.id.chat_time);
            chatStroke = itemView.findViewById(R.id.chat_stroke);
            chatText = itemView.findViewById(R.id.chat_text);
            lockText = itemView.findViewById(R.id.lock_text);
            chatImage = itemView.findViewById(R.id.chat_image);
            username = itemView.findViewById(R.id.username);
            manager = itemView.findViewById(R.id.manager);
            voiceStroke = itemView.findViewById(R.id.chat_voice);
            voiceTime = itemView.findViewById(R.id.voice_time);
            redStroke = itemView.findViewById(R.id.stroke_red);
            redDesc = itemView.findViewById(R.id.red_des);
            redTitle = itemView.findViewById(R.id.red_ttv);
            TextView tvRed = itemView.findViewById(R.id.tv_red);
            chatMore = itemView.findViewById(R.id.chat_more);
            unlockImage = itemView.findViewById(R.id.unlock_img);
            lockImage = itemView.findViewById(R.id.lock_img);
            redLock = itemView.findViewById(R.id.redlock);
            voicePic = itemView.findViewById(R.id.voice_pic);
            imageStroke = itemView.findViewById(R.id.stroke_img);
            chatIcon = itemView.findViewById(R.id.chat_icon);
            chatHistory = itemView.findViewById(R.id.chat_history);
            chatInfoLayout = itemView.findViewById(R.id.chat_info_layout);
            redTips = itemView.findViewById(R.id.red_tips);
            redName = itemView.findViewById(R.id.red_name);
            TextView redGet = itemView.findViewById(R.id.red_click);
        }
    }

    /**
     * Reads the default display's width in pixels: 1080 px gives minWidth 216 (20%) and maxWidth
     * 756 (70%).
     */
    private void initWidths() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display disPlay = wm.getDefaultDisplay();
        disPlay.getMetrics(metrics);
        float windowWidth = metrics.widthPixels;
        minWidth = (int) (windowWidth * 0.2f);
        maxWidth = (int) (0.7f * windowWidth);
    }

    /**
     * Replaces every literal {NAME} with name, so "Hi {NAME}, {NAME}" with "Ann" becomes "Hi Ann,
     * Ann". A null info throws when the StringBuilder is built.
     */
    private String replaceName(String info, String name) {
        StringBuilder tips = new StringBuilder(info);
        Pattern p = Pattern.compile("\\{NAME\\}");
        Matcher m = p.matcher(tips);
        while (m.find()) {
            String content = m.group();
            int rs = m.start();
            tips.replace(rs, rs + content.length(), name);
            // After each edit, the region restarts just past the inserted name and runs to the new
            // length. A name that itself contains {NAME} is therefore not replaced again.
            m.region(rs + name.length(), tips.length());
        }
        return tips.toString();
    }

    /**
     * Persists first, then queues notifyDataSetChanged through x.task().post; the whole list is
     * redrawn, not just one row.
     */
    private void saveAndRefresh(ChatMsg msg) {
        database.updateChatMsg(msg);
        x.task().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Receives a red-bag message only after its dialog reports it as received.
     */
    public interface ChatMsgListener {
        void onMessage(ChatMsg msg);
    }
}
