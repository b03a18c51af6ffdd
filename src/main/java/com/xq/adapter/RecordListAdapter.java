/*
 * Binds one map per row: notes, xqbchange and change_time are shown as the server sent them, with
 * no formatting or sign added. item_record is inflated only when no recycled view is passed.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xq.main.R;

import java.util.List;
import java.util.Map;

/** Changes of the coin balance (XQBRecordActivity): what, how many, when. */
public class RecordListAdapter extends BaseListAdapter {
    public RecordListAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        }
        // Each value is cast to String, so a value of another type in the map throws
        // ClassCastException. A missing key shows empty text.
        Map item = (Map) list.get(position);
        ((TextView) view.findViewById(R.id.record_notes)).setText((String) item.get("notes"));
        ((TextView) view.findViewById(R.id.record_change)).setText((String) item.get("xqbchange"));
        ((TextView) view.findViewById(R.id.record_time)).setText((String) item.get("change_time"));
        return view;
    }
}
