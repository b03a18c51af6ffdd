/*
 * Makes each cell of the inherited PhotoGalleryAdapter a fixed square and hands nopic to the super
 * constructor.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.xq.a.PhotoGalleryAdapter;
import com.xq.main.R;

import java.util.ArrayList;

/** A user's small photos by address, in a grid (UserInfoActivity). */
public class PhotoAdapter extends PhotoGalleryAdapter {
    private final int size;

    public PhotoAdapter(ArrayList<String> urls, Context context) {
        super(urls, context, R.drawable.nopic);
        // Converts 96 density-independent pixels to pixels. On a screen with density 2.0 each cell
        // is 192 by 192.
        size = (int) (96 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected ViewGroup.LayoutParams layoutParams() {
        // AbsListView.LayoutParams are required because the cells sit in an AbsListView such as a
        // grid.
        return new AbsListView.LayoutParams(size, size);
    }
}
