/*
 * Gives every RecyclerView item the same spacing around it, with half the value on each side and
 * the full value above and below.
 */
package com.rentalio.component;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {

        // Neighboring items each add half, so the horizontal gap is spacing; with a full top and
        // bottom, the gap between rows is twice spacing. For example, spacing 10 gives a gap of 10
        // across and 20 down.
        out.left = out.right = spacing / 2;
        out.bottom = spacing;
        out.top = spacing;
    }
}
