/*
 * Completes a full video load for its adapter. The adapter counts as loaded only once the video is
 * cached, and a failure clears loaded. Either outcome answers loadCallback and then clears it.
 */
package com.zalvaza.sdk.pangle;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.zalvaza.sdk.model.AdType;

public class FullVideoLoadListener implements TTFullVideoAdLoadCallback {

    public final InterstitialVideoAdapter adapter;

    public FullVideoLoadListener(InterstitialVideoAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Ad data arriving alone is not reported; success waits for onFullVideoCached.
     */
    @Override
    public void onFullVideoAdLoad() {

    }

    @Override
    public void onFullVideoLoadFail(AdError adError) {
        // Clearing loaded keeps isReady() false, so show() reports an error until a later load
        // caches a video.
        InterstitialVideoAdapter.setLoaded(adapter, false);
        if (adapter.loadCallback != null) {
            adapter.loadCallback.onFailed(adapter.getPlatform(), AdType.INTERSTITIAL, adError.code, adError.message);
            adapter.loadCallback = null;
        }
    }

    @Override
    public void onFullVideoCached() {
        InterstitialVideoAdapter.setLoaded(adapter, true);
        if (adapter.loadCallback != null) {
            adapter.loadCallback.onLoaded(adapter);
            adapter.loadCallback = null;
        }
    }

}
