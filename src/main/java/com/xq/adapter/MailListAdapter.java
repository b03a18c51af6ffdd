/*
 * Each row is a Map from the server answer. mainimg, nickname, age, province and city are read
 * from it, and the photo is loaded from the image base address plus mainimg. The check mark is
 * always shown. The row view is inflated once and reused, and every field is set again for each
 * position.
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

/** Users offered for a group mail (SendAllMailActivity): photo, name, age and place; all marked as chosen. */
public class MailListAdapter extends BaseListAdapter {
    public MailListAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mail_user, parent, false);
        }
        Map item = (Map) list.get(position);
        ImageView photo = (ImageView) view.findViewById(R.id.mail_photo);
        String image = (String) item.get("mainimg");
        // mainimg is a path relative to AppConfig.imageBaseUrl, and an empty path means there is
        // no photo. A null value would throw here.
        if (image.isEmpty()) {
            // Cancelling keeps an earlier load for this recycled row from covering the loading
            // drawable.
            Picasso.with(context).cancelRequest(photo);
            photo.setImageResource(R.drawable.image_loading);
        } else {
            Picasso.with(context).load(AppConfig.imageBaseUrl + image).placeholder(R.drawable.image_loading).into(photo);
        }
        ((TextView) view.findViewById(R.id.mail_name)).setText((String) item.get("nickname"));
        ((TextView) view.findViewById(R.id.mail_info)).setText(item.get("age") + "岁 " + item.get("province") + item.get("city"));
        // The mark is made visible for every row, so it never depends on the position.
        view.findViewById(R.id.mail_check).setVisibility(View.VISIBLE);
        return view;
    }
}
