/*
 * Shows remote emoji icons, one square ImageView per entry, and reuses convertView when one is
 * given. setIcons swaps in the caller's list and redraws, and getView loads each icon URL through
 * x.image().
 */
package com.rentalio.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentalio.mode.bean.EmojiInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private List<EmojiInfo.IconUrlBean> icons;

    public EmojiAdapter(Context context) {
        this.context = context;
        icons = new ArrayList<>();
    }

    /**
     * Keeps the given list itself rather than a copy and then refreshes; passing null makes
     * getCount throw.
     */
    public void setIcons(List<EmojiInfo.IconUrlBean> data) {
        icons = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int i) {
        return icons.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final String iconUrl = icons.get(i).getIconUrl();

        ImageView imageView;
        // New views are 90 dp square, centre-cropped, with 8 px padding; reused views keep these
        // settings.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(dp(90), dp(90)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }

        // The tag records which URL the view was last given.
        imageView.setTag(iconUrl);
        final ImageView target = imageView;

        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                x.image().bind(target, iconUrl);
            }
        });

        return imageView;
    }

    /**
     * Converts dp to pixels with rounding: at density 2.0, 90 dp gives 180.5, truncated to 180.
     */
    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
