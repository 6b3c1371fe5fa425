/*
 * Abstract row source that builds each view from its position alone, with no recycled view or
 * parent. It keeps only the context and ignores the list it is given.
 */
package com.rentalio.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.rentalio.widget.MyLinearLayoutForListView;

import java.util.List;

public abstract class InflatingListAdapter {

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position);

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void setListener(MyLinearLayoutForListView.Listener listener) {

    }

    private Context context;

    public InflatingListAdapter(Context context, List<?> mList) {
        this.context = context;
    }

    /**
     * Returns null when the adapter was built with a null context.
     */
    public LayoutInflater getInflater(){ return this.context != null ? LayoutInflater.from(this.context):null; }
}
