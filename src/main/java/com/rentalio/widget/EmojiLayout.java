/*
 * A LinearLayout that holds one four-column GridView backed by an EmojiAdapter. setEmojiList joins
 * the icon lists of every EmojiInfo into one flat list for the adapter. Tapping a cell looks up
 * its IconUrlBean by position and posts an EmojiEvent carrying that URL on the default EventBus,
 * so the layout never talks to its listeners directly.
 */
package com.rentalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.rentalio.chat.EmojiAdapter;
import com.rentalio.mode.EmojiEvent;
import com.rentalio.mode.bean.EmojiInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Panel of the server's emoji images; tapping one posts an EmojiEvent with its URL.
 */
public class EmojiLayout extends LinearLayout {
    private EmojiAdapter adapter;

    public EmojiLayout(Context context) {
        // Delegates so that both constructors build the grid.
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        adapter = new EmojiAdapter(context);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter's items being the IconUrlBean list that
                // setEmojiList hands it.
                EmojiInfo.IconUrlBean icon = (EmojiInfo.IconUrlBean) adapter.getItem(position);
                EventBus.getDefault().post(new EmojiEvent(icon.getIconUrl()));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEmojiList(List<EmojiInfo> emojiList) {
        List<EmojiInfo.IconUrlBean> icons = new ArrayList<>();
        // Order is kept: with two EmojiInfo holding 3 and 5 icons, positions 0 to 2 belong to the
        // first group and 3 to 7 to the second. A null list, or a null from getIconUrl, throws
        // NullPointerException.
        for (EmojiInfo info : emojiList) {
            icons.addAll(info.getIconUrl());
        }
        adapter.setIcons(icons);
    }
}
