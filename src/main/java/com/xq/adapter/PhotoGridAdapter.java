/*
 * Addresses and checks are parallel lists, so the check for a position is at the same index as its
 * address. A cell shows the check mark only while its check is "0". It then shows either the add
 * picture for an empty address or the photo through ImageLoader.displayImage.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xq.main.R;

import java.util.ArrayList;

/**
 * One's own photos in a grid (MyPhoto): each photo's address with its check ("0": waiting for the check, marked); an
 * address "" is the add tile, which shows the picture given.
 */
public class PhotoGridAdapter extends BaseListAdapter {
    /**
     * This list may be shorter than the addresses, and positions past its end count as checked.
     */
    private final ArrayList checks;
    private final int addPicture;

    public PhotoGridAdapter(ArrayList urls, ArrayList checks, Context context, int addPicture) {
        super(urls, context);
        this.checks = checks;
        this.addPicture = addPicture;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.photo_image);
        String url = (String) list.get(position);
        // For example, with three addresses and two checks, position 2 has no check, so it shows
        // no mark and cannot go out of bounds.
        boolean waiting = position < checks.size() && "0".equals(checks.get(position));
        view.findViewById(R.id.photo_check).setVisibility(waiting ? View.VISIBLE : View.GONE);
        // A null address would throw here; only the empty string marks the add tile.
        if (url.isEmpty()) {
            image.setImageResource(addPicture);
        } else {   // one's own photos show whatever their check
            // Going through displayImage instead of loadImage is what skips the review state.
            // Round is false, so the photo keeps the square cell.
            ImageLoader.displayImage(context, 0, image, R.drawable.image_loading, url, false);
        }
        return view;
    }
}
