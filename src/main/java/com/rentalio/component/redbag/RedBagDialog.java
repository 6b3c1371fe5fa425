/*
 * Shows a red-packet popup for one ChatMsg. On open, it picks which receiver row becomes the
 * current user, writes that onto the message, notifies the listener and starts
 * RedBagDetailActivity with a row count. The constructor shows the dialog at once. The buttons
 * only post delayed handler messages, which lead to processRedBag or finishRedBag. processRedBag,
 * updateRedBagMessage and markReceiver share the details field and change the message's RedBag in
 * place. getVisibleDetails decides which rows count as arrived from elapsed time.
 */
package com.rentalio.component.redbag;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.R;
import com.rentalio.RedBagDetailActivity;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.component.http.ApiClient;
import com.rentalio.util.ObjectUtil;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.RedBag;
import com.rentalio.mode.bean.RedDetail;
import com.rentalio.mode.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RedBagDialog extends Dialog {
    private int mode;
    private Context context;
    private ChatMsg message;
    private ImageOptions imageOptions;
    private View contentView;

    private ImageView closeView, avatarView, openView, clubView;
    private TextView nameView, detailView, tipsView, descView;
    private RelativeLayout rootLayout;

    private Random random;
    private OnRedBagStateListener listener;
    private Dialog loadingDialog;
    private RedBagDatabase database;
    private UserInfo currentUser;
    private List<RedDetail> details;

    /**
     * A random pause of 300 to 599 ms, fixed once per dialog, used before both the open result and
     * the details screen appear.
     */
    private int delayMillis = (int) (Math.random() * 300) + 300;

    private AnimationDrawable openAnimation;

    public interface OnRedBagStateListener {
        void onRedBagUpdated(ChatMsg message);
    }

    public void setListener(OnRedBagStateListener listener) {
        this.listener = listener;
    }

    public RedBagDialog(final Context context, int mode, ChatMsg message) {
        super(context, R.style.RedDialog);
        this.mode = mode;
        this.context = context;
        this.message = message;

        // This must come after the context assignment above, because configureWindow reads
        // this.context for the screen metrics.
        configureWindow();

        imageOptions = new ImageOptions.Builder().setUseMemCache(true)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setFailureDrawableId(R.mipmap.red_default_head)
            .setLoadingDrawableId(R.mipmap.red_default_head)
            .build();

        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_red_timeout, null);
        setContentView(contentView);

        this.random = new Random();
        ApiClient.getInstance();
        this.database = RedBagDatabase.getInstance();
        this.currentUser = this.database.getUserInfo();

        initViews();
        setCanceledOnTouchOutside(true);
        // The dialog shows itself from the constructor. A listener set with setListener right
        // after construction is therefore in place before any tap can reach the handler.
        show();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rLayout);
        closeView = (ImageView) contentView.findViewById(R.id.close);
        clubView = (ImageView) contentView.findViewById(R.id.club);
        avatarView = (ImageView) contentView.findViewById(R.id.headimg);
        nameView = (TextView) contentView.findViewById(R.id.uname);
        detailView = (TextView) contentView.findViewById(R.id.reddetail);
        tipsView = (TextView) contentView.findViewById(R.id.gtips);
        descView = (TextView) contentView.findViewById(R.id.udes);
        openView = (ImageView) contentView.findViewById(R.id.red_open);

        // Only mode 1 with an unclaimed packet reveals the open button, tips and club image and
        // hides the details link. Every other case keeps the layout's defaults.
        if (mode == 1 && !message.isReceived()) {
            tipsView.setVisibility(View.VISIBLE);
            openView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.GONE);
            clubView.setVisibility(View.VISIBLE);
            descView.setText(message.getRed().getTitle());
        }

        // A claimed packet shows its amount followed by the yuan character, replacing the title.
        if (message.isReceived()) {
            descView.setText(message.getRed().getPrice() + "元");
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Any touch on the root layout closes the dialog; returning false leaves the event to
        // other handlers.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                return false;
            }
        });

        x.task().run(new Runnable() {
            @Override
            public void run() {
                if (ObjectUtil.isNotEmpty(message.getRobot())) {
                    x.image().bind(avatarView, message.getRobot().getAvatar(), imageOptions);
                }
            }
        });

        if (ObjectUtil.isNotEmpty(message.getRobot())) {
            nameView.setText(message.getRobot().getName() + "的红包");
        }

        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog = DialogUtils.showLoading(context);
                // Message 2 fires after the delay. It closes the spinner and opens the details
                // through finishRedBag without claiming anything.
                handler.sendEmptyMessageDelayed(2, delayMillis);
            }
        });

        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button first stops a second tap from queuing another message 1
                // while the animation runs. The button background must be an AnimationDrawable for
                // the cast to hold.
                openView.setEnabled(false);
                openAnimation = (AnimationDrawable) openView.getBackground();
                openAnimation.start();
                handler.sendEmptyMessageDelayed(1, delayMillis);
            }
        });
    }

    /**
     * The handler is created during construction, so its messages run on the looper of the thread
     * that built the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    openAnimation.stop();
                    message.setClickRed(true);
                    long endTime = message.getRedOverTime();
                    // Both paths first set the click flag. If getRedOverTime lies 1,000 ms in the
                    // past, the packet is marked unclaimed, the listener is told and the dialog
                    // closes. Otherwise the packet is marked claimed and processRedBag picks the
                    // receiver.
                    if (System.currentTimeMillis() > endTime) {
                        LogUtil.d("红包领取超时");
                        message.setReceived(false);
                        listener.onRedBagUpdated(message);
                        dismiss();
                    } else {
                        message.setReceived(true);
                        processRedBag();
                    }
                    break;

                case 2:
                    DialogUtils.dismissLoading(loadingDialog);
                    finishRedBag();
                    break;

                default:
                    break;
            }
        }
    };

    // 走红包逻辑
    private void processRedBag() {
        LogUtil.d("走红包判断逻辑");
        details = new ArrayList<RedDetail>();
        x.task().run(new Runnable() {
            @Override
            public void run() {
                int mCount;
                // Communisdata 1 draws a random row from the whole receiver list; with 4 rows the
                // index is 0 to 3. The detail count is the full list size.
                if (message.getRed().getCommunisdata() == 1) {
                    LogUtil.d("普通红包");
                    mCount = message.getRed().getRec().size();
                    int receiverIndex = random.nextInt(mCount);
                    markReceiver(message.getRed().getRec(), receiverIndex);
                } else {
                    LogUtil.d("配置红包");
                    mCount = updateRedBagMessage();
                }
                listener.onRedBagUpdated(message);
                // A zero count is raised to 1, so the details screen opens with at least one row.
                if (mCount == 0) {
                    mCount = 1;
                }
                LogUtil.d("展示数量：" + mCount);
                openDetail(mCount);
            }
        });
    }

    // 跳转红包详情
    private void openDetail(final int mCount) {
        // openDetail is reached from the worker task in processRedBag. The activity start and the
        // dismiss therefore go through x.task().post, which xUtils runs on the main thread.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, RedBagDetailActivity.class);
                intent.putExtra("chatmsg", message);
                intent.putExtra("redshowcount", mCount);
                context.startActivity(intent);
                dismiss();
            }
        });
    }

    // 更新红包信息
    private int updateRedBagMessage() {
        LogUtil.d("更新红包消息");
        List<RedDetail> redDetails = message.getRed().getRec();
        List<RedDetail> details = new ArrayList<>();
        int receiverIndex = 0;
        int mCount = 0;
        if (message.getMsgtype() == 0) {
            LogUtil.d("机器人红包");
            // Resetting the start time to now makes getVisibleDetails measure from this moment.
            // Only rows whose cumulative interval is 0 are due, plus possibly the first pending
            // row.
            message.setRedStartTime(System.currentTimeMillis());
            details = getVisibleDetails();
            // Takes the first visible row with getUser() == 1. If there is none, receiverIndex stays
            // 0 and the first row is replaced.
            for (int i = 0; i < details.size(); i++) {
                if (details.get(i).getUser() == 1) {
                    receiverIndex = i;
                    break;
                }
            }
            // The index comes from the visible list but is applied to the full list. The two agree
            // because the visible rows are always a prefix of the full list, since
            // getVisibleDetails stops at the first row not yet due.
            markReceiver(redDetails, receiverIndex);
            mCount = details.size();
        } else {
            LogUtil.d("用户红包");
            details = getVisibleDetails();
            mCount = details.size();
            int p;
            // The user's own packet takes the last visible row. With 3 visible rows p is 2; with
            // none, p falls back to 0.
            p = mCount - 1;
            p = p >= 0 ? p : receiverIndex;
            markReceiver(redDetails, p);
        }
        return mCount;
    }

    // 计算红包详情
    private void finishRedBag() {
        // A communisdata value other than 1 or 0 opens nothing, even though the loading spinner
        // has already been closed.
        if (message.getRed().getCommunisdata() == 1) {
            openDetail(message.getRed().getRec().size());
        } else if (message.getRed().getCommunisdata() == 0) {
            long endTime = message.getRedOverTime();
            if (System.currentTimeMillis() > endTime) {
                openDetail(message.getRed().getRec().size());
            } else {
                openDetail(getVisibleDetails().size());
            }
        }
    }

    /**
     * Walks the rows in order, adding each interval in seconds to a running sum. A row is kept
     * once elapsed milliseconds reach that sum times 1000. At the first row not yet due, the loop
     * may keep that row as well, then stops. For example, with intervals 2, 3 and 5 and 6,000 ms
     * elapsed, rows 0 and 1 are kept (sums 2 and 5) and the loop stops at row 2 (sum 10).
     */
    private List<RedDetail> getVisibleDetails() {
        List<RedDetail> currentDetails = new ArrayList<>();
        long startTime = message.getRedStartTime();
        long intervalTime = System.currentTimeMillis() - startTime;
        List<RedDetail> detailRecords = message.getRed().getRec();
        float d = 0;
        for (int i = 0; i < detailRecords.size(); i++) {
            d += detailRecords.get(i).getInterval();
            if (intervalTime >= d * 1000) {
                currentDetails.add(detailRecords.get(i));
            } else {
                // The pending row is still shown in two cases. One is a type 1 message where the
                // row is the current user's own entry. The other is a row flagged getUser() == 1
                // while the message's replace id is still 0.
                if (message.getMsgtype() == 1 && detailRecords.get(i).getId() == currentUser.getId()) {
                    currentDetails.add(detailRecords.get(i));
                } else if (detailRecords.get(i).getUser() == 1 && message.getReplaceId() == 0) {
                    currentDetails.add(detailRecords.get(i));
                }
                break;
            }
        }

        LogUtil.d("该展示得个数：" + currentDetails.size());
        return currentDetails;
    }

    /**
     * Copies every row into the details field and stores that list back on the bag. Row
     * receiverIndex takes the current user's identity and sets the bag price. If receiverIndex is
     * out of range, no row changes.
     */
    private void markReceiver(List<RedDetail> income, int receiverIndex) {
        if (income == null)
            return;
        RedBag bag = message.getRed();
        for (int i = 0; i < income.size(); i++) {
            // Rows are read by index from the bag's own list, not from income; both callers pass
            // that same list.
            RedDetail redDetail = message.getRed().getRec().get(i);
            if (i == receiverIndex) {
                message.setReplaceId(redDetail.getId());
                redDetail.setName(currentUser.getName());
                redDetail.setAvatar(currentUser.getAvatar());
                redDetail.setInterval(redDetail.getInterval());
                redDetail.setId(currentUser.getId());
                bag.setPrice(redDetail.getMoney());
            }
            details.add(redDetail);
        }
        bag.setRec(details);
        message.setRed(bag);
    }

    private void configureWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams windowAttributes = window.getAttributes();

        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

        // On a 1080 x 1920 screen this gives an 864 x 1248 window, centered.
        windowAttributes.height = (int) (0.65 * metrics.heightPixels);
        windowAttributes.width = (int) (0.8 * metrics.widthPixels);
        windowAttributes.gravity = Gravity.CENTER;
        window.setAttributes(windowAttributes);
    }
}
