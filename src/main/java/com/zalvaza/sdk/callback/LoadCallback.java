/*
 * Reports the outcome of an ad load: the loaded agent, or the platform, ad type, code and message
 * of a failure.
 */
package com.zalvaza.sdk.callback;

import com.zalvaza.sdk.adapter.AdAgent;
import com.zalvaza.sdk.model.AdPlatform;
import com.zalvaza.sdk.model.AdType;

public interface LoadCallback {
    void onLoaded(AdAgent agent);
    void onFailed(AdPlatform platform, AdType type, int code, String message);
}
