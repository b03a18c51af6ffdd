/*
 * Loads images the same way as PhotoGalleryAdapter, but each item is a fixed square instead of
 * filling the gallery.
 */
package com.xq.a;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.util.ArrayList;

/** Small photos by address, in a row (PhotoActivity's thumbnails). */
public class ThumbnailAdapter extends PhotoGalleryAdapter {
    private final int size;

    public ThumbnailAdapter(ArrayList<String> urls, Context context, int placeholder) {
        super(urls, context, placeholder);
        // 64dp converted to pixels once, at construction; at density 2 each thumbnail is 128 by
        // 128.
        size = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected ViewGroup.LayoutParams layoutParams() {
        return new Gallery.LayoutParams(size, size);
    }
}
