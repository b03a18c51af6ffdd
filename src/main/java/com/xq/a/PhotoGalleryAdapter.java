package com.xq.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** Photos by address, each as large as its gallery (PhotoActivity); the placeholder shows until one has loaded. */
public class PhotoGalleryAdapter extends BaseAdapter {
    private final ArrayList<String> urls;
    private final Context context;
    private final int placeholder;

    public PhotoGalleryAdapter(ArrayList<String> urls, Context context, int placeholder) {
        this.urls = urls;
        this.context = context;
        this.placeholder = placeholder;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView image = view instanceof ImageView ? (ImageView) view : new ImageView(context);
        image.setLayoutParams(layoutParams());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(context).load(urls.get(position)).placeholder(placeholder).into(image);
        return image;
    }

    protected ViewGroup.LayoutParams layoutParams() {
        return new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
    }
}
