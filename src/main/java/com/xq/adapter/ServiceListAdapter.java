/*
 * Each map fills one row: title and content are shown as given, and the price gets the yuan sign,
 * so price "30" shows "￥30". item_service is inflated only when no recycled view is passed.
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

/** Paid services (ServiceActivity): name, what it gives, price per period. */
public class ServiceListAdapter extends BaseListAdapter {
    public ServiceListAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_service, parent, false);
        }
        // A missing price shows "￥null", since string concatenation turns null into "null".
        Map item = (Map) list.get(position);
        ((TextView) view.findViewById(R.id.service_title)).setText((String) item.get("title"));
        ((TextView) view.findViewById(R.id.service_content)).setText((String) item.get("content"));
        ((TextView) view.findViewById(R.id.service_price)).setText("￥" + item.get("price"));
        return view;
    }
}
