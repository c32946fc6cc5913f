/*
 * A DWebView preset for the app. Each constructor wires a JeWebViewClient, a JeWebChromeClient and
 * a JeDownloadListener to this view, then enables JavaScript, DOM storage, wide viewport and pinch
 * zoom without on-screen controls, and tags the user agent. The clients report page events back
 * through the synchronized update and onLoad methods, which pass them on to the
 * JeWebViewController set from outside. That controller must be set before any page loads, because
 * those methods call it without a null check.
 */
package com.jm.gzb.ui.browser;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.dsbridge.DWebView;
import com.jm.gzb.utils.AndroidVersion;

public class JeWebView extends DWebView {
    private static final String TAG = "JeWebView";

    private JeWebViewController webViewController = null;
    private Context mContext;
    private JeWebViewClient webViewClient;
    private JeWebChromeClient webChromeClient;
    private JeDownloadListener downloadListener;
    /**
     * When true, update(title, url) does not pass page titles on, so the host's own title stays in
     * place.
     */
    private boolean issCustomTitle;

    public JeWebView(Context context) {
        super(context);
        mContext = context;
        // The clients are built before initWebView because it installs them; JeWebViewClient takes
        // this view's context in its constructor.
        webViewClient = new JeWebViewClient(this);
        webChromeClient = new JeWebChromeClient(this);
        downloadListener = new JeDownloadListener(mContext);
        initWebView();
        initWebSettings();
    }

    public JeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        webViewClient = new JeWebViewClient(this);
        webChromeClient = new JeWebChromeClient(this);
        downloadListener = new JeDownloadListener(mContext);
        initWebView();
        initWebSettings();
    }

    public JeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        webViewClient = new JeWebViewClient(this);
        webChromeClient = new JeWebChromeClient(this);
        downloadListener = new JeDownloadListener(mContext);
        initWebView();
        initWebSettings();
    }

    public JeWebViewController getJeWebViewController() {
        return webViewController;
    }

    public void setJeWebViewController(JeWebViewController browserController) {
        webViewController = browserController;
    }

    public void setCustomTitleFlag(boolean flag) {
        issCustomTitle = flag;
    }

    private synchronized void initWebView() {
        setDownloadListener(downloadListener);
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        setDownloadListener(downloadListener);
    }

    private synchronized void initWebSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // Fixed at 100 percent, so the system font-size setting does not rescale page text.
        getSettings().setTextZoom(100);
        getSettings().setSupportZoom(true);
        // 设置内置的缩放控件
        getSettings().setBuiltInZoomControls(true);
        // 隐藏缩放控件
        getSettings().setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setSavePassword(false);
        }

        if (AndroidVersion.isJellyBeanMR1OrHigher()) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (AndroidVersion.isLollipopOrHigher()) {
            // Compatibility mode lets an HTTPS page load some insecure content; third-party
            // cookies are accepted for this WebView only.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }

        // Appends '/GZB/' and a fixed version string to the default user agent, so servers can
        // tell requests from this app apart.
        StringBuilder sb = new StringBuilder(getSettings().getUserAgentString());
        sb.append("/GZB/");
        sb.append("7.6.19");
        getSettings().setUserAgentString(sb.toString());
        getSettings().setSavePassword(false);
    }

    public synchronized void update(int progress) {
        webViewController.updateProgress(progress);
    }

    /**
     * The url argument is not used.
     */
    public synchronized void update(String title, String url) {
        if (!issCustomTitle) {
            webViewController.updateTitle(title);
        }
    }

    public synchronized void onLoadStart() {
        webViewController.onLoadStart();
    }

    public synchronized void onLoadFinish() {
        webViewController.onPageLoadFinish();
    }

    @Override
    public synchronized void destroy() {
        // Loading stops and the view is paused, cleared, hidden and emptied first; super.destroy
        // comes last because the WebView cannot be used after it.
        stopLoading();
        onPause();
        clearHistory();
        setVisibility(GONE);
        removeAllViews();
        destroyDrawingCache();
        super.destroy();
    }

    @Override
    public boolean canGoBack() {
        // While the bundled error page is showing, this reports no history, so callers treat back
        // as having no page to return to.
        return !webViewClient.isLoadedError() && super.canGoBack();
    }
}
