package com.jm.gzb.utils.glide;

import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.jm.gzb.utils.okhttp.ITransferListener;

/** Progress listeners of picture downloads, and the HTTP error behind a failed Glide load. */
public class ImageLoader {

    public static void registerProgressListener(String url, ITransferListener listener) {
        ProgressInterceptor.addListener(url, listener);
    }

    public static void unregisterProgressListener(String url) {
        ProgressInterceptor.removeListener(url);
    }

    public static boolean isRegisterProgressListener(String url) {
        return url != null && ProgressInterceptor.LISTENERS.containsKey(url);
    }

    /** The HttpException among the load's root causes, or null. */
    public static HttpException getHttpException(GlideException e) {
        if (e == null) {
            return null;
        }
        for (Throwable t : e.getRootCauses()) {
            if (t instanceof HttpException) {
                return (HttpException) t;
            }
        }
        return null;
    }
}
