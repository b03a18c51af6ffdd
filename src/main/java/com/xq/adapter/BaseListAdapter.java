/*
 * Common base for the list adapters. It keeps the caller's list object itself, so getCount and
 * getItem always reflect the list's current contents; subclasses supply only getView.
 */
package com.xq.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** The older screens' list adapters: a row a list item; the list is the screen's own, changed by the screen. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final List<T> list;
    protected final Context context;

    protected BaseListAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }
}
