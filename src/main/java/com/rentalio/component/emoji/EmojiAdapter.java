/*
 * Feeds an emoji grid or list. Each string in items is drawn through EmojiSpans as a square image
 * span emojiSize pixels wide, except the last position, which always shows the delete icon. Taps
 * reach the OnEmojiActionListener either as the tapped cell's spanned text or as a delete request.
 */
package com.rentalio.component.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.R;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    /**
     * Both values pass unchanged to EmojiSpans; emojiSize is the side length in pixels of every
     * scaled bitmap.
     */
    private int mapType, emojiSize;
    private OnEmojiActionListener listener;

    public interface OnEmojiActionListener {
        void onEmojiSelected(CharSequence emojiText);
        void onDelete();
    }

    public EmojiAdapter(Context context, List<String> items, int mapType, int emojiSize, OnEmojiActionListener listener) {
        this.context = context;
        this.items = items;
        this.mapType = mapType;
        this.emojiSize = emojiSize;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false);
            holder = new ViewHolder();
            holder.emojiView = (TextView) convertView.findViewById(R.id.emoji_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last slot is always the delete button, so the string stored there is never drawn.
        // With three items, positions 0 and 1 show emojis and position 2 deletes.
        if (position == items.size() - 1) {
            holder.emojiView.setText(EmojiSpans.createDeleteIcon(context, emojiSize));
            // The click listener is set again on every bind because a recycled view may move
            // between the delete role and an emoji role.
            holder.emojiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                }
            });
        } else {
            holder.emojiView.setText(EmojiSpans.buildEmojiSpannable(mapType, context, emojiSize, items.get(position)));
            holder.emojiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passing the view's own text gives the listener the CharSequence that
                        // carries the image span, not the raw code string from items.
                        listener.onEmojiSelected(((TextView) v).getText());
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView emojiView;
    }
}
