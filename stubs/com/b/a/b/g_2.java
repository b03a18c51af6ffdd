// Stand-in for an outside image loader (obfuscated com.b.a.b.g_2, a singleton): a(url, view, options) hands the
// work on to Picasso, which fetches, caches and shows the image.
package com.b.a.b;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }

    public void a(String url, ImageView view, d_2 options) {
        Picasso.with(view.getContext()).load(url).config(options.config).into(view);
    }
}
