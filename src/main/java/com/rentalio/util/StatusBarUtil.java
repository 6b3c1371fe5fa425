/*
 * Colours the activity's status bar from a colour resource.
 */
package com.rentalio.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtil {
    /**
     * Used only on the pre-Lollipop path when the resolved colour is -1.
     */
    private static final int defaultColor = Color.parseColor("#2E7D32");

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int resColor) {
        int color = getColor(activity, resColor);
        int sdk = Build.VERSION.SDK_INT;
        // On API 21 and above the window colours the status bar directly, and a resolved colour of
        // -1 is not applied.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            if (color != -1) {
                activity.getWindow().setStatusBarColor(color);
            }

        } else if (sdk > Build.VERSION_CODES.KITKAT && sdk < Build.VERSION_CODES.LOLLIPOP) {
            int tmpColor = color != -1 ? color : defaultColor;
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View statusBarBackground = new View(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity));
            statusBarBackground.setBackgroundColor(tmpColor);
            contentView.addView(statusBarBackground, layoutParams);
        }
    }

    private static int getColor(Activity activity, int color) {
        // Throws if resColor is not a valid colour resource id.
        return activity.getResources().getColor(color);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension; it returns 0 when that resource
        // is not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

}
