/*
 * Binds a question row from an untyped Map, reusing recycled rows and writing every field again.
 * The ask time is reformatted by AppUtils.formatDate to "yyyy-MM-dd HH:mm". Only a dealstate of
 * exactly "1" counts as answered.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xq.main.R;
import com.xq.util.AppUtils;

import java.util.List;
import java.util.Map;

/** Love questions received or sent (LoveAskActivity): who, when, answered or not. */
public class AskListAdapter extends BaseListAdapter {
    public AskListAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ask, parent, false);
        }
        // Reads nickname, ask_time and dealstate; given the casts, each must be a String or
        // absent.
        Map item = (Map) list.get(position);
        ((TextView) view.findViewById(R.id.ask_name)).setText((String) item.get("nickname"));
        ((TextView) view.findViewById(R.id.ask_time)).setText(AppUtils.formatDate((String) item.get("ask_time"), "yyyy-MM-dd HH:mm"));
        ((TextView) view.findViewById(R.id.ask_state)).setText("1".equals(item.get("dealstate")) ? "已回答" : "未回答");
        return view;
    }
}
