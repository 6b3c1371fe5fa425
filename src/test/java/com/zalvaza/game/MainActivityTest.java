/*
 * Covers both launch paths of MainActivity in one test. The first launch answers the permission
 * request, starts the game at once, and hides the start background after gameLoadResult. It also
 * waits until the config is ready and splash_data is cached in LocalStorage. SdkReset.fresh then
 * drops the loaded config while the cache and the shared preferences stay. The second launch
 * therefore shows its splash before any config answer and only then starts the game.
 */
package com.zalvaza.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalvaza.js.ZSJavaScriptBridge;
import com.zalvaza.sdk.init.SdkInitManager;
import com.zalvaza.sdk.init.SdkReset;
import com.zalvaza.sdk.storage.LocalStorage;
import com.zalvaza.testing.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubs.server.ChatApiStub;
import stubs.server.SdkServiceStub;

/** Job 1: the start, first launch straight to the game, a later launch through the cached splash. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void servers() {
        SdkServiceStub.start();
        ChatApiStub.start();
    }

    /**
     * isJump is private and is read by reflection; the tests take true to mean the game has been
     * started.
     */
    private static boolean jumped(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("isJump");
        field.setAccessible(true);
        return (Boolean) field.get(activity);
    }

    /**
     * Child 1 of the content view is the start background in both launches.
     */
    private static View background(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    @Test
    public void firstLaunchStartsTheGameThenLaterLaunchShowsTheCachedSplashFirst() throws Exception {
        final SdkInitManager manager = SdkInitManager.getInstance();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = first.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The zero-filled result array reports every asked permission as granted.
        activity.onRequestPermissionsResult(1024, asked, new int[asked.length]);
        // The first launch skips the splash: the game is started at once.
        assertTrue(jumped(activity));
        assertTrue(manager.pendingSdkCallbacks.isEmpty());
        assertEquals(View.VISIBLE, background(activity).getVisibility());
        // The game's script reports its load: the start background goes.
        ZSJavaScriptBridge.gameLoadResult();
        Await.until(() -> background(first.get()).getVisibility() == View.GONE);
        // The second launch relies on this cache, so it must be written before the process is
        // reset below.
        Await.until(() -> manager.ready && LocalStorage.getInstance(manager.application).get("splash_data") != null);
        first.pause().stop().destroy();

        // A new process on the next launch: the config answer is not there yet, the cache is.
        SdkReset.fresh();
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Only create() runs here, so the state before start can be checked: is_first_enter was
        // set false by the first launch, and isJump is still false.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).create();
        assertFalse(activity.getSharedPreferences("app_info", Context.MODE_PRIVATE).getBoolean("is_first_enter", true));
        assertTrue(manager.pendingSdkCallbacks.isEmpty());
        assertFalse(jumped(second.get()));
        second.start().postCreate(null).resume().visible();
        // The splash loads from the cached units, plays through, and its close starts the game.
        Await.until(() -> jumped(second.get()));
        assertFalse(manager.ready);
        ZSJavaScriptBridge.gameLoadResult();
        Await.until(() -> background(second.get()).getVisibility() == View.GONE);
    }
}
