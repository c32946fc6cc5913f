package com.jm.gzb.utils.glide;

import com.jm.gzb.utils.okhttp.ITransferListener;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * OkHttp interceptor reporting download progress of the URLs that have a listener registered
 * (ImageLoader.registerProgressListener).
 */
public class ProgressInterceptor implements Interceptor {
    static final Map<String, ITransferListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ITransferListener listener) {
        LISTENERS.put(url, listener);
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        ITransferListener listener = null;
        for (Map.Entry<String, ITransferListener> e : LISTENERS.entrySet()) {
            if (url.startsWith(e.getKey())) {
                listener = e.getValue();
                break;
            }
        }
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody mBody;
        private final ITransferListener mListener;
        private BufferedSource mSource;

        ProgressBody(ResponseBody body, ITransferListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                    long read = 0;
                    int last = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        long total = contentLength();
                        if (n > 0) {
                            read += n;
                        }
                        if (total > 0) {
                            int progress = (int) (read * 100 / total);
                            if (progress != last) {
                                last = progress;
                                mListener.onProgress(progress);
                            }
                        }
                        return n;
                    }
                });
            }
            return mSource;
        }
    }
}
