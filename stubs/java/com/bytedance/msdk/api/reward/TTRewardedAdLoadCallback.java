// Stand-in for the mediation ad SDK (M): a rewarded video's load result.
package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

public interface TTRewardedAdLoadCallback {
    void onRewardVideoLoadFail(AdError error);

    void onRewardVideoCached();

    void onRewardVideoAdLoad();
}
