/*
 * Binds a search result map: the photo through Picasso, then the nickname, a line of age, height
 * and region, and a line of marriage, education and salary. Unlike the wink lists, mainimg here
 * already holds the full address, so it is compared and loaded as it is.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xq.main.R;
import com.xq.util.AppConfig;

import java.util.List;
import java.util.Map;

/**
 * Users found (SearchTabActivity), each a map of texts: photo, nickname, age, height and region, then
 * marriage, education and salary.
 */
public class UserAdapter extends BaseListAdapter {
    public UserAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
        }
        Map item = (Map) list.get(position);
        ImageView photo = (ImageView) view.findViewById(R.id.user_photo);
        String image = (String) item.get("mainimg");
        // A user without a photo has a mainimg equal to the bare base address. A null mainimg
        // would throw here.
        if (image.equals(AppConfig.imageBaseUrl)) {   // no photo
            // Cancelling keeps an earlier load for this recycled row from replacing the loading
            // drawable.
            Picasso.with(context).cancelRequest(photo);
            photo.setImageResource(R.drawable.image_loading);
        } else {
            Picasso.with(context).load(image).placeholder(R.drawable.image_loading).into(photo);
        }
        ((TextView) view.findViewById(R.id.user_name)).setText((String) item.get("nickname"));
        ((TextView) view.findViewById(R.id.user_info)).setText(item.get("age") + " " + item.get("height") + "cm "
                + item.get("region"));
        ((TextView) view.findViewById(R.id.user_more)).setText(item.get("marriage") + " " + item.get("education") + " "
                + item.get("salary"));
        return view;
    }
}
