/*
 * Shows the app list as a bundled HTML page in a JeWebView, exposes a JSToolkit object to its
 * scripts, and acts as the web view's controller. showWebApps starts the activity, and onCreate
 * sets up the layout, toolbar and web view. The web view becomes visible when the page finishes
 * loading or, as a fallback, one second after setup. onDestroy shuts the toolkit down and releases
 * the web view, and most controller callbacks do nothing.
 */
package com.jm.gzb.webapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.ThemeModelUtils;

public class WebAppsActivity extends GzbBaseActivity implements JeWebViewController {


    private JeWebView mWebView;
    /**
     * Created with the activity but only usable after initialize(this) in initView, which runs
     * before the toolkit is added to the web view.
     */
    private JSToolkit mJSToolkit = new JSToolkit();

    public static void showWebApps(Context context) {
        Intent intent = new Intent(context, WebAppsActivity.class);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_apps);
        initToolbar();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mJSToolkit.shutdown();
        if (mWebView != null) {
            mWebView.removeJavascriptObject(null);
            mWebView.removeAllViews();
            mWebView.destroy();
            // Clearing the field makes the delayed runnable and onPageLoadFinish skip the
            // torn-down view.
            mWebView = null;
        }
    }


    private void initToolbar() {
        GzbToolbar toolbar = (GzbToolbar) findViewById(R.id.toolbar);
        toolbar.getTextLeftAction().setText(R.string.replenish_all_apps);
        toolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // mBackgroundColor comes from GzbBaseActivity.
        toolbar.setBackgroundColor(mBackgroundColor);
    }

    private void initView() {
        mWebView = (JeWebView)findViewById(R.id.webview);

        mJSToolkit.initialize(this);

        mWebView = (JeWebView)findViewById(R.id.webview);
        mWebView.addJavascriptObject(mJSToolkit, null);

        mWebView.setJeWebViewController(this);
        String url = "file:///android_asset/dist/apps.html";
        // The asset page is passed through ThemeModelUtils.replaceUrl before it is loaded.
        mWebView.loadUrl(ThemeModelUtils.replaceUrl(this, url));
        // Shows the web view after 1000 ms even if no load-finish callback has arrived, unless by
        // then the activity is destroyed or the view has been released.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                if (!ContextUtils.isActivityDestroyed(WebAppsActivity.this) && mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);
    }

    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void updateProgress(int progress) {

    }

    @Override
    public void onLoadStart() {

    }

    /**
     * Whichever of this and the delayed runnable comes first reveals the view; the second call has
     * no further effect.
     */
    @Override
    public void onPageLoadFinish() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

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

    @Override
    public void onCreateView(WebView view, Message resultMsg) {

    }
}
