/*
 * Draws one picker cell: a center-cropped image filling the frame and a small check badge in the
 * top-right corner. A tap asks the OnSelectListener whether to select or deselect. The cell flips
 * its own state only when the listener returns true, which lets the listener enforce limits such
 * as a maximum count. setChecked sets the state directly without asking the listener.
 */
package com.rentalio.component.imageselect;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One cell of the image picker: the image and a check mark that a tap toggles when the listener
 * allows it.
 */
public class ImageSelectView extends FrameLayout {
    /**
     * Public so callers can load a picture into it directly.
     */
    public ImageView image;
    private TextView check;
    private boolean selected;
    private OnSelectListener listener;

    public ImageSelectView(Context context) {
        this(context, null);
    }

    public ImageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        check = new TextView(context);
        check.setText("✓");
        check.setTextColor(Color.WHITE);
        check.setBackgroundColor(0xFF2E7D32);
        check.setGravity(Gravity.CENTER);
        check.setVisibility(GONE);
        // 24 dp converted to pixels, e.g. 48 px at density 2.0.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(check, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        selected = checked;
        check.setVisibility(checked ? VISIBLE : GONE);
    }

    private void toggle() {
        // Without a listener taps do nothing, so a cell never toggles on its own.
        if (listener == null) {
            return;
        }
        // The listener's answer decides: false leaves selected and the badge unchanged.
        boolean changed = selected ? listener.onDeselect() : listener.onSelect();
        if (changed) {
            selected = !selected;
            check.setVisibility(selected ? VISIBLE : GONE);
        }
    }

    public interface OnSelectListener {
        boolean onSelect();

        boolean onDeselect();
    }
}
