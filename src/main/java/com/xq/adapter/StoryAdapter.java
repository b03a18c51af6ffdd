/*
 * Each map fills a title, the two names joined by " ♥ ", and story_date exactly as sent, with no
 * date formatting.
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

/** Success stories (GuShiActivity): title, the couple, date. */
public class StoryAdapter extends BaseListAdapter {
    public StoryAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_story, parent, false);
        }
        // For example, name1 "A" and name2 "B" show "A ♥ B". A missing name appears as "null"
        // through concatenation.
        Map item = (Map) list.get(position);
        ((TextView) view.findViewById(R.id.story_title)).setText((String) item.get("title"));
        ((TextView) view.findViewById(R.id.story_names)).setText(item.get("name1") + " ♥ " + item.get("name2"));
        ((TextView) view.findViewById(R.id.story_date)).setText((String) item.get("story_date"));
        return view;
    }
}
