/*
 * Launches MainActivity, grants every permission it asked for, sends both load calls, then waits
 * for the start background to hide and for the app-load answer to reach the engine. Only then is
 * the decor view drawn into a bitmap and written as a PNG. SdkServiceStub and ChatApiStub must be
 * running first, which the class setup ensures.
 */
package com.zalvaza.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalvaza.js.ZSJavaScriptBridge;
import com.zalvaza.testing.Await;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.ChatApiStub;
import stubs.server.SdkServiceStub;

/**
 * Boots the app as Android does: Robolectric creates MyApp from the manifest, then MainActivity is launched;
 * the permission request is answered, the game's script reports that it loaded, and the main looper runs
 * until the start background is gone. Every JS string the app hands to the engine is printed by the engine
 * stand-in; the window is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {
    @BeforeClass
    public static void servers() {
        SdkServiceStub.start();
        ChatApiStub.start();
    }

    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grant and the answer below cover exactly the set of permissions the activity asked
        // for, whatever it is.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every asked
        // permission is reported as granted.
        int[] granted = new int[asked.length];
        activity.onRequestPermissionsResult(1024, asked, granted);
        // The game's script, once loaded, asks for the app's load result and reports its own load.
        ZSJavaScriptBridge.onAppLoadResult();
        ZSJavaScriptBridge.gameLoadResult();
        // Child 1 of the content view is taken as the start background, so the wait below depends
        // on that layout order.
        final View background = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        Await.until(() -> background.getVisibility() == View.GONE
                && Cocos2dxJavascriptJavaBridge.evaluated.contains("zsCall.onAppLoadResult();"));

        View window = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero width or
        // height, which a window not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // mkdirs creates target/ when it is missing; its result is ignored, so an existing
        // directory is fine.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started; screenshot " + png.getAbsolutePath());
    }
}
