/*
 * Binds a chat partner row from an untyped Map, reusing recycled rows. Text fields are set
 * directly and the chat time is reformatted by AppUtils.formatDate. The avatar goes through
 * ImageLoader, with AppConfig.imageBaseUrl in front of the stored image path.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xq.main.R;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;

import java.util.List;
import java.util.Map;

/** The chat partners (ContactsListActivity): avatar, nickname, the last message and its time. */
public class ContactsAdapter extends BaseListAdapter {
    public ContactsAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_chat, parent, false);
        }
        Map item = (Map) list.get(position);
        ((TextView) view.findViewById(R.id.contact_name)).setText((String) item.get("nickname"));
        ((TextView) view.findViewById(R.id.contact_content)).setText((String) item.get("content"));
        ((TextView) view.findViewById(R.id.contact_time)).setText(AppUtils.formatDate((String) item.get("chattime"), "MM-dd HH:mm"));
        String image = (String) item.get("mainimg");
        // An empty mainimg passes null as the address instead of the bare base URL. The
        // images_ischeck value goes to ImageLoader unchanged.
        ImageLoader.loadImage(context, 0, (ImageView) view.findViewById(R.id.contact_avatar), R.drawable.image_loading,
                image.isEmpty() ? null : AppConfig.imageBaseUrl + image, (String) item.get("images_ischeck"), false);
        return view;
    }
}
