/*
 * Runs a launch after the first with permissions already granted and checks that MainActivity
 * shows its splash at full screen width and, once the splash is done, goes on to the game. Private
 * fields are read through reflection. Renaming isJump or splashAd in MainActivity therefore fails
 * this test when it runs, not when it compiles.
 */
package com.zalvaza.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.zalvaza.ad.sdk.splash.ZUSplashAd;
import com.zalvaza.sdk.ad.SplashAd;
import com.zalvaza.sdk.init.SdkReset;
import com.zalvaza.testing.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.server.SdkServiceStub;

/** Job 11: a launch after the first shows the splash once the SDK config is loaded; its close starts the game. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySplashTest {

    @BeforeClass
    public static void startServers() {
        SdkServiceStub.start();
    }

    /**
     * getDeclaredField looks only at the owner's own runtime class, not its superclasses, so the
     * field must be declared on that class.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void laterLaunchShowsTheSplashThenStartsTheGame() throws Exception {
        SdkReset.fresh();
        Context app = RuntimeEnvironment.getApplication();
        // commit writes at once, so is_first_enter is false before the activity is built.
        app.getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putBoolean("is_first_enter", false).commit();
        // Granted before the activity is built, so no answer to a permission request is sent in
        // this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until(() -> (Boolean) field(activity, "isJump"));
        // The BU splash unit (highest eCPM, empty ad id) was shown full screen and played to its end.
        SplashAd splash = (SplashAd) ((ZUSplashAd) field(activity, "splashAd")).loadedAd;
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, splash.splashContainer.getLayoutParams().width);
        // Once the splash has finished, its ad reference is null and its container has no
        // children, which these two checks rely on.
        assertNull(splash.splashAd);
        assertEquals(0, splash.splashContainer.getChildCount());
    }
}
