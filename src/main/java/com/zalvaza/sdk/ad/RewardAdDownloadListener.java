/*
 * Download callbacks for a download-type ad. Each one writes a debug line through AdLogger that
 * starts with the owning RewardAd's adId, so the lines can be matched to that ad.
 */
package com.zalvaza.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.zalvaza.sdk.log.AdLogger;

/**
 * Logs the app download of a download-type ad shown by its RewardAd.
 */
public class RewardAdDownloadListener implements TTAppDownloadListener {
    public final RewardAd rewardAd;

    public RewardAdDownloadListener(RewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Progress is logged as received over total bytes, for example 512/2048.
        AdLogger.getInstance().debug("%s download %s: %d/%d", rewardAd.adId, appName, currBytes, totalBytes);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // Logs the downloaded file name instead of a byte count.
        AdLogger.getInstance().debug("%s downloaded %s: %s", rewardAd.adId, appName, fileName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        AdLogger.getInstance().debug("%s installed %s", rewardAd.adId, appName);
    }
}
