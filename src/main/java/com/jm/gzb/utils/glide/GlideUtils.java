package com.jm.gzb.utils.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jm.gzb.utils.ContextUtils;

/**
 * Image loading through Glide: remote or local pictures (avatars, icons, previews) with a
 * placeholder, optionally cropped to a circle; resources; GIFs.
 */
public class GlideUtils {
    /** Size limit of "small" images (avatars, icons) in pixels. */
    private static final int SMALL_SIZE = 200;

    private static boolean canLoad(Context context, ImageView view) {
        return context != null && view != null && !ContextUtils.isActivityDestroyed(context);
    }

    private static RequestOptions options(boolean circle, int placeholder) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (circle) {
            options = options.circleCrop();
        }
        return options;
    }

    private static void load(Context context, Object model, ImageView view, boolean circle, int placeholder, int size) {
        if (!canLoad(context, view)) {
            return;
        }
        if (model == null || (model instanceof String && TextUtils.isEmpty((String) model))) {
            if (placeholder != 0) {
                loadNativeImage(context, view, circle, placeholder);
            } else {
                view.setImageDrawable(null);
            }
            return;
        }
        RequestOptions options = options(circle, placeholder).diskCacheStrategy(DiskCacheStrategy.ALL);
        if (size > 0) {
            options = options.override(size);
        }
        Glide.with(context).load(model).apply(options).into(view);
    }

    /** Avatar or icon from a URL or a local path, scaled down; placeholder 0 = none. */
    public static void loadSmallImage(Context context, String urlOrPath, ImageView view, boolean circle, int placeholder) {
        load(context, urlOrPath, view, circle, placeholder, SMALL_SIZE);
    }

    /** Picture from a URL or a local path at its own size. */
    public static void loadLargeImage(Context context, String urlOrPath, ImageView view, boolean circle, int placeholder) {
        load(context, urlOrPath, view, circle, placeholder, 0);
    }

    /** Picture from the app's resources. */
    public static void loadNativeImage(Context context, ImageView view, boolean circle, int resId) {
        if (!canLoad(context, view)) {
            return;
        }
        RequestBuilder<?> rb = Glide.with(context).load(resId);
        if (circle) {
            rb = rb.apply(RequestOptions.circleCropTransform());
        }
        rb.into(view);
    }

    /** Picture from a local path (or URL) without a placeholder. */
    public static void loadNativeImage(Context context, ImageView view, boolean circle, String path) {
        load(context, path, view, circle, 0, 0);
    }

    /** An animated GIF from the app's resources. */
    public static void loadGif(Context context, int resId, ImageView view) {
        if (!canLoad(context, view)) {
            return;
        }
        Glide.with(context).asGif().load(resId).into(view);
    }

    public static void clear(ImageView view) {
        if (view == null || ContextUtils.isActivityDestroyed(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).clear(view);
    }

    /** Clears Glide's disk cache (blocks: call off the main thread). */
    public static void clearDiskCache(Context context) {
        Glide.get(context.getApplicationContext()).clearDiskCache();
    }

    public static void clearMemoryCache(Context context) {
        Glide.get(context.getApplicationContext()).clearMemory();
    }
}
