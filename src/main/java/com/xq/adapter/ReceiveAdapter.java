/*
 * Fills a wink row from a server map. It shows the name, a joined info line, the message, the time
 * formatted by AppUtils.formatDate with the pattern MM-dd HH:mm, a state line and the avatar. The
 * avatar goes through ImageLoader.loadImage, which keeps the placeholder while the image is
 * unreviewed. state is the only method SendAdapter overrides, so both lists share this layout and
 * binding.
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

/**
 * The winks (秋波) received (QiuBoListActivity): who sent them, with age, height, marriage, income and region as the
 * screen has put them into words, the message, the time, unread or not and how many came from them.
 */
public class ReceiveAdapter extends BaseListAdapter {
    public ReceiveAdapter(List list, Context context) {
        super(list, context);
    }

    /** The wink's state: unread or not, and the count of winks from the same member. */
    protected String state(Map item) {
        // For example, is_read "0" with counts "3" gives "未读 共3次". Any other is_read drops the
        // prefix, giving "共3次".
        return ("0".equals(item.get("is_read")) ? "未读 " : "") + "共" + item.get("counts") + "次";
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_qiubo, parent, false);
        }
        Map item = (Map) list.get(position);
        // A height of "-" stands for none and is shown bare. Any other value gets "cm", so "170"
        // becomes "170cm". A null height would show "nullcm".
        String height = (String) item.get("height");
        ((TextView) view.findViewById(R.id.qiubo_name)).setText((String) item.get("nickname"));
        ((TextView) view.findViewById(R.id.qiubo_info)).setText(item.get("age") + "岁 " + ("-".equals(height) ? height : height + "cm") + " "
                + item.get("marriage") + " " + item.get("salary") + " " + item.get("province") + item.get("city"));
        ((TextView) view.findViewById(R.id.qiubo_message)).setText((String) item.get("sendmessage"));
        ((TextView) view.findViewById(R.id.qiubo_time)).setText(AppUtils.formatDate((String) item.get("receivetime"), "MM-dd HH:mm"));
        ((TextView) view.findViewById(R.id.qiubo_state)).setText(state(item));
        // mainimg is relative to the image base. An empty value becomes null, so loadImage shows
        // the placeholder instead of loading the bare base address. A null mainimg would throw on
        // isEmpty.
        String image = (String) item.get("mainimg");
        ImageLoader.loadImage(context, 0, (ImageView) view.findViewById(R.id.qiubo_avatar), R.drawable.image_loading,
                image.isEmpty() ? null : AppConfig.imageBaseUrl + image, (String) item.get("images_ischeck"), false);
        return view;
    }
}
