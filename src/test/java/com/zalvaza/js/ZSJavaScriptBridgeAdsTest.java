/*
 * Drives the ad calls a page makes through ZSJavaScriptBridge and checks the JS strings sent back,
 * which are recorded in Cocos2dxJavascriptJavaBridge.evaluated. Each test starts with a fresh SDK
 * config, no AdManager instance and an empty record, and with a MainActivity built and the config
 * ready. Loads and callbacks finish as the main looper runs, so most checks wait on the record
 * with awaitJs. Some tests take one platform's loader from an ad's loaders list and drive it
 * directly.
 */
package com.zalvaza.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zalvaza.ad.sdk.reward.ZURewardedVideoAd;
import com.zalvaza.game.MainActivity;
import com.zalvaza.sdk.ad.BannerAd;
import com.zalvaza.sdk.ad.NativeAd;
import com.zalvaza.sdk.ad.SplashAd;
import com.zalvaza.sdk.adbridge.AdManager;
import com.zalvaza.sdk.adbridge.JsAdCallback;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.init.SdkReset;
import com.zalvaza.sdk.kuaishou.RewardInteractionListener;
import com.zalvaza.sdk.kuaishou.RewardVideoAdapter;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.pangle.BannerAdapter;
import com.zalvaza.sdk.pangle.PangleNativeAd;
import com.zalvaza.testing.Await;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.SdkServiceStub;

/** Jobs 7-11 (page side): the page's ad calls, answered through zsCall.<event>(...). */
@RunWith(RobolectricTestRunner.class)
public class ZSJavaScriptBridgeAdsTest {

    @BeforeClass
    public static void startServers() {
        SdkServiceStub.start();
    }

    @Before
    public void setUp() {
        final SdkInitManager manager = SdkReset.fresh();
        // Dropping the singleton keeps ads and ids from an earlier test out of this one.
        AdManager.instance = null;
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // A MainActivity is built before the wait, so ads created in the test have a running
        // activity.
        Robolectric.buildActivity(MainActivity.class).setup();
        Await.until(() -> manager.ready);
    }

    private static int count(String js) {
        // The count is taken while holding the list's lock, so an append made under the same lock
        // cannot change the list during the loop.
        synchronized (Cocos2dxJavascriptJavaBridge.evaluated) {
            int n = 0;
            for (String s : Cocos2dxJavascriptJavaBridge.evaluated) {
                // Only exact matches count: zsCall.onLoaded(1); is not counted when looking for
                // zsCall.onLoaded(12);.
                n += s.equals(js) ? 1 : 0;
            }
            return n;
        }
    }

    private static void awaitJs(final String js, final int times) {
        // The condition is at least times, not exactly, so later repeats of the same string don't
        // stall the wait.
        Await.until(() -> count(js) >= times);
    }

    /**
     * Each string is awaited once, in turn; the order in which they arrived is not checked.
     */
    private static void awaitJs(String... js) {
        for (String s : js) {
            awaitJs(s, 1);
        }
    }

    /** Runs the main looper until the view is laid out at (left, top) in its parent. */
    private static void awaitAt(View view, int left, int top) {
        Await.until(() -> view.getLeft() == left && view.getTop() == top);
    }

    @Test
    public void rewardedVideoRotatesPriceModesAndRewardsEveryPlatform() {
        ZSJavaScriptBridge.createRewardedVideoAd("rv_1");
        ZSJavaScriptBridge.loadRewardedVideoAd("rv_1");
        ZURewardedVideoAd ad = AdManager.getInstance().rewardedVideoAds.get("rv_1");
        List<AdPlatform> played = new ArrayList<>();
        // Pass i waits for the i-th onLoaded and the i-th onClose, because each close loads the
        // next ad and the strings repeat exactly.
        for (int i = 1; i <= 4; i++) {
            awaitJs("zsCall.onLoaded('rv_1');", i);
            // The platform is read after the i-th load and before show, so it belongs to the ad
            // about to play.
            played.add(ad.loadedAd.getPlatform());
            ZSJavaScriptBridge.showRewardedVideoAd("rv_1");
            // A close loads the next ad, in the next price mode.
            awaitJs("zsCall.onClose('rv_1',true);", i);
        }
        // Price modes [8, 1, 3, 2] from the config.
        assertEquals(Arrays.asList(AdPlatform.M, AdPlatform.BU, AdPlatform.KW, AdPlatform.E), played);
        // One show per pass, each sending onShow exactly once, gives four in all.
        assertEquals(4, count("zsCall.onShow('rv_1');"));
        ZSJavaScriptBridge.destroyRewardedAd("rv_1");
        assertNull(AdManager.getInstance().rewardedVideoAds.get("rv_1"));

        ZSJavaScriptBridge.createRewardedVideoAd("no_such_unit");
        ZSJavaScriptBridge.loadRewardedVideoAd("no_such_unit");
        // A unit id the config does not know ends in onLoadError with code -1 and the message
        // shown.
        awaitJs("zsCall.onLoadError('no_such_unit',-1,'请检查广告位');");
    }

    @Test
    public void kuaishouPlayClosedBeforeItsRewardIsUnverifiedAfterARewardedOne() {
        // Built directly, outside AdManager, with its own activity and a JsAdCallback named kw, so
        // its answers come back as zsCall calls carrying 'kw'.
        final RewardVideoAdapter kw = new RewardVideoAdapter(Robolectric.buildActivity(Activity.class).setup().get(),
                "9000000001", new JsAdCallback(3, "kw"));
        kw.loadAd(null);
        Await.until(kw::isReady);
        kw.show();
        awaitJs("zsCall.onClose('kw',true);");
        // The next ad is closed before its reward.
        kw.rewardVideoAd = new KsRewardVideoAd() {
            @Override
            public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
                new RewardInteractionListener(kw).onPageDismiss();
            }
        };
        // The ad was replaced above by one whose show only dismisses the page, so no reward
        // arrives; the close must be sent unverified even though the previous close was verified.
        kw.show();
        awaitJs("zsCall.onClose('kw',false);");
    }

    @Test
    public void interstitialLoadsTheHighestUnitAndPlaysThrough() {
        ZSJavaScriptBridge.createInterstitialAd("int_1");
        ZSJavaScriptBridge.loadInterstitialAd("int_1");
        awaitJs("zsCall.onLoaded('int_1');");
        // The BU full-screen unit has the highest eCPM; it reports a completed video on close.
        assertEquals(AdPlatform.BU, AdManager.getInstance().interstitialAds.get("int_1").loadedAd.getPlatform());
        ZSJavaScriptBridge.showInterstitialAd("int_1");
        awaitJs("zsCall.onShow('int_1');", "zsCall.onClose('int_1',true);");
        ZSJavaScriptBridge.destroyInterstitialAd("int_1");
        assertNull(AdManager.getInstance().interstitialAds.get("int_1"));
    }

    @Test
    public void bannerShowsOnceLoadedMovesHidesAndIsForgotten() {
        // Each create returns a new id, counting from 1 in a fresh AdManager; a second call with
        // the same unit name gets 2.
        int id = ZSJavaScriptBridge.createBannerAd("banner_1", 0, 10, 20, 300, 100);
        assertEquals(1, id);
        assertEquals(2, ZSJavaScriptBridge.createBannerAd("banner_1", 0, 0, 0, 300, 100));
        ZSJavaScriptBridge.showBannerAd(id);
        awaitJs("zsCall.onLoaded(" + id + ");", "zsCall.onShow(" + id + ");");
        BannerAdapter banner = (BannerAdapter) AdManager.getInstance().bannerAds.get(id).loadedAd;
        assertEquals(View.VISIBLE, banner.container.getVisibility());
        // The BU loader is moved with it; shown too, so both move on screen.
        BannerAd bu = (BannerAd) AdManager.getInstance().bannerAds.get(id).loaders.get(1);
        bu.loadAd(null);
        Await.until(bu::isReady);
        bu.show();
        awaitAt(banner.container, 10, 20);
        awaitAt(bu.container, 10, 20);
        // The setters change the margins in layoutParams at once and request layout, but the views
        // move only on a later layout pass, hence awaitAt after the checks.
        ZSJavaScriptBridge.setBannerAdLeft(id, 50);
        ZSJavaScriptBridge.setBannerAdTop(id, 60);
        assertEquals(50, banner.layoutParams.leftMargin);
        assertEquals(60, banner.layoutParams.topMargin);
        assertTrue(banner.container.isLayoutRequested());
        assertTrue(bu.container.isLayoutRequested());
        awaitAt(banner.container, 50, 60);
        awaitAt(bu.container, 50, 60);
        // The size sent to the page is 320x50, not the 300x100 passed on create, and it is sent
        // exactly once.
        Await.until(() -> count("zsCall.onResize(" + id + ",320,50);") == 1);
        ZSJavaScriptBridge.hideBannerAd(id);
        // Hiding takes effect at once, with no wait on the looper before the check.
        assertEquals(View.GONE, banner.container.getVisibility());
        ZSJavaScriptBridge.destroyBannerAd(id);
        assertFalse(AdManager.getInstance().bannerAds.containsKey(id));
    }

    @Test
    public void nativeAdShowsOnceLoadedMovesAndHides() {
        int id = ZSJavaScriptBridge.createNativeAd("native_1", 10, 20, 300, 200);
        ZSJavaScriptBridge.showNativeAd(id);
        // For a native ad the size sent back matches the 300x200 given on create.
        awaitJs("zsCall.onLoaded(" + id + ");", "zsCall.onResize(" + id + ",300,200);", "zsCall.onShow(" + id + ");");
        NativeAd ad = (NativeAd) AdManager.getInstance().nativeAds.get(id).loadedAd;
        awaitAt(ad.container, 10, 20);
        ZSJavaScriptBridge.setNativeAdLeft(id, 40);
        ZSJavaScriptBridge.setNativeAdTop(id, 50);
        assertEquals(40, ad.layoutParams.leftMargin);
        assertEquals(50, ad.layoutParams.topMargin);
        assertTrue(ad.container.isLayoutRequested());
        awaitAt(ad.container, 40, 50);
        // Hiding reloads it off screen.
        ZSJavaScriptBridge.hideNativeAd(id);
        // The second onLoaded, from the reload after hiding, is awaited.
        awaitJs("zsCall.onLoaded(" + id + ");", 2);
        assertEquals(View.GONE, ad.container.getVisibility());
        ZSJavaScriptBridge.destroyNativeAd(id);
        assertFalse(AdManager.getInstance().nativeAds.containsKey(id));
    }

    @Test
    public void mediationNativeAdLoadsAgainAfterItFailsToRender() throws Exception {
        int id = ZSJavaScriptBridge.createNativeAd("native_1", 10, 20, 300, 200);
        // Loader index 1 is taken as the PangleNativeAd and loaded directly, without AdManager's
        // show.
        PangleNativeAd ad = (PangleNativeAd) AdManager.getInstance().nativeAds.get(id).loaders.get(1);
        ad.loadAd(null);
        Await.until(ad::isReady);
        TTNativeAd failed = ad.nativeAd;
        // The SDK tells the adapter's listener that the ad failed to render.
        Field listener = TTNativeAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TTNativeExpressAdListener) listener.get(failed)).onRenderFail(null, "render failed", -1);
        ad.loadAd(null);
        // A different nativeAd object, not merely a non-null one, shows that a new load followed
        // the render failure.
        Await.until(() -> ad.nativeAd != null && ad.nativeAd != failed);
        ad.show();
        assertEquals(View.VISIBLE, ad.container.getVisibility());
    }

    @Test
    public void pageSplashShowsInItsOwnContainer() {
        // The width 300 and height 400 set the splash container's size, which is checked after the
        // splash closes.
        ZSJavaScriptBridge.showSplash("", 300, 400, 0, 0);
        awaitJs("zsCall.onLoaded('');", "zsCall.onShow('');", "zsCall.onClose('',true);");
        SplashAd splash = (SplashAd) AdManager.getInstance().splashAd.loadedAd;
        assertEquals(300, splash.splashContainer.getLayoutParams().width);
        assertEquals(400, splash.splashContainer.getLayoutParams().height);
    }
}
