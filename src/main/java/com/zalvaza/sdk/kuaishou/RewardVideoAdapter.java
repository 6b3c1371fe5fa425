/*
 * Wraps one reward video placement. initScene() builds the scene and play config when SdkState is
 * initialized and adId is set, loadAd() requests an ad through the SDK load manager, and show()
 * plays it. RewardVideoLoadListener stores the loaded ad and answers loadCallback, and
 * RewardInteractionListener reports playback and the rewarded flag back through the public fields.
 * A load must succeed before show(), and loadAd() fails at once if initScene() left scene null.
 */
package com.zalvaza.sdk.kuaishou;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zalvaza.ad.sdk.reward.ZURewardedVideoAdListener;
import com.zalvaza.sdk.adapter.RewardedAdBase;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public class RewardVideoAdapter extends RewardedAdBase {

    /**
     * Null until initScene() succeeds; loadAd() treats null as an initialization failure.
     */
    public KsScene scene;
    /**
     * Written by the load listener, and cleared on dismissal, play error or the start of a new
     * load.
     */
    public KsRewardVideoAd rewardVideoAd;
    /**
     * Set by onRewardVerify and passed to the app listener's onClose when the ad is dismissed.
     */
    public boolean rewarded;
    /**
     * Held only while a request is pending; the load listener calls it and then sets it to null.
     */
    public LoadCallback loadCallback;
    /**
     * Built in initScene() and passed to every showRewardVideoAd call.
     */
    public KsVideoPlayConfig playConfig;

    public RewardVideoAdapter(Activity activity, String adId, ZURewardedVideoAdListener listener) {
        super(activity, adId, listener);
        initScene();
    }

    /**
     * Static setter that RewardInteractionListener uses to mark the reward; returns the value it
     * stores.
     */
    public static boolean setRewarded(RewardVideoAdapter adapter, boolean rewarded) {
        adapter.rewarded = rewarded;
        return rewarded;
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.KW;
    }

    @Override
    public void show() {
        if (isReady()) {
            // Reset for each showing, so a reward from an earlier play is not reported again.
            rewarded = false;
            rewardVideoAd.showRewardVideoAd(activity, playConfig);
        } else {
            if (listener != null) {
                listener.onShowError(-1, "加载");
            }
        }
    }

    public void initScene() {
        // Without an initialized SdkState no manager is fetched, so scene stays null and later
        // loads fail.
        KsLoadManager manager = SdkState.getInstance().initialized ? KsAdSDK.getLoadManager() : null;
        if (manager == null) {
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        // Long.parseLong throws NumberFormatException when adId is not a decimal number.
        scene = new KsScene.Builder(Long.parseLong(adId)).build();
        Configuration config = activity.getResources().getConfiguration();
        // Orientation is read once here; a landscape activity gets showLandscape(true) for every
        // later play, even after rotation.
        playConfig = new KsVideoPlayConfig.Builder().showLandscape(config.orientation == Configuration.ORIENTATION_LANDSCAPE).build();
    }

    @Override
    public boolean isReady() {
        if (scene != null && rewardVideoAd != null) {
            // A held ad is ready only while the SDK still reports it as enabled.
            return rewardVideoAd.isAdEnable();
        }
        return false;
    }

    @Override
    public void loadAd(LoadCallback callback) {
        if (scene == null) {
            if (callback != null) {
                callback.onFailed(getPlatform(), AdType.REWARDED_VIDEO, -1, "初始化");
            }
            return;
        }

        // An ad already held and enabled is reported as loaded without a new request.
        if (isReady()) {
            if (callback != null) {
                callback.onLoaded(this);
            }
            return;
        }

        loadCallback = callback;
        // Dropping the old ad first keeps isReady() false until the load listener stores the new
        // one.
        rewardVideoAd = null;
        KsLoadManager manager = SdkState.getInstance().initialized ? KsAdSDK.getLoadManager() : null;
        // The result arrives through RewardVideoLoadListener, which fills rewardVideoAd and
        // answers loadCallback.
        manager.loadRewardVideoAd(scene, new RewardVideoLoadListener(this));
    }

}
