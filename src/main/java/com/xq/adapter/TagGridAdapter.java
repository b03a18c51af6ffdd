/*
 * A plain BaseAdapter over a fixed array of names. The count is the array length, the item is the
 * name and the id is the position. getView casts the inflated view itself to TextView, so the root
 * of item_tag must be that TextView.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xq.main.R;

/** The tags to search members by (BiaoQianSearchActivity), by name. */
public class TagGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not copied; a change to an element shows on the next getView.
     */
    private final String[] names;

    public TagGridAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. Ids stay stable only as long as the array's order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        }
        ((TextView) view).setText(names[position]);
        return view;
    }
}
