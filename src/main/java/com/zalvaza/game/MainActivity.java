/*
 * Launch screen for the Cocos game. It covers the window with a tip image, requests runtime
 * permissions on API 23 and above, and then either starts the game directly on the first launch or
 * loads a full-screen splash ad first. Every exit from the ad flow (close, show error, load error,
 * or returning after a pause) calls jump. jump is guarded so the game load is requested only once.
 * The background is hidden when the game reports init or after a 5-second fallback, and JS strings
 * coming from ZSSdk are evaluated on the GL thread.
 */
package com.zalvaza.game;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvaza.ad.sdk.ZUAdSlot;
import com.zalvaza.ad.sdk.splash.ZUSplashAd;
import com.zalvaza.ad.sdk.splash.ZUSplashAdListener;
import com.zalvaza.js.listener.JSEvalCallback;
import com.zalvaza.sdk.ZSSdk;
import com.zalvaza.sdk.listener.GameLoadResult;
import com.zalvaza.sdk.listener.SdkLoadResult;
import com.zalvaza.third.vnt.RedSdk;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MainActivity extends AppActivity {

    /**
     * Stays false until the first onResume finishes and is cleared by onPause, so only a resume
     * that follows a pause triggers jump.
     */
    private boolean canJump = false;
    /**
     * Guard that makes jump run at most once, whichever callback arrives first.
     */
    private boolean isJump = false;
    /**
     * Ensures ZSSdk.appLoadResult is reported only once, even though hideBg runs from both the
     * timer and the game-init callback.
     */
    private boolean isHide = false;
    private ImageView bgView;
    private ZUSplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity that is not the task root returns here with no background, ad, JS bridge or
        // RedSdk setup.
        if (!isTaskRoot()) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bgView = new ImageView(this);
        bgView.setImageResource(R.drawable.tip);
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addContentView(bgView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Below API 23, permissions are granted at install, so the ad flow starts immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fetchSplashAD();
        } else {
            checkAndRequestPermission();
        }

        // Fallback that hides the background after 5000 ms even if the game never reports init.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideBg();
            }
        }, 1000 * 5);
        ZSSdk.onJSEvent(new JSEvalCallback() {
            @Override
            public void onCallJS(final String str) {
                // The JS bridge is evaluated on the GL thread, not the caller's thread.
                MainActivity.this.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(str);
                    }
                });
            }
        });
        RedSdk.onCreate();
    }

    /**
     * Synchronized because it can be reached from the timer and from the game-init callback.
     * Repeated calls only re-post a visibility check, which does nothing once the view is GONE.
     */
    private synchronized void hideBg() {
        if (!isHide) {
            isHide = true;
            ZSSdk.appLoadResult();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bgView.getVisibility() == View.VISIBLE) {
                    bgView.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after launch only arms canJump. A later resume, for example after
        // leaving for an ad, starts the game.
        if (canJump) {
            jump();
        }
        canJump = true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // READ_PHONE_STATE is requested only below API 29 (Q).
        if (!(checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            lackedPermission.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (lackedPermission.size() == 0) {
            fetchSplashAD();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 is the value matched in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad flow continues whatever the grant results are.
        if (requestCode == 1024) {
            fetchSplashAD();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public void fetchSplashAD() {
        ZSSdk.afterPermission();
        SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // The flag defaults to true, so a fresh install skips the splash ad and starts the game at
        // once. The flag is cleared before jumping, and apply writes it asynchronously.
        if (sharedPreferences.getBoolean("is_first_enter", true)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_first_enter", false);
            editor.apply();
            jump();
            return;
        } else {
            ZSSdk.onSdkLoadResult(new SdkLoadResult() {
                @Override
                public void complete() {
                    DisplayMetrics dm = new DisplayMetrics();
                    // Below API 17 the metrics stay zero, so the slot is built with width and
                    // height 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                    }
                    splashAd = new ZUSplashAd(MainActivity.this, new ZUAdSlot.Builder()
                            .setAdUnitId("")
                            .setLeft(0)
                            .setTop(0)
                            .setWidth(dm.widthPixels)
                            .setHeight(dm.heightPixels).build(), new ZUSplashAdListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onShowError(int code, String message) {
                            jump();
                        }

                        // The game starts whether or not the ad ran to completion.
                        @Override
                        public void onClose(boolean isClickClose) {
                            jump();
                        }


                        @Override
                        public void onLoaded() {
                            // splashAd is assigned before load() is called, so this check only
                            // fails if the ad loads before that assignment.
                            if (splashAd != null) {
                                splashAd.show();
                            }
                        }

                        @Override
                        public void onLoadError(int code, String message) {
                            jump();
                        }
                    });
                    splashAd.load();
                }
            });
        }
    }

    /**
     * Synchronized together with isJump, so concurrent callbacks request the game load only once.
     */
    private synchronized void jump() {
        if (isJump) {
            return;
        }
        isJump = true;
        ZSSdk.onGameLoadResult(new GameLoadResult() {
            @Override
            public void onInit() {
                hideBg();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are not passed to the superclass, so the default back handling never
            // runs.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RedSdk.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RedSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RedSdk.onDestroy();
    }
}
