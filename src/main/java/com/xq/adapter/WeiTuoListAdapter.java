/*
 * Binds an entrustment row the way ReceiveAdapter binds a wink: an info line, the content text, a
 * state text and the avatar. The avatar path is prefixed with the image base and goes through
 * ImageLoader.loadImage, so an unreviewed image keeps the placeholder. state is the hook
 * WeiTuoRecordAdapter overrides to show the review result instead of the handling state.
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

import java.util.List;
import java.util.Map;

/**
 * The entrustments (WeiTuoActivity): the member each is about, with age, height, marriage, income and region as the
 * screen has put them into words, the text, and whether the matchmaker has dealt with it.
 */
public class WeiTuoListAdapter extends BaseListAdapter {
    public WeiTuoListAdapter(List list, Context context) {
        super(list, context);
    }

    protected String state(Map item) {
        // Only dealstate "1" counts as dealt with. Any other value, missing included, shows the
        // in-progress text.
        return "1".equals(item.get("dealstate")) ? "红娘已处理" : "红娘处理中";
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_weituo, parent, false);
        }
        Map item = (Map) list.get(position);
        // A height of "-" means none and stays bare; otherwise "cm" is added. For example, age
        // "28" and height "165" begin the line with "28岁 165cm".
        String height = (String) item.get("height");
        ((TextView) view.findViewById(R.id.weituo_name)).setText((String) item.get("nickname"));
        ((TextView) view.findViewById(R.id.weituo_info)).setText(item.get("age") + "岁 " + ("-".equals(height) ? height : height + "cm")
                + " " + item.get("marriage") + " " + item.get("salary") + " " + item.get("province") + item.get("city"));
        ((TextView) view.findViewById(R.id.weituo_content)).setText((String) item.get("content"));
        ((TextView) view.findViewById(R.id.weituo_state)).setText(state(item));
        // An empty path becomes null, so the placeholder is shown instead of the bare base
        // address. The prefix is added only when a path exists. A null mainimg would throw on
        // isEmpty.
        String image = (String) item.get("mainimg");
        ImageLoader.loadImage(context, 0, (ImageView) view.findViewById(R.id.weituo_avatar), R.drawable.image_loading,
                image.isEmpty() ? null : AppConfig.imageBaseUrl + image, (String) item.get("images_ischeck"), false);
        return view;
    }
}
