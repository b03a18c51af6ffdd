/*
 * Binds one HomeItem to each grid cell. It inflates item_grid_user only when no recycled view is
 * passed, then loads the avatar with Picasso or shows the loading drawable. Age and area go into a
 * single text line, for example "25岁 " followed by the area. The list and context fields come from
 * BaseListAdapter.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xq.c.HomeItem;
import com.xq.main.R;
import com.xq.util.AppConfig;

import java.util.List;

/** A page of a user grid (HomeTabActivity, RecommentTabActivity): photo, age and area of each HomeItem. */
public class GridAdapter extends BaseListAdapter {
    public GridAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is used as it is, so every field below is set again for each position
        // and nothing from an earlier row stays.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_user, parent, false);
        }
        HomeItem item = (HomeItem) list.get(position);
        ImageView photo = (ImageView) view.findViewById(R.id.grid_photo);
        // getAvatar must not be null here, since equals is called on it.
        if (item.getAvatar().equals(AppConfig.imageBaseUrl)) {   // no photo
            // Cancelling stops an earlier Picasso load for this recycled cell from landing later
            // over the placeholder.
            Picasso.with(context).cancelRequest(photo);
            photo.setImageResource(R.drawable.image_loading);
        } else {
            Picasso.with(context).load(item.getAvatar()).placeholder(R.drawable.image_loading).into(photo);
        }
        ((TextView) view.findViewById(R.id.grid_info)).setText(item.getAge() + "岁 " + item.getLocation());
        return view;
    }
}
