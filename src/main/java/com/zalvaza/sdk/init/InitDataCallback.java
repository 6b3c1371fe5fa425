/*
 * Receives the SDK config response. On success, inside one synchronized block, it applies the body
 * through SdkInitManager.applyInitConfig, initialises the tracking and ad SDKs, completes the
 * queued SDK callbacks and marks the manager ready. A failure is only logged, so queued callbacks
 * keep waiting.
 */
package com.zalvaza.sdk.init;

import com.zalvaza.ad.sdk.ZUConfig;
import com.zalvaza.ad.sdk.ZUSdk;
import com.zalvaza.sdk.http.ResultCallback;
import com.zalvaza.sdk.listener.SdkLoadResult;
import com.zalvaza.sdk.core.ZsSdkLogger;

import java.util.Iterator;

public class InitDataCallback implements ResultCallback {
    public final SdkInitManager manager;

    public InitDataCallback(SdkInitManager sdkInitManager) {
        this.manager = sdkInitManager;
    }

    @Override
    public void onFailure(int code, String message) {
        ZsSdkLogger.getInstance().debug("data errCode=%d,errMsg=%s", Integer.valueOf(code), message);
    }

    @Override
    public void onSuccess(Object body) {
        ZsSdkLogger.getInstance().debug("data=%s", body);
        synchronized (this) {
            // Once ready is set, a further success is ignored, so the config is applied at most
            // once.
            if (this.manager.ready) {
                return;
            }
            SdkInitManager.applyInitConfig(this.manager, (String) body);
            // start() checks ready the same way, so whichever of the two runs second calls
            // initTrackingSdks.
            if (this.manager.started) {
                this.manager.initTrackingSdks();
            }
            ZUSdk.initSdk(this.manager.application, new ZUConfig.Builder().setAppId(this.manager.appId).setDebug(this.manager.debug).build());
            Iterator iterator = this.manager.pendingSdkCallbacks.iterator();
            while (iterator.hasNext()) {
                ((SdkLoadResult) iterator.next()).complete();
            }
            this.manager.pendingSdkCallbacks.clear();
            SdkInitManager.setReady(this.manager, true);
        }
    }
}
