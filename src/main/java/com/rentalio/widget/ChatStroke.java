/*
 * A LinearLayout whose background setStrokeBackgroundColor replaces with a new rounded
 * GradientDrawable filled with one solid colour.
 */
package com.rentalio.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Chat bubble: a container whose background can be switched to a rounded fill of a colour resource.
 */
public class ChatStroke extends LinearLayout {

    public ChatStroke(Context context) {
        super(context);
    }

    public ChatStroke(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeBackgroundColor(int colorRes) {
        GradientDrawable background = new GradientDrawable();
        // The radius is 6 dp in pixels: at density 2.0 it is 12 px.
        background.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        // colorRes is a resource id, not an ARGB value; getResources().getColor resolves it.
        background.setColor(getResources().getColor(colorRes));
        setBackground(background);
    }
}
