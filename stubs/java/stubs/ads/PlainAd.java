// Shared part of the ad-network stand-ins (BU, M, E, KW): every answer is delivered on the main
// thread, and a rendered ad is a plain solid View of the requested size.
package stubs.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class PlainAd {
    private PlainAd() {
    }

    /** Posts each step to the main thread, in order, one message each. */
    public static void post(Runnable... steps) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            main.post(step);
        }
    }

    /**
     * A solid view of width x height dp (a size of 0 or less fills its parent); onShown runs once,
     * the first time the view and its parents are visible in a window.
     */
    public static View view(Context context, float widthDp, float heightDp, int color, final Runnable onShown) {
        float density = context.getResources().getDisplayMetrics().density;
        View view = new View(context) {
            private boolean shown;

            @Override
            protected void onVisibilityChanged(View changedView, int visibility) {
                super.onVisibilityChanged(changedView, visibility);
                if (!shown && getWindowToken() != null && isShown()) {
                    shown = true;
                    onShown.run();
                }
            }
        };
        view.setBackgroundColor(color);
        view.setLayoutParams(new ViewGroup.LayoutParams(size(widthDp, density), size(heightDp, density)));
        return view;
    }

    private static int size(float dp, float density) {
        return dp > 0 ? (int) (dp * density + 0.5f) : ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
