/*
 * Each event map fills a title and two labelled lines: "地点：" before the place and "时间：" before
 * opentime. The time is shown as sent, with no date formatting.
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

/** Matchmaking events (XiangQinActivity): title, place, start. */
public class XiangQinListAdapter extends BaseListAdapter {
    public XiangQinListAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_event, parent, false);
        }
        // A missing place or time shows as "null" after its label, through string concatenation.
        Map item = (Map) list.get(position);
        ((TextView) view.findViewById(R.id.event_title)).setText((String) item.get("title"));
        ((TextView) view.findViewById(R.id.event_place)).setText("地点：" + item.get("place"));
        ((TextView) view.findViewById(R.id.event_time)).setText("时间：" + item.get("opentime"));
        return view;
    }
}
