/*
 * Creates one child view per adapter row all at once, without recycling, so every row takes its
 * full height inside a scrolling parent.
 */
package com.rentalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rentalio.chat.InflatingListAdapter;

/**
 * A list that is laid out as plain rows of a LinearLayout, so it can sit inside a ScrollView.
 */
public class MyLinearLayoutForListView extends LinearLayout {

    public MyLinearLayoutForListView(Context context) {
        super(context);
    }

    public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(InflatingListAdapter adapter) {
        // Clears the old rows first, so a second call replaces them rather than appending. Later
        // changes to the data show only after another setAdapter call.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }

    public interface Listener {
    }
}
