// Stand-in for the GDT ad SDK (E): a rewarded video. A load is cached at once and valid for 30 minutes; a show plays
// through (shown, exposed, rewarded, video complete, closed).
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import stubs.ads.PlainAd;

public class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds here, so onError never fires, and the position id is ignored.
     */
    public void loadAD() {
        PlainAd.post(() -> {
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
        }, listener::onVideoCached);
    }

    public void showAD() {
        shown = true;
        PlainAd.post(listener::onADShow, listener::onADExpose, listener::onReward, listener::onVideoComplete,
                listener::onADClose);
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
