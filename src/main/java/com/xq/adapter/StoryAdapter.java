package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xq.main.R;

import java.util.List;
import java.util.Map;

/** Success stories (GuShiActivity): title, the couple, date. */
public class StoryAdapter extends BaseAdapter {
    private final List list;
    private final Context context;

    public StoryAdapter(List list, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_story, parent, false);
        }
        Map item = (Map) list.get(position);
        ((TextView) view.findViewById(R.id.story_title)).setText((String) item.get("title"));
        ((TextView) view.findViewById(R.id.story_names)).setText(item.get("name1") + " ♥ " + item.get("name2"));
        ((TextView) view.findViewById(R.id.story_date)).setText((String) item.get("story_date"));
        return view;
    }
}
