package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.ExitWebAppEvent;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.utils.ContextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "send a red packet" page: the bundled red packet page (its #/send route) with the JS
 * toolkit, which does the payment through the app. The page closes this screen through
 * exitWebApp.
 */
public class SendRedPacketActivity extends GzbBaseActivity implements JeWebViewController {
    private static final String EXTRA_URL = "url";

    private JeWebView webView;
    private final JSToolkit mJSToolkit = new JSToolkit();

    public static void sendRedPacket(Context context, String url) {
        Intent intent = new Intent(context, SendRedPacketActivity.class);
        intent.putExtra(EXTRA_URL, url);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        webView = new JeWebView(this);
        setContentView(webView);
        mJSToolkit.initialize(this);
        webView.addJavascriptObject(mJSToolkit, null);
        webView.setJeWebViewController(this);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mJSToolkit.shutdown();
        webView.removeJavascriptObject(null);
        webView.destroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitWebAppEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void updateTitle(String value) {
        setTitle(value);
    }

    @Override
    public void updateProgress(int newProgress) {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onPageLoadFinish() {
    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
    }

    @Override
    public void onCreateView(WebView view, Message resultMsg) {
    }

    @Override
    public boolean onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        return false;
    }

    @Override
    public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        return false;
    }
}
