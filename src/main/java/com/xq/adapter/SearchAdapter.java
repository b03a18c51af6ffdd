/*
 * Serves several friend lists with one binding, using the row layout given by the caller. That
 * layout must contain friend_name, friend_info, friend_region, friend_signal and friend_avatar,
 * since every view is looked up by these ids. Each row fills the texts, sets the member level icon
 * from s_cid through BaseActivity.setSignalIcon, and loads the avatar through
 * ImageLoader.loadImage.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xq.main.BaseActivity;
import com.xq.main.R;

import java.util.List;
import java.util.Map;

/**
 * The members of a friend list (FriendRecordActivity) in the list's row layout: avatar, nickname, member level,
 * age, height, marriage, education, income and region, as the screen has put them into words.
 */
public class SearchAdapter extends BaseListAdapter<Map<String, String>> {
    private final int layout;

    /** type: the friend list (0-5); its layout already tells them apart. */
    public SearchAdapter(List<Map<String, String>> list, Context context, int layout, int type) {
        super(list, context);
        // Inflation uses this layout, so rows built for one list type never mix with another.
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        Map<String, String> item = list.get(position);
        // A height of "无" is shown bare, and any other value gets "cm". Unlike the wink rows, the
        // age here has no "岁" suffix.
        String height = item.get("height");
        ((TextView) view.findViewById(R.id.friend_name)).setText(item.get("nickname"));
        ((TextView) view.findViewById(R.id.friend_info)).setText(item.get("age") + " " + ("无".equals(height) ? height : height + "cm")
                + " " + item.get("marriage") + " " + item.get("education") + " " + item.get("salary"));
        ((TextView) view.findViewById(R.id.friend_region)).setText(item.get("region"));
        BaseActivity.setSignalIcon((ImageView) view.findViewById(R.id.friend_signal), item.get("s_cid"));
        // mainimg is passed to loadImage as it is, without the image base prefix the wink lists
        // add, so it must already be a full address. An empty or null address, or an
        // images_ischeck of "0", leaves the placeholder.
        ImageLoader.loadImage(context, 0, (ImageView) view.findViewById(R.id.friend_avatar), R.drawable.image_loading,
                item.get("mainimg"), item.get("images_ischeck"), false);
        return view;
    }
}
