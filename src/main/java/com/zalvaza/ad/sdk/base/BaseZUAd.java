/*
 * Runs ad loading for one slot. A subclass's createLoaders fills loaders and priceModes. load()
 * either reuses a loader that already reports isReady or calls startLoad, which picks a price mode
 * and walks the loaders with tryNextLoader. Each attempt passes the shared loadCallback: onFailed
 * moves to the next loader and onLoaded stores loadedAd. The listener hears the result as onLoaded
 * or onLoadError. The loading flag blocks a second load() while one is running, and it is cleared
 * on every path that ends a load.
 */
package com.zalvaza.ad.sdk.base;

import android.app.Activity;
import android.util.Log;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;
import com.zalvaza.sdk.adapter.AdAgent;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.log.AdLogger;
import com.zalvaza.sdk.util.Logger;

import java.util.ArrayList;

/**
 * Base for one ad slot. Loaders are built on the UI thread and then tried in order until one
 * reports a loaded ad. State lives in fields with no locking; they are written from UI-thread
 * runnables and from load callbacks. ready and loading are volatile, so of a load() from another
 * thread and the constructor's runnable, at least one sees the other's write and starts the load.
 */
public abstract class BaseZUAd {
    public Activity activity;
    public ZUAdSlot slot;
    public BaseZUAdListener listener;
    public volatile boolean ready = false;
    public volatile boolean loading = false;
    public ArrayList<AdAgent> loaders = new ArrayList<>();
    /**
     * Index into priceModes for the next startLoad. It wraps to 0 there when past the end and is
     * advanced by onLoaded.
     */
    public int cycleIndex = 0;
    public ArrayList<AdPlatform> priceModes = new ArrayList<>();
    /**
     * CPM makes every loader match in tryNextLoader. It stays CPM while priceModes is null or
     * empty.
     */
    public AdPlatform currentPriceMode = AdPlatform.CPM;
    public int loaderIndex = 0;
    public boolean firstRound= true;

    /**
     * The loader that last reported success, set by load's isReady check or by onLoaded; the
     * subclasses show it.
     */
    public AdAgent loadedAd = null;

    public BaseZUAd(Activity activity, ZUAdSlot slot, BaseZUAdListener listener) {
        this.activity = activity;
        this.slot = slot;
        this.listener = listener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createLoaders();
                ready = true;
                // load() ran before ready was set and posted nothing, so the pending load starts
                // here.
                if (loading) {
                    startLoad(BaseZUAd.this);
                }
            }
        });
    }

    public abstract void createLoaders();

    /**
     * 开始加载/预加载
     */
    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        if (ready) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A loader that already holds an ad is used before any new request, and the
                    // first one in list order wins.
                    for (int i = 0; i < loaders.size(); i++) {
                        AdAgent adLoader = loaders.get(i);
                        if (adLoader.isReady()) {
                            loadedAd = loaders.get(i);
                            loading = false;
                            if (listener != null) {
                                listener.onLoaded();
                            }
                            return;
                        }
                    }
                    startLoad(BaseZUAd.this);
                }
            });
        }
    }

    public static void startLoad(BaseZUAd ad) {
        // No config entry produced a loader. After reporting error -1, the loaders are rebuilt
        // from the current AdConfig so that a later load() can see entries added since.
        if (ad.loaders.size() == 0) {
            ad.loading = false;
            if (ad.listener != null) {
                ad.listener.onLoadError(-1, "请检查广告位");
            }
            ad.createLoaders();
        } else {
            if (ad.priceModes != null && ad.priceModes.isEmpty() == false) {
                // Example: with three price modes and cycleIndex 3, the index wraps to 0 and mode
                // 0 is used.
                if (ad.cycleIndex >= ad.priceModes.size()) {
                    ad.cycleIndex = 0;
                }
                ad.currentPriceMode = ad.priceModes.get(ad.cycleIndex);
            }
            ad.loaderIndex = 0;
            ad.firstRound = true;
            ad.tryNextLoader();
        }
    }

    /**
     * The first round loads only loaders matching the current price mode,
     * the second round the remaining ones.
     */
    public final void tryNextLoader() {
        if (loaderIndex >= loaders.size()) {
            if (firstRound) {
                firstRound = false;
                loaderIndex = 0;
            } else {
                // Both rounds have passed every loader without a success.
                loading = false;
                if (listener != null) {
                    listener.onLoadError(-1, "请查看日志");
                }
                return;
            }
        }
        AdAgent loader = loaders.get(loaderIndex);

        // Example: loaders BU, M, BU with mode M. Round one loads only index 1. If that fails,
        // round two loads index 0, skips index 1, then loads index 2, and then reports the error.
        // Under CPM every loader matches, so round two loads none.
        boolean matchesMode = AdPlatform.CPM == currentPriceMode || loader.getPlatform() == currentPriceMode;
        if ((firstRound && matchesMode)
                || (!firstRound && matchesMode == false)) {
            loader.loadAd(loadCallback);
        } else {
            loaderIndex++;
            tryNextLoader();
        }
    }

    public final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onFailed(AdPlatform adUnion, AdType adType, int errCode, String errMsg) {
            Logger logger = AdLogger.getInstance();
            Object[] args = {adUnion.getType(), adType.getType(), errCode, errMsg};
            if (logger.enabled) {
                String message = String.format("adUnion=%d, adType=%d, errCode=%d, errMsg=%s", args);
                Log.w(logger.tag, Logger.getCallerInfo() + "\n" + message);
            }
            // Failure moves to the next index; the recursion through tryNextLoader ends in its
            // error branch once both rounds are used up.
            loaderIndex++;
            tryNextLoader();
        }

        @Override
        public void onLoaded(AdAgent adLoader) {
            AdLogger.getInstance().logLoaded();
            loadedAd = adLoader;

            // The cycle moves on only when a loader for the current mode succeeded. A success from
            // the second round keeps the same mode for the next load.
            if (firstRound
                    || (AdPlatform.CPM == currentPriceMode)) {
                cycleIndex++;
            }
            loading = false;
            if (listener != null) {
                listener.onLoaded();
            }
        }
    };
}
