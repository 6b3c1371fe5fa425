/*
 * Shows the details of a red packet carried by a ChatMsg in the launching Intent, along with how
 * many of its receipt records to list. onCreate reads the extras and builds the image options,
 * then initViews binds the views, fills the header and summary texts, loads the sender avatar
 * through xUtils and hands the first redShowCount records to a RedDetailAdapter. Tapping the face
 * area calls showEmojiPanel, which fetches the emoji list through ApiClient on first use and keeps
 * it in a field for later taps.
 */
package com.rentalio;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.chat.RedDetailAdapter;
import com.rentalio.component.http.ApiClient;
import com.rentalio.component.http.ResultCallback;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.EmojiInfo;
import com.rentalio.util.AnimationUtil;
import com.rentalio.util.ObjectUtil;
import com.rentalio.util.StatusBarUtil;
import com.rentalio.widget.EmojiLayout;
import com.rentalio.widget.MyLinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RedBagDetailActivity extends BaseActivity {
	private LinearLayout backLayout,redJeLayout;
	private ImageView redHead;
	private TextView  redOwn, redDes, redJe, redInfo,showBag,saveTips;
	private ScrollView dampView;
	private MyLinearLayoutForListView redListView;
	private Intent intent;
	/**
	 * Number of receipt records to list; it is 0 when the extra is absent and is capped at the
	 * record count in initViews.
	 */
	private int redShowCount;
	private RedDetailAdapter adapter;
	private ImageOptions imageOptions;
	private ChatMsg chatMsg;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reddetail);
		 StatusBarUtil.setStatusBarColor(this,R.color.red_top);
		intent = getIntent();
		if(intent != null){
			chatMsg = intent.getExtras().getParcelable("chatmsg");
			redShowCount = intent.getIntExtra("redshowcount",0);
		}
		// Set before initViews wires the face click, because showEmojiPanel uses this client on
		// the first tap.
		emojiLoader = ApiClient.getInstance();
		// The same default head image appears while loading and on failure, and decoded images are
		// kept in the memory cache.
		imageOptions = new ImageOptions.Builder()
				.setUseMemCache(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setFailureDrawableId(R.mipmap.red_default_head)
				.setLoadingDrawableId(R.mipmap.red_default_head)
				.build();
		// initViews reads chatMsg and imageOptions, so it has to run after both are set above.
		initViews();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.back);
		redJeLayout = (LinearLayout) findViewById(R.id.red_je_layout);
		TextView title = (TextView) findViewById(R.id.title);
		redHead = (ImageView) findViewById(R.id.red_head);
		redOwn = (TextView) findViewById(R.id.red_own);
		redDes = (TextView) findViewById(R.id.red_des);
		redJe = (TextView) findViewById(R.id.red_je);
		redInfo = (TextView) findViewById(R.id.red_info);
		showBag = (TextView) findViewById(R.id.show_bag);
		saveTips = (TextView) findViewById(R.id.save_tips);
		dampView = (ScrollView) findViewById(R.id.dampview);
		redListView = (MyLinearLayoutForListView) findViewById(R.id.redListView);
		faceLayout = (LinearLayout) findViewById(R.id.faceLayout);
		emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
		View footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		TextView  showBag = (TextView) footView.findViewById(R.id.show_bag);
		showBag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		this.showBag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Returning here also leaves the back and face listeners further down unattached.
		if(chatMsg == null) return;
		int redSize =chatMsg.getRed().getRec().size();
		// Clamps the count so the copy loop below cannot index past the list; for example, a count
		// of 5 with 3 records becomes 3.
		if(redShowCount > redSize){
			redShowCount = redSize;
		}
		// For a packet the user received, the description is hidden and the received price and the
		// save tip are shown in its place.
		if(chatMsg.isReceived()){
			redDes.setVisibility(View.GONE);
			saveTips.setVisibility(View.VISIBLE);
			redJeLayout.setVisibility(View.VISIBLE);
			redJe.setText(""+chatMsg.getRed().getPrice());
		}
		if(ObjectUtil.isNotEmpty(chatMsg.getRobot())){
			redOwn.setText(chatMsg.getRobot().getName()+"的红包");
		}
		redDes.setText(chatMsg.getRed().getTitle());
		// The avatar bind is issued from an xUtils task, and the robot check is repeated inside
		// because the task runs later.
		x.task().run(new Runnable() {
			@Override
			public void run() {
				 if(ObjectUtil.isNotEmpty(chatMsg.getRobot())){
					 x.image().bind(redHead, chatMsg.getRobot().getAvatar(), imageOptions);
				 }
			}
		});
		List redSubList = new ArrayList<>();
		// Equal counts mean every record is listed, so the summary shows the total number and
		// amount as finished; otherwise it shows shown/total, such as 2/5.
		if(redShowCount == chatMsg.getRed().getRec().size()){
			redInfo.setText(chatMsg.getRed().getNum()+"个红包共"+chatMsg.getRed().getAmount()+"元已抢完");
		}else{
			redInfo.setText("领取"+redShowCount+"/"+chatMsg.getRed().getRec().size()+"个");
		}
			
		List redList = new ArrayList<>();
		// Copies only the first redShowCount records; the adapter is also given the full record
		// count.
		for(int i =0; i < redShowCount; i++){
			redList.add(chatMsg.getRed().getRec().get(i));
		}
		adapter = new RedDetailAdapter(this,redList,redShowCount,redSize);
		redListView.setAdapter(adapter);
		// Returns the scroll view to the top once the content is filled.
		dampView.smoothScrollTo(0, 0);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		faceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiPanel();
			}
		});
	}

	/**
	 * Stays null until the first successful fetch, so showEmojiPanel also uses it as its cached
	 * flag.
	 */
	private List<EmojiInfo> emojiList;
	private LinearLayout faceLayout;
	private EmojiLayout emojiLayout;
	private ApiClient emojiLoader;

	// Emojis are fetched once and cached; later calls only show the panel
	private void showEmojiPanel(){
		// onError leaves the list null, so after a failed fetch the next tap tries again.
		if(emojiList != null){
			AnimationUtil.scaleIn(emojiLayout,200L,null) ;
		}else{
			emojiLoader.fetchEmojis(new ResultCallback<List<EmojiInfo>>() {
				@Override
				public void onSuccess(List<EmojiInfo> response) {
					// Stored before the panel is shown, so later taps skip the network call.
					emojiList = response;
					emojiLayout.setEmojiList(emojiList);
					AnimationUtil.scaleIn(emojiLayout,200L,null);
				}

				@Override
				public void onError() {

				}
			});
		}
	}
}
