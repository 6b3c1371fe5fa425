/*
 * Checks the order in which BaseZUAd tries its loaders, using stub loaders that answer
 * synchronously and log their names. createLoaders is overridden to set two price modes, BU then
 * M, and three loaders. Each load() clears the log and returns the names tried. The test runs one
 * ad through five loads, changing which loaders fill between them, so the sequence shows the
 * first-round filter by mode, the second round over the rest and the mode rotation.
 */
package com.zalvaza.ad.sdk.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.sdk.adapter.AdAgent;
import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseZUAdTest {
    /**
     * Names of loaders in the order loadAd was called on them; shared by all Loader instances.
     */
    private final List<String> log = new ArrayList<>();

    /** A loader that answers at once, with an ad or with an error. */
    private class Loader implements AdAgent {
        final String name;
        final AdPlatform platform;
        /**
         * Mutable so the test can change a loader's answer between loads.
         */
        boolean fills;

        Loader(String name, AdPlatform platform, boolean fills) {
            this.name = name;
            this.platform = platform;
            this.fills = fills;
        }

        @Override
        public void loadAd(LoadCallback callback) {
            log.add(name);
            if (fills) {
                callback.onLoaded(this);
            } else {
                callback.onFailed(platform, AdType.REWARDED_VIDEO, 1, "no ad");
            }
        }

        @Override
        public boolean isReady() {
            // Always false; the test never shows an ad.
            return false;
        }

        @Override
        public AdPlatform getPlatform() {
            return platform;
        }

        @Override
        public void show() {
        }
    }

    /**
     * Returns a copy, so a later clear does not change a list already returned.
     */
    private List<String> load(BaseZUAd ad) {
        log.clear();
        ad.load();
        return new ArrayList<>(log);
    }

    @Test
    public void triesTheModesLoadersFirstThenTheRestAndRotatesAfterAFirstRoundFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Loader bu1 = new Loader("bu1", AdPlatform.BU, false);
        final Loader m1 = new Loader("m1", AdPlatform.M, true);
        final Loader bu2 = new Loader("bu2", AdPlatform.BU, true);
        final List<String> answers = new ArrayList<>();
        BaseZUAd ad = new BaseZUAd(activity, new ZUAdSlot.Builder().build(), new BaseZUAdListener() {
            @Override
            public void onLoaded() {
                answers.add("loaded");
            }

            @Override
            public void onLoadError(int code, String msg) {
                answers.add(code + " " + msg);
            }
        }) {
            @Override
            public void createLoaders() {
                // The order here is the rotation order: the first load uses mode BU.
                priceModes = new ArrayList<>(Arrays.asList(AdPlatform.BU, AdPlatform.M));
                loaders.addAll(Arrays.asList(bu1, m1, bu2));
            }
        };

        // Mode BU: only BU loaders in the first round.
        assertEquals(Arrays.asList("bu1", "bu2"), load(ad));
        // bu1 failed and bu2 filled, so bu2 is kept as the loaded ad.
        assertEquals(bu2, ad.loadedAd);
        // Rotated to M; m1 fails, so the second round tries the others in order.
        m1.fills = false;
        // In mode M the first round tries only m1, which now fails. The second round then tries
        // the other loaders in list order, bu1 and then bu2, which fills.
        assertEquals(Arrays.asList("m1", "bu1", "bu2"), load(ad));
        // A second-round fill keeps the mode: M again, then the rotation wraps to BU.
        m1.fills = true;
        assertEquals(Arrays.asList("m1"), load(ad));
        assertEquals(Arrays.asList("bu1", "bu2"), load(ad));
        // Nothing fills: every loader is tried once, then the error.
        bu2.fills = false;
        m1.fills = false;
        assertEquals(Arrays.asList("m1", "bu1", "bu2"), load(ad));
        // Four loads filled and reported loaded. The fifth tried every loader, found no fill and
        // reported code -1.
        assertEquals(Arrays.asList("loaded", "loaded", "loaded", "loaded", "-1 请查看日志"), answers);
    }
}
