/*
 * A lazily created singleton shared with the bridge. callPage is the single path by which ad
 * events become JS calls on the page, through JsBridge. The banner and native listeners show their
 * ad on load only if its id is already in the matching shown list, so a show request may arrive
 * before the load or after it. refresh should run before ads are created so that they use the
 * bridge's current activity.
 */
package com.zalvaza.sdk.adbridge;

import android.app.Activity;

import com.zalvaza.ad.sdk.banner.ZUBannerAd;
import com.zalvaza.ad.sdk.banner.ZUBannerAdListener;
import com.zalvaza.ad.sdk.interstitial.ZUInterstitialAd;
import com.zalvaza.ad.sdk.natived.ZUNativeAd;
import com.zalvaza.ad.sdk.natived.ZUNativeAdListener;
import com.zalvaza.ad.sdk.reward.ZURewardedVideoAd;
import com.zalvaza.ad.sdk.splash.ZUSplashAd;
import com.zalvaza.sdk.bridge.JsBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The page's ads: rewarded and interstitial ads keyed by their uid, banners and native ads keyed by
 * the id handed to the page, and the activity they are shown in.
 */
public class AdManager {
    public static AdManager instance;

    public Activity activity;
    public ZUSplashAd splashAd;
    public final HashMap<String, ZURewardedVideoAd> rewardedVideoAds = new HashMap<>();
    public final HashMap<String, ZUInterstitialAd> interstitialAds = new HashMap<>();
    public final HashMap<Integer, ZUBannerAd> bannerAds = new HashMap<>();
    public final HashMap<Integer, ZUNativeAd> nativeAds = new HashMap<>();
    public int bannerAdCount;
    public int nativeAdCount;
    /** Ids the page asked to show; an ad in the list is shown once it has loaded. */
    public final List<Integer> shownBannerAds = new ArrayList<>();
    public final List<Integer> shownNativeAds = new ArrayList<>();

    /**
     * synchronized, so two threads cannot create two instances.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Takes the bridge's current activity for the ads created next.
     */
    public void refresh() {
        activity = JsBridge.getInstance().activity;
    }

    /**
     * Hands the page {@code zsCall.<event>(args...);}, strings in single quotes.
     */
    public static void callPage(String event, Object... args) {
        // For example, callPage("onClose", "a'b", true) produces zsCall.onClose('a\'b',true);
        StringBuilder js = new StringBuilder("zsCall.").append(event).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            Object arg = args[i];
            if (arg instanceof String) {
                // Backslashes are doubled first and quotes escaped second; in the other order, the
                // backslash added before each quote would be doubled too.
                js.append('\'').append(((String) arg).replace("\\", "\\\\").replace("'", "\\'")).append('\'');
            } else {
                // Numbers and booleans are added through toString; a null argument becomes the
                // word null.
                js.append(arg);
            }
        }
        JsBridge.getInstance().evaluate(js.append(");").toString());
    }

    /** The events banner and native ads share: each reaches the page with the ad's id. */
    public abstract class PageAdListener {
        /**
         * The same id keys bannerAds or nativeAds and is the first argument of every page event.
         */
        public final int id;

        PageAdListener(int id) {
            this.id = id;
        }

        public void onLoadError(int code, String msg) {
            callPage("onLoadError", id, code, msg);
        }

        public void onShow() {
            callPage("onShow", id);
        }

        public void onShowError(int code, String message) {
            callPage("onShowError", id, code, message);
        }

        public void onResize(int width, int height) {
            callPage("onResize", id, width, height);
        }
    }

    public class BannerAdListener extends PageAdListener implements ZUBannerAdListener {
        public BannerAdListener(int id) {
            super(id);
        }

        @Override
        public void onLoaded() {
            ZUBannerAd ad = bannerAds.get(id);
            // contains takes an Object, so id is boxed and compared by value, not used as an
            // index.
            if (ad != null && shownBannerAds.contains(id)) {
                ad.show();
            }
            // onLoaded reaches the page whether or not the ad was shown.
            callPage("onLoaded", id);
        }
    }

    public class NativeAdListener extends PageAdListener implements ZUNativeAdListener {
        public NativeAdListener(int id) {
            super(id);
        }

        @Override
        public void onLoaded() {
            ZUNativeAd ad = nativeAds.get(id);
            if (ad != null && shownNativeAds.contains(id)) {
                ad.show();
            }
            callPage("onLoaded", id);
        }
    }
}
