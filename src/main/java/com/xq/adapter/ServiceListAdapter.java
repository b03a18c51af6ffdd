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

/** Paid services (ServiceActivity): name, what it gives, price per period. */
public class ServiceListAdapter extends BaseAdapter {
    private final List list;
    private final Context context;

    public ServiceListAdapter(List list, Context context) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_service, parent, false);
        }
        Map item = (Map) list.get(position);
        ((TextView) view.findViewById(R.id.service_title)).setText((String) item.get("title"));
        ((TextView) view.findViewById(R.id.service_content)).setText((String) item.get("content"));
        ((TextView) view.findViewById(R.id.service_price)).setText("￥" + item.get("price"));
        return view;
    }
}
