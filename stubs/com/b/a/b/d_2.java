// Stand-in for an outside image loader's display options (obfuscated com.b.a.b.d_2): the pixel format.
package com.b.a.b;

import android.graphics.Bitmap;

public class d_2 {
    final Bitmap.Config config;

    d_2(Bitmap.Config config) {
        this.config = config;
    }
}
