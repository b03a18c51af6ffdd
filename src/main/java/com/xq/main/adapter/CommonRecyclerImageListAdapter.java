/*
 * Sets RecyclerImageListAdapter's item type to String and passes the context, Picasso and
 * resizeDimen straight to its constructor.
 */
package com.xq.main.adapter;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The image strip of RecyclerImageListAdapter for a list of image paths or urls.
 */
public class CommonRecyclerImageListAdapter extends RecyclerImageListAdapter<String> {

    public CommonRecyclerImageListAdapter(Context context, Picasso picasso, int resizeDimen) {
        super(context, picasso, resizeDimen);
    }
}
