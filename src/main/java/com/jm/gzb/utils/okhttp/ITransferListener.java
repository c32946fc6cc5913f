package com.jm.gzb.utils.okhttp;

import java.io.File;

import okhttp3.Response;

/** Progress of an OkHttpUtils upload or download (called on OkHttp's thread). */
public interface ITransferListener {
    void onStart();

    /** 0..100 */
    void onProgress(int progress);

    /** file: the downloaded file, or the uploaded one. */
    void onSuccess(Response response, File file);

    void onFailed(Exception error);
}
