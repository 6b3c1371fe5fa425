// Stand-in for the Kuaishou ad SDK (KW): the ad loader; a load answers on the main thread with one ad.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

import stubs.ads.PlainAd;

public class KsLoadManager {
    /**
     * The scene is ignored and onError never fires.
     */
    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        final KsRewardVideoAd ad = new KsRewardVideoAd();
        PlainAd.post(() -> listener.onRewardVideoAdLoad(Collections.singletonList(ad)));
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }
}
