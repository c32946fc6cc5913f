// Stand-in for the unavailable umeng share SDK: an image to share (resource id, url or bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    final Context context;
    final Object source;
    UMImage thumb;

    public UMImage(Context context, int resId) {
        this(context, (Object) resId);
    }

    public UMImage(Context context, String url) {
        this(context, (Object) url);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(context, (Object) bitmap);
    }

    private UMImage(Context context, Object source) {
        this.context = context;
        this.source = source;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
