/*
 * Both entry points end in displayImage. For a missing address it cancels any pending load and
 * sets the placeholder. Otherwise it builds one Picasso request, adds the placeholder and error
 * drawable when they are nonzero, adds the circle transformation when asked, and loads into the
 * view. loadImage first turns an unreviewed image into a missing address. The kind argument is not
 * read in either method.
 */
package com.xq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.xq.main.BaseActivity;

/**
 * The older screens' images: Picasso fetches the address into the view, which shows the placeholder (a drawable,
 * 0 for none) until then, when it fails and when there is no address; round cuts the image to a circle. The
 * number after the context is 0 at every caller.
 */
public class ImageLoader {

    /** checked: the image's review state (images_ischeck); "0", not reviewed yet, keeps the placeholder. */
    public static void loadImage(Context context, int kind, ImageView view, int placeholder, String url, String checked,
            boolean round) {
        // Any checked value other than "0", null included, lets the address through unchanged,
        // because "0".equals(null) is false.
        displayImage(context, kind, view, placeholder, "0".equals(checked) ? null : url, round);
    }

    public static void displayImage(Context context, int kind, ImageView view, int placeholder, String url, boolean round) {
        // Null and empty are treated alike. Cancelling first keeps an earlier request for a
        // recycled view from replacing the placeholder later.
        if (url == null || url.isEmpty()) {
            Picasso.with(context).cancelRequest(view);
            view.setImageResource(placeholder);
            return;
        }
        RequestCreator request = Picasso.with(context).load(url);
        // A placeholder of zero means none, so neither the placeholder nor the error drawable is
        // set.
        if (placeholder != 0) {
            request.placeholder(placeholder).error(placeholder);
        }
        if (round) {
            request.transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    Bitmap circle = BaseActivity.toRoundBitmap(source);
                    // Picasso's Transformation contract requires the input bitmap to be recycled
                    // when a different bitmap is returned.
                    source.recycle();
                    return circle;
                }

                @Override
                public String key() {
                    // The key becomes part of Picasso's cache key, so the round and the plain
                    // image of one address are cached separately. All round requests share this
                    // key.
                    return "round";
                }
            });
        }
        request.into(view);
    }
}
