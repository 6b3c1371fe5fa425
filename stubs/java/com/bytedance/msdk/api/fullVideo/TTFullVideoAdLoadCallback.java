// Stand-in for the mediation ad SDK (M): a full-screen video's load result.
package com.bytedance.msdk.api.fullVideo;

import com.bytedance.msdk.api.AdError;

public interface TTFullVideoAdLoadCallback {
    void onFullVideoAdLoad();

    void onFullVideoLoadFail(AdError error);

    void onFullVideoCached();
}
