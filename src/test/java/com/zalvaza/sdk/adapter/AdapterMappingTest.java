/*
 * Checks, per ad platform, that each adapter reports an error when shown before loading and that,
 * once loaded, it turns the network's events into an exact sequence of ZU listener calls. A single
 * Recorder implements all four listener interfaces and appends one short string per show, show
 * error, close and resize to the shared events list. play clears that list, shows early, loads
 * through a LoadCallback, waits, shows again and compares the list with the expected strings.
 * setUp waits for a freshly reset init manager to be ready, so the config is applied before any
 * adapter is built.
 */
package com.zalvaza.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.banner.ZUBannerAdListener;
import com.zalvaza.ad.sdk.interstitial.ZUInterstitialAdListener;
import com.zalvaza.ad.sdk.natived.ZUNativeAdListener;
import com.zalvaza.ad.sdk.splash.ZUSplashAdListener;
import com.zalvaza.sdk.ad.BannerAd;
import com.zalvaza.sdk.ad.InterstitialExpressAd;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.gdt.GdtInterstitialAd;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.init.SdkReset;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;
import com.zalvaza.sdk.pangle.InterstitialAdapter;
import com.zalvaza.sdk.pangle.InterstitialVideoAdapter;
import com.zalvaza.sdk.pangle.PangleNativeAd;
import com.zalvaza.sdk.pangle.PangleSplashAd;
import com.zalvaza.testing.Await;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.SdkServiceStub;

/**
 * Each platform's adapters map the network's load, show and close onto the ZU listeners (those the page
 * tests do not reach: the page loads the highest-eCPM unit).
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterMappingTest {
    /**
     * The order is asserted exactly, and play clears the list before each phase, so only the
     * events of that phase are compared.
     */
    private final List<String> events = new ArrayList<>();
    private final Recorder listener = new Recorder();
    /**
     * A 300 by 100 slot shared by the banner, native and splash adapters; the banner's resize
     * event is checked against it.
     */
    private final ZUAdSlot slot = new ZUAdSlot.Builder().setWidth(300).setHeight(100).build();
    private Activity activity;

    @BeforeClass
    public static void startServers() {
        // The returned server is not kept; these tests only need it running to answer the config
        // request.
        SdkServiceStub.start();
    }

    @Before
    public void setUp() {
        final SdkInitManager manager = SdkReset.fresh();
        Await.until(() -> manager.ready);
        // setup() takes the activity through create, start and resume before any adapter uses it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private class Recorder implements ZUInterstitialAdListener, ZUBannerAdListener, ZUNativeAdListener,
            ZUSplashAdListener {
        /**
         * Load outcomes arrive through the LoadCallback in play, so these record nothing and
         * events holds only show, close and resize.
         */
        @Override
        public void onLoaded() {
        }

        @Override
        public void onLoadError(int code, String msg) {
        }

        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onShowError(int code, String message) {
            events.add("showError " + code);
        }

        @Override
        public void onClose(boolean complete) {
            events.add("close " + complete);
        }

        @Override
        public void onResize(int width, int height) {
            events.add("resize " + width + "x" + height);
        }
    }

    /** A show before the load is an error; after the load it plays through the expected events. */
    private void play(AdAgent agent, final String... expected) {
        events.clear();
        agent.show();
        // Every adapter reports code -1 when shown before loading, and nothing else happens.
        assertEquals(Arrays.asList("showError -1"), events);
        events.clear();
        // An array so the anonymous callback can set the flag.
        final boolean[] loaded = new boolean[1];
        agent.loadAd(new LoadCallback() {
            @Override
            public void onLoaded(AdAgent ad) {
                loaded[0] = true;
            }

            @Override
            public void onFailed(AdPlatform platform, AdType type, int code, String message) {
                events.add("failed " + message);
            }
        });
        // Stops on success or on a failure, which adds a "failed ..." entry. On failure the
        // isReady assertion below fails.
        Await.until(() -> loaded[0] || !events.isEmpty());
        assertTrue(agent.isReady());
        agent.show();
        // Waits for at least as many events as expected; the exact comparison then catches wrong,
        // reordered or extra entries that arrived by then.
        Await.until(() -> events.size() >= expected.length);
        assertEquals(Arrays.asList(expected), events);
    }

    @Test
    public void buAdapters() {
        play(new InterstitialExpressAd(activity, "bu_int_1", listener), "show", "close false");
        // The express size is the slot's, in dp (density 1 here).
        play(new BannerAd(activity, "bu_banner_1", slot, listener), "resize 300x100", "show");
    }

    @Test
    public void mAdapters() {
        play(new InterstitialAdapter(activity, "m_int_1", listener), "show", "close false");
        // The full-screen video adapter closes with true, while the plain interstitials close with
        // false.
        play(new InterstitialVideoAdapter(activity, "m_full_1", listener), "show", "close true");
        // The native adapter reports only its show and never a close.
        play(new PangleNativeAd(activity, "m_native_1", slot, listener), "show");
        play(new PangleSplashAd(activity, "m_splash_1", slot, listener), "show", "close true");
    }

    @Test
    public void eAdapters() {
        play(new GdtInterstitialAd(activity, "e_int_1", listener), "show", "close false");
    }
}
