/*
 * Records the result of an image interstitial load in the adapter's loaded flag and forwards it to
 * the pending loadCallback, if one is set.
 */
package com.zalvaza.sdk.pangle;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.zalvaza.sdk.model.AdType;

public class InterstitialLoadListener implements TTInterstitialAdLoadCallback {

    public final InterstitialAdapter adapter;

    public InterstitialLoadListener(InterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInterstitialLoad() {
        // Setting loaded lets isReady() defer to the SDK's own readiness check.
        InterstitialAdapter.setLoaded(adapter, true);
        if (adapter.loadCallback != null) {
            adapter.loadCallback.onLoaded(adapter);
        }
    }

    @Override
    public void onInterstitialLoadFail(AdError adError) {
        // Clearing loaded makes isReady() false, so show() reports an error until a later load
        // succeeds.
        InterstitialAdapter.setLoaded(adapter, false);
        if (adapter.loadCallback != null) {
            adapter.loadCallback.onFailed(adapter.getPlatform(), AdType.INTERSTITIAL, adError.code, adError.message);
            adapter.loadCallback = null;
        }
    }
}
