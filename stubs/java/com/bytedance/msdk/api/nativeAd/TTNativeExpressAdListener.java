// Stand-in for the mediation ad SDK (M): render and show events of a native express ad.
package com.bytedance.msdk.api.nativeAd;

import android.view.View;

public interface TTNativeExpressAdListener {
    void onAdShow();

    void onAdClick();

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height);
}
