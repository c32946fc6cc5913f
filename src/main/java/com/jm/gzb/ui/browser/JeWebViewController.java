package com.jm.gzb.ui.browser;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Receives page events from JeWebView and the WebView's chrome callbacks.
 */
public interface JeWebViewController {

    //  called when page load start
    void onLoadStart();

    // called when  progress updated
    void updateProgress(int newProgress);

    //called when webview title received
    void updateTitle(String title);

    // called when page load finished
    void onPageLoadFinish();

    void onCreateView(WebView view, Message resultMsg);

    void openFileChooser(ValueCallback<Uri> valueCallback);

    /**
     * Two overloads, with and without a requested orientation, for the two custom-view callbacks
     * WebChromeClient offers.
     */
    boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    boolean onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback);

    boolean onHideCustomView();

    /**
     * The multi-URI file chooser with its FileChooserParams; openFileChooser above takes a
     * single-URI callback.
     */
    void showFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
