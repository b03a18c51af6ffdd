// Stand-in for an outside image loader's display-options builder (obfuscated com.b.a.b.f_2), which can't be
// had: a(boolean) memory cache, b(boolean) disk cache, a(Bitmap.Config) the pixel format, a() builds.
package com.b.a.b;

import android.graphics.Bitmap;

public class f_2 {
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public f_2 a(boolean cacheInMemory) {
        return this;
    }

    public f_2 b(boolean cacheOnDisk) {
        return this;
    }

    public f_2 a(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public d_2 a() {
        return new d_2(config);
    }
}
