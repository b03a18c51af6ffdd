package com.xq.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Shows a user's photo of the older API in an ImageView: Picasso fetches and caches it, and the picture given
 * (a drawable id, 0 for none) shows until the photo has come and stays when there is none.
 */
public class ImageLoader {

    /** (context, 0, view, picture, url, images_ischeck, false) as PkActivity calls it; the 0, the check and the flag are not used here. */
    public static void loadImage(Context context, int index, ImageView view, int picture, String url, String check, boolean flag) {
        RequestCreator request = Picasso.with(context).load(url);
        if (picture != 0) {
            request.placeholder(picture).error(picture);
        }
        request.into(view);
    }
}
