/*
 * Gallery adapter that reuses any recycled ImageView and has Picasso load the item's address into
 * it; a new load on a reused view replaces that view's earlier request. Subclasses change only the
 * item size, through layoutParams.
 */
package com.xq.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.xq.adapter.BaseListAdapter;

import java.util.ArrayList;

/** Photos by address, each as large as its gallery (PhotoActivity); the placeholder shows until one has loaded. */
public class PhotoGalleryAdapter extends BaseListAdapter<String> {
    private final int placeholder;

    public PhotoGalleryAdapter(ArrayList<String> urls, Context context, int placeholder) {
        super(urls, context);
        this.placeholder = placeholder;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView image = view instanceof ImageView ? (ImageView) view : new ImageView(context);
        // Reapplied on every bind, so each view's size always comes from this adapter's
        // layoutParams().
        image.setLayoutParams(layoutParams());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(context).load(list.get(position)).placeholder(placeholder).into(image);
        return image;
    }

    protected ViewGroup.LayoutParams layoutParams() {
        return new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
    }
}
