// Stand-in for the mediation ad SDK (M): a banner's load result.
package com.bytedance.msdk.api.banner;

import com.bytedance.msdk.api.AdError;

public interface TTAdBannerLoadCallBack {
    void onAdFailedToLoad(AdError error);

    void onAdLoaded();
}
