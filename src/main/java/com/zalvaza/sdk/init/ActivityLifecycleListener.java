/*
 * Keeps AdManager, and on resume also the JsBridge, pointed at the activity most recently created
 * or resumed, and forwards pause and resume to ZDSdk. Setting the activity again in
 * onActivityResumed makes both refer to the resumed activity when the user returns from another
 * one. The constructor ignores its manager, and the remaining callbacks do nothing.
 */
package com.zalvaza.sdk.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalvaza.dmp.sdk.ZDSdk;
import com.zalvaza.sdk.bridge.JsBridge;
import com.zalvaza.sdk.adbridge.AdManager;
import com.zalvaza.sdk.provider.BridgeProvider;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    public ActivityLifecycleListener(SdkInitManager manager) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        AdManager.getInstance().activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ZDSdk.onPause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ZDSdk.onResume(activity);
        AdManager.getInstance().activity = activity;
        ((JsBridge) BridgeProvider.bridge).activity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
