/*
 * Callbacks for a rewarded video being shown, failing to show, or closed with or without reward.
 */
package com.zalvaza.ad.sdk.reward;

import com.zalvaza.ad.sdk.base.BaseZUAdListener;

public interface ZURewardedVideoAdListener extends BaseZUAdListener {
    void onClose(boolean rewarded);

    void onShow();

    void onShowError(int code, String message);
}
