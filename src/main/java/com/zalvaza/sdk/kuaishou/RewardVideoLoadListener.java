/*
 * Receives the result of one reward video load request and writes it into the adapter. On success
 * the first ad of the list is stored and given a RewardInteractionListener; on an error or an
 * empty list the held ad is cleared. In each case the pending loadCallback is called and then set
 * to null, so a later event finds no callback to answer.
 */
package com.zalvaza.sdk.kuaishou;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.zalvaza.sdk.model.AdType;

import java.util.List;

public class RewardVideoLoadListener implements KsLoadManager.RewardVideoAdListener {

    public final RewardVideoAdapter adapter;

    public RewardVideoLoadListener(RewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onError(int code, String msg) {
        adapter.rewardVideoAd = null;
        if (adapter.loadCallback != null) {
            adapter.loadCallback.onFailed(adapter.getPlatform(), AdType.REWARDED_VIDEO, code, msg);
            adapter.loadCallback = null;
        }
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        // A null or empty list counts as a failure with code -1, the same as an error.
        if (list == null || list.isEmpty()) {
            adapter.rewardVideoAd = null;
            if (adapter.loadCallback != null) {
                adapter.loadCallback.onFailed(adapter.getPlatform(), AdType.REWARDED_VIDEO, -1, "没有合适的广告");
                adapter.loadCallback = null;
            }

            return;
        }

        // Only the first ad is used; any others in the list are ignored.
        adapter.rewardVideoAd = list.get(0);
        // Attached before onLoaded, so a show() started from inside the callback already has its
        // playback listener.
        adapter.rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(adapter));
        if (adapter.loadCallback != null) {
            adapter.loadCallback.onLoaded(adapter);
            adapter.loadCallback = null;
        }
    }
}
