package com.jm.gzb.utils.okhttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/** File transfers over HTTP with one shared OkHttp client. */
public class OkHttpUtils {
    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new com.jm.gzb.utils.glide.ProgressInterceptor())
                    .build();
        }
        return sClient;
    }

    /** Writes the body to destPath, reporting progress; the temp file is renamed when complete. */
    private static boolean save(Response response, String destPath, ITransferListener listener) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(destPath + ".tmp");
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null && total > 0) {
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress);
                    }
                }
            }
        }
        return tmp.renameTo(dest) || (dest.delete() && tmp.renameTo(dest));
    }

    /** Downloads url to destPath in the background; the returned call can be cancelled. */
    public static Call downloadFile(String url, final String destPath, final ITransferListener listener) {
        Call call = getOkHttpClient().newCall(new Request.Builder().url(url).build());
        if (listener != null) {
            listener.onStart();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (save(response, destPath, listener)) {
                        if (listener != null) {
                            listener.onSuccess(response, new File(destPath));
                        }
                    } else if (listener != null) {
                        listener.onFailed(new IOException("download failed: HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }

    /** Downloads url to destPath on this thread; true when the file is complete. */
    public static boolean downloadFileSync(String url, String destPath) {
        try (Response response = getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return save(response, destPath, null);
        } catch (Exception e) {
            return false;
        }
    }

    public static Call uploadFile(String url, String filePath, ITransferListener listener) {
        return uploadFile(url, new File(filePath), listener);
    }

    /** Posts the file as multipart form field "file" in the background. */
    public static Call uploadFile(String url, final File file, final ITransferListener listener) {
        RequestBody fileBody = new ProgressBody(file, listener);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody).build();
        Call call = getOkHttpClient().newCall(new Request.Builder().url(url).post(body).build());
        if (listener != null) {
            listener.onStart();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailed(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (listener == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful()) {
                    listener.onSuccess(response, file);
                } else {
                    listener.onFailed(new IOException("upload failed: HTTP " + response.code()));
                    response.close();
                }
            }
        });
        return call;
    }

    private static class ProgressBody extends RequestBody {
        private final File mFile;
        private final ITransferListener mListener;

        ProgressBody(File file, ITransferListener listener) {
            mFile = file;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            long done = 0;
            try (Source source = Okio.source(mFile)) {
                long n;
                while ((n = source.read(sink.getBuffer(), 8192)) != -1) {
                    done += n;
                    sink.flush();
                    if (mListener != null && total > 0) {
                        mListener.onProgress((int) (done * 100 / total));
                    }
                }
            }
        }
    }
}
