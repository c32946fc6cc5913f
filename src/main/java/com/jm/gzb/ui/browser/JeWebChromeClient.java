package com.jm.gzb.ui.browser;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The JeWebView's chrome client: hands progress, titles, new windows, full-screen video and file
 * choosers on to the web view's controller.
 */
public class JeWebChromeClient extends WebChromeClient {
    private final JeWebView mJeWebView;

    public JeWebChromeClient(JeWebView jeWebView) {
        mJeWebView = jeWebView;
    }

    private JeWebViewController controller() {
        return mJeWebView.getJeWebViewController();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (controller() != null) {
            mJeWebView.update(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (controller() != null) {
            mJeWebView.update(title, view.getUrl());
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (controller() == null) {
            return false;
        }
        controller().onCreateView(view, resultMsg);
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (controller() == null || !controller().onShowCustomView(view, callback)) {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (controller() == null || !controller().onShowCustomView(view, requestedOrientation, callback)) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (controller() == null || !controller().onHideCustomView()) {
            super.onHideCustomView();
        }
    }

    /** Old (pre-Lollipop) file chooser entry, kept for pages that still reach it. */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        if (controller() != null) {
            controller().openFileChooser(valueCallback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (controller() == null) {
            return false;
        }
        controller().showFileChooser(filePathCallback, fileChooserParams);
        return true;
    }
}
