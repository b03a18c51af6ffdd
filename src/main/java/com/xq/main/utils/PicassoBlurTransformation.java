/*
 * Picasso transformation that blurs every loaded bitmap with ImageUtil.blur at argument 10; key()
 * names this transformation for Picasso's cache.
 */
package com.xq.main.utils;

import android.graphics.Bitmap;

import com.dortetor.mainsupport.core.utils.ImageUtil;
import com.squareup.picasso.Transformation;

public class PicassoBlurTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap bitmap) {
        return ImageUtil.blur(bitmap, 10);
    }

    @Override
    public String key() {
        return "picasso_blur";
    }
}
