/*
 * Handles navigation and load events for a JeWebView. Page start and finish are passed on to the
 * view; http and https links stay in the WebView while other schemes go to the system; load errors
 * swap in a bundled error page. isLoadedError recognises that page by its URL, so
 * JeWebView.canGoBack can refuse to go back from it.
 */
package com.jm.gzb.ui.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jm.gzb.R;
import com.jm.toolkit.Log;

public class JeWebViewClient extends WebViewClient {
    private static final String TAG = JeWebViewClient.class.getSimpleName();

    private Context mContext;

    private JeWebView mJeWebView;

    public JeWebViewClient(JeWebView jeWebView) {
        mJeWebView = jeWebView;
        mContext = jeWebView.getContext();
    }

    public boolean isLoadedError() {
        // Matches the asset path built by getErrorPageUrl; a null or empty current URL counts as
        // no error.
        if (!TextUtils.isEmpty(mJeWebView.getUrl())) {
            return mJeWebView.getUrl().contains("android_asset/error");
        } else {
            return false;
        }
    }

    private String getErrorPageUrl() {
        String title = mContext.getResources().getString(R.string.qx_weberror);
        String message = mContext.getResources().getString(R.string.qx_taptoreload);
        // Title and message come from string resources and are passed as query parameters of the
        // asset page.
        return "file:///android_asset/error_network.html?title=" + title + "&message=" + message;
    }

    /**
     * 拦截响应的URL，自行处理加载或者跳转等等
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // The default implementation is asked first; if it throws, the URL goes on to the
            // scheme check below.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "super.shouldOverrideUrlLoading " + e);
        }

        // Returning false lets the WebView load web URLs itself.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        } else {
            try {
                // Other schemes, such as tel: or mailto:, go to whichever app handles ACTION_VIEW;
                // true is returned even when that fails, so the WebView never tries to load them.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "shouldOverrideUrlLoading " + e);
            }
            return true;
        }
    }

    /**
     * 网页开始加载时候回调
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mJeWebView.onLoadStart();
        super.onPageStarted(view, url, favicon);
    }

    /**
     * 网页完成加载时候回调
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        mJeWebView.onLoadFinish();
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "onReceivedError errorCode:" + errorCode + ", description:" + description);
        // ERROR_UNKNOWN is only logged; every other error code replaces the page with the error
        // asset.
        if (errorCode != ERROR_UNKNOWN) {
            mJeWebView.loadUrl(getErrorPageUrl());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书错误时取消加载
        super.onReceivedSslError(view, handler, error);
    }
}
