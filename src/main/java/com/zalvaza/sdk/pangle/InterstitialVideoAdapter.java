/*
 * Manages one full-screen video interstitial. initAd() builds an ad slot with video options for
 * the mediated networks, loadAd() creates a TTFullVideoAd and loads it now or once the mediation
 * config is ready, and show() plays it with the interaction listener. FullVideoLoadListener sets
 * loaded when the video is cached, and FullVideoInteractionListener clears it on close or play
 * error and records videoComplete for onClose. loadCallback holds the pending caller until the
 * load listener answers.
 */
package com.zalvaza.sdk.pangle;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.BaiduExtraOptions;
import com.bytedance.msdk.api.GDTExtraOption;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.zalvaza.ad.sdk.interstitial.ZUInterstitialAdListener;
import com.zalvaza.sdk.adapter.InterstitialAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

/**
 * 短视频插屏
 */
public class InterstitialVideoAdapter extends InterstitialAdBase {

    /**
     * True only after the video is cached. The inherited videoComplete field tracks instead
     * whether playback finished, and that is what onClose receives.
     */
    public boolean loaded = false;
    /**
     * Held only while a load is pending; the load listener calls it and then clears it.
     */
    public LoadCallback loadCallback;
    /**
     * Replaced by each loadAd() that goes past the ready check; configCallback, show() and
     * isReady() use the current instance.
     */
    public TTFullVideoAd fullVideoAd;
    /**
     * Created once in initAd() and passed to every showFullAd call, not attached at load time.
     */
    public TTFullVideoAdListener fullVideoListener;
    /**
     * Used only when loadAd() runs before the mediation config has loaded.
     */
    public TTSettingConfigCallback configCallback;
    /**
     * Null until initAd() succeeds; loadAd() treats null as an initialization failure.
     */
    public AdSlot adSlot;

    public InterstitialVideoAdapter(Activity activity, String adId, ZUInterstitialAdListener listener) {
        super(activity, adId, listener);
        initAd();
    }

    /**
     * Static setter used by both listeners; returns the value it stores.
     */
    public static boolean setLoaded(InterstitialVideoAdapter adapter, boolean loaded) {
        adapter.loaded = loaded;
        return loaded;
    }

    /**
     * This and markCompleted both write videoComplete, the playback-finished flag passed to
     * onClose.
     */
    public static boolean setVideoCompleted(InterstitialVideoAdapter adapter, boolean completed) {
        adapter.videoComplete = completed;
        return completed;
    }

    /**
     * Called by the interaction listener when the video completes.
     */
    public static boolean markCompleted(InterstitialVideoAdapter adapter, boolean completed) {
        adapter.videoComplete = completed;
        return completed;
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.M;
    }

    @Override
    public void show() {
        if (isReady()) {
            // Playback events reach FullVideoInteractionListener because it is handed over here
            // with each showing.
            fullVideoAd.showFullAd(activity, fullVideoListener);
        } else {
            if (listener != null) {
                listener.onShowError(-1, "请先加载广告");
            }
        }
    }

    public final void initAd() {
        if (!AdConfigState.getInstance().initialized) {
            return;
        }

        if (TextUtils.isEmpty(adId)) {
            return;
        }

        this.configCallback = new TTSettingConfigCallback() {
            @Override
            public void configLoad() {
                // loaded is cleared before the deferred load, so isReady() stays false until the
                // cache callback.
                loaded = false;
                fullVideoAd.loadFullAd(InterstitialVideoAdapter.this.adSlot, new FullVideoLoadListener(InterstitialVideoAdapter.this));
            }
        };

        // Orientation is read once here and fixed into the slot for every later load.
        Configuration configuration = activity.getResources().getConfiguration();
        // Autoplay starts muted while the detail page plays with sound, and video duration is
        // bounded between the 5 and 15 passed to the builder.
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(true)
                .setGDTDetailPageMuted(false)
                .setGDTEnableDetailPage(true)
                .setGDTEnableUserControl(false)
                .setGDTMaxVideoDuration(15)
                .setGDTMinVideoDuration(5)
                .setAutoPlayPolicy(0)
                .build();

        // Video caching for this network is limited to Wi-Fi.
        BaiduExtraOptions baiduExtraOptions = new BaiduExtraOptions.Builder()
                .setGDTExtraOption(2)
                .setCacheVideoOnlyWifi(true).build();

        // Sound is on, and the two network option sets built above are attached here.
        TTVideoOption videoOption = new TTVideoOption.Builder()
                //是否静音，false不静音，true静音
                .setMuted(false)
                .setGDTExtraOption(gdtExtraOption)
                .setBaiduExtraOption(baiduExtraOptions)
                .setAdmobAppVolume(1f)
                .build();
        // Reward name, reward amount, empty user id and media extra are fixed values, and
        // orientation is passed as the Configuration constant read above.
        adSlot = new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setSupportDeepLink(true)
                .setAdStyleType(1)
                .setRewardName("1") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("") //用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(configuration.orientation)
                .build();


        // Built once and reused by every show().
        fullVideoListener = new FullVideoInteractionListener(InterstitialVideoAdapter.this);
    }

    @Override
    public void loadAd(LoadCallback callback) {
        // A null adSlot means initAd() returned early because of missing initialization or adId.
        if (adSlot == null) {
            if (callback != null) {
                callback.onFailed(getPlatform(), AdType.INTERSTITIAL, -1, "初始化失败");
            }
            return;
        }
        // A cached, ready video is reported without a new request.
        if (isReady()) {
            if (callback != null) {
                callback.onLoaded(InterstitialVideoAdapter.this);
            }
            return;
        }
        // Each load creates a new full video ad, dropping any earlier instance.
        fullVideoAd = new TTFullVideoAd(activity, adId);
        // Saved before loading so FullVideoLoadListener can answer it on either load path.
        loadCallback = callback;
        if (TTMediationAdSdk.configLoadSuccess()) {
            loaded = false;
            fullVideoAd.loadFullAd(adSlot, new FullVideoLoadListener(InterstitialVideoAdapter.this));
        } else {
            // configCallback clears loaded and starts the load once the mediation config arrives.
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    @Override
    public boolean isReady() {
        // loaded is checked first. Only load listeners set it, and each is created after
        // fullVideoAd, so fullVideoAd is never read while null.
        return loaded && fullVideoAd.isReady();
    }
}
