package com.jm.pushtoolkit.utils;

import com.renlelia.gzb.logger.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request of the push process (the JSON-RPC address query and the WebSocket login) with
 * its answer code and time, into the push log.
 */
public class PushConnectInterceptor implements Interceptor {
    private static final String TAG = "PushConnectInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Log.d(TAG, "--> " + request.method() + " " + request.url().redact());
        try {
            Response response = chain.proceed(request);
            Log.d(TAG, "<-- " + response.code() + " " + request.url().redact() + " (" + (System.currentTimeMillis() - start) + "ms)");
            return response;
        } catch (IOException e) {
            Log.e(TAG, "<-- FAILED " + request.url().redact() + ": " + e);
            throw e;
        }
    }
}
