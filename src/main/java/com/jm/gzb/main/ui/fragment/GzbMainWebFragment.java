/*
 * Hosts a web app inside a main-screen tab. The fragment resolves a start address from an app ID
 * or a root URL through MainWebPresenter, loads it into a JeWebView bridged to page scripts by
 * JsAPI, and falls back to bundled asset pages for network and permission errors. onCreate reads
 * the arguments, and initViews wires the web view, its client, the script bridge and a
 * tap-to-retry listener, then loads once if the presenter reports a connection. The presenter
 * answers through getUrlSuccess or getUrlError, and onConnected and onThemeUpdate reload through
 * the same loadUrl path. The clearHistory flag links a retry to the next finished page, and
 * mChildWebView keeps at most one pop-up window view.
 */
package com.jm.gzb.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.listener.OnTabControlListener;
import com.jm.gzb.main.presenter.MainWebPresenter;
import com.jm.gzb.main.ui.IMainWebView;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.ui.browser.IJsApiHandler;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.JsAPI;
import com.jm.gzb.ui.view.TabView;
import com.jm.gzb.utils.ThemeModelUtils;
import com.jm.toolkit.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用组件
 */
public class GzbMainWebFragment extends GzbBaseFragment implements JeWebViewController, IJsApiHandler,IMainWebView, OnTabControlListener {
    /**
     * Argument keys read in onCreate. When APP_ID holds a non-empty value, ROOT_URL is not read at
     * all.
     */
    public static final String APP_ID = "APP_ID";
    public static final String ROOT_URL = "ROOT_URL";

    /**
     * Created in initViews, so it stays null until the view exists; onDestroy checks for null for
     * that reason.
     */
    private MainWebPresenter mainWebPresenter;
    //fragment传递的值
    private String mAppId;
    /**
     * Read only when mAppId is empty, so after onCreate at most one of mAppId and mUrl is
     * non-empty.
     */
    private String mUrl;


    private View mBaseLayout;
    private JeWebView mWebView;
    private JsAPI jsAPI;
    /**
     * Time of the last retry started from an error page, used to keep retries more than 3000 ms
     * apart.
     */
    private long lastTouchTimestamp;
    /**
     * Set by a tap retry and consumed by onPageLoadFinish, so the error page is dropped from the
     * back history once the reload finishes.
     */
    private boolean clearHistory;
    /**
     * Window view handed to page scripts that open new windows; replaced on each request and
     * destroyed in onDestroy.
     */
    private WebView mChildWebView;

    public static GzbMainWebFragment newAppIdInstance(String appId) {
        Bundle args = new Bundle();
        args.putString(APP_ID, appId);
        GzbMainWebFragment fragment = new GzbMainWebFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public static GzbMainWebFragment newRootUrlInstance(String rootUrl) {
        Bundle args = new Bundle();
        args.putString(GzbMainWebFragment.ROOT_URL, rootUrl);
        GzbMainWebFragment fragment = new GzbMainWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty arguments leave both mAppId and mUrl unset, so loadUrl takes its last branch and shows
     * the network error page.
     */
    public static GzbMainWebFragment newErrorPageInstance() {
        Bundle args = new Bundle();
        GzbMainWebFragment fragment = new GzbMainWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAppId = getArguments().getString(APP_ID);
            if (TextUtils.isEmpty(mAppId)) {
                mUrl = getArguments().getString(ROOT_URL);
            }
            Log.i(TAG, "onCreate, appId:" + mAppId + ", url:" + mUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (jsAPI != null) {
            jsAPI.proxyActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_web, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置MVP presenter初始化
        initViews(view);// 初始化视图
        setUpSkin();
    }
    public void setUpSkin() {
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        // The presenter must exist before the touch listener and the connection check below use
        // it.
        mainWebPresenter=new MainWebPresenter(this);
        mWebView = (JeWebView) view.findViewById(R.id.webview);
        // A color of 0 is fully transparent, so the layout behind shows through while the page
        // loads.
        mWebView.setBackgroundColor(0);
        jsAPI = new JsAPI();
        jsAPI.attachHandler(this);
        mWebView.setJeWebViewController(this);
        mWebView.addJavascriptObject(jsAPI, null);
        mWebView.setWebViewClient(new MainWebViewClient(mWebView));

        // Both settings are needed for window.open calls in the page to reach
        // onCreateView(WebView, Message) below.
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //点击错误页时重新加载（间隔大于3秒且已连接）
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Retries only while an error page is shown and more than 3000 ms have passed;
                // e.g. a tap at 5000 ms after a retry at 1000 ms passes, since 4000 > 3000. The
                // timestamp moves only when a retry actually starts.
                if(mWebView != null && mWebView.getUrl() != null && mWebView.getUrl().contains("android_asset/error") && (System.currentTimeMillis() - lastTouchTimestamp) > 3000){
                    if(mainWebPresenter.isConnected()){
                        loadUrl();
                        lastTouchTimestamp = System.currentTimeMillis();
                        clearHistory = true;
                    }
                }
                // Returning false lets the web view still receive the touch, so taps inside the
                // page keep working.
                return false;
            }
        });
        // When offline nothing loads here; onConnected starts the load later.
        if(mainWebPresenter.isConnected()) {
            loadUrl();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mainWebPresenter!=null){mainWebPresenter.detach();}
        if (mChildWebView != null) {
            mChildWebView.destroy();
            mChildWebView = null;
        }
    }

    @Override
    public void onConnected() {
        loadUrl();
    }

    /**
     * Picks the source in priority order: an app ID is resolved by the presenter, a root URL is
     * rewritten and passed to the presenter, and otherwise the network error page loads directly.
     * The presenter answers through getUrlSuccess or getUrlError.
     */
    private void loadUrl() {
        if (!TextUtils.isEmpty(mAppId)) {
            //按应用ID获取地址
            mainWebPresenter.getUrlByAppId(mAppId);
        } else if (!TextUtils.isEmpty(mUrl)) {
            // Every occurrence is rewritten, e.g. "a?userIdentify=1" becomes
            // "a?ignoreUserIdentify=1".
            String url = mUrl.replace("userIdentify", "ignoreUserIdentify");
            mainWebPresenter.getReplaceUrl(url);
        } else {
            // The fragment context is preferred, then the activity; if neither is available, url
            // stays empty.
            String url="";
            if (getContext() != null) {
                url = getNetWorkErrorPageUrl(getContext());
            } else if (getActivity() != null) {
                url = getNetWorkErrorPageUrl(getActivity());
            }
            // The same ThemeModelUtils rewrite runs before each load in the presenter callbacks
            // and in back navigation.
            String realUrl=ThemeModelUtils.replaceUrl(getContext(), url);
            Log.i(TAG, "loadUrl:" + realUrl);
            mWebView.loadUrl(realUrl);
        }
    }

    @Override
    public void onThemeUpdate() {
        if(mWebView != null){
            // Clearing the cache with true also drops disk files, and the size is reset to fill
            // the parent before the reload, so the page is fetched again under the new theme.
            mWebView.clearCache(true);
            ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mWebView.setLayoutParams(layoutParams);
            loadUrl();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    @Override
    public void onPageLoadFinish() {
        // One-shot: the flag is reset first, so only the first page finished after a retry clears
        // history.
        if(clearHistory){
            clearHistory = false;
            mWebView.clearHistory();
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    }

    /**
     * H5打开新的窗口处理
     * 具体处理好js对应的打开方式参数
     * @param view
     * @param resultMsg
     */
    @Override
    public void onCreateView(WebView view, Message resultMsg) {
        // judge by hit test
        WebView.HitTestResult result = view.getHitTestResult();
        // When the hit test carries extra data, such as a tapped link's address, that address
        // opens in AppWebViewActivity and no child window is created.
        if (result != null) {
            // userLink is same as extra data. when user click link, shouldOverrideUrlLoading method will be called.
            String data = result.getExtra();
            if (!TextUtils.isEmpty(data)) {
                Log.i(TAG, "using extra data to create browser");
                AppWebViewActivity.openBrowser(view.getContext(),data, "", "");
                return;
            }
        }

        // judge by view transport
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        if (transport != null) {
            Log.i(TAG, "using view transport to create browser");
            // The earlier child is destroyed first, so only one exists at a time.
            if (mChildWebView != null) {
                mChildWebView.destroy();
            }
            WebView newWebView = new WebView(getContext());
            mChildWebView = newWebView;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AppWebViewActivity.openBrowser(view.getContext(), url, "","");
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // Returning false from the custom-view callbacks leaves full-screen video and similar
        // views unhandled.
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

    @Nullable
    @Override
    public Activity activity() {
        // activity() returns null while fragment() returns this fragment.
        return null;
    }

    @Nullable
    @Override
    public Fragment fragment() {
        return this;
    }

    @Override
    public void showBar(int visible) {

    }

    @Override
    public void setBarColor(int barColor) {

    }

    @Override
    public void setWebTitle(String title) {

    }

    @Override
    public void exitWebApp() {

    }

    @Override
    public void setMoreButtonVisible(int visible) {

    }

    @Override
    public void setCloseButtonVisible(int visible) {

    }

    @Override
    public void setBackButtonVisible(int visible) {

    }

    @Override
    public void onCountOfMenuItemChange() {

    }

    @Override
    public void showRefreshMenuItem(boolean b) {

    }

    @Override
    public void showShareMenuItem(boolean b) {

    }

    @Override
    public void showCopyUrlMenuItem(boolean b) {

    }

    @Override
    public void showOpenWidthBrowserMenuItem(boolean b) {

    }

    @Override
    public void hideTitle() {

    }

    @Override
    public void minimize(String url) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleGoBack();
        }
        return false;
    }

    /**
     * JsAPI gets the first chance through proxyWebBack. If it declines, a go-back URL from JsAPI
     * is loaded; otherwise the web history is used. Returns false when nothing applies, so the
     * caller can handle the key.
     */
    private boolean handleGoBack() {
        boolean handled = false;
        if (!jsAPI.proxyWebBack()) {
            String mGoBackUrl = jsAPI.getGoBackUrl();
            if (mWebView != null) {
                if (!TextUtils.isEmpty(mGoBackUrl)) {
                    mWebView.loadUrl(ThemeModelUtils.replaceUrl(getContext(), mGoBackUrl));
                    handled = true;
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    handled = true;
                }
            }
        }
        return handled;
    }

    public class MainWebViewClient extends WebViewClient {
        private JeWebView webView;

        public MainWebViewClient(JeWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * Loads the network error page in place of the failed one, passing the failing address as
         * Referer in both letter cases and as a failingUrl header. The error page path matches the
         * touch listener's check, so a tap can retry.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            String url = getNetWorkErrorPageUrl(webView.getContext());

            Map<String, String> additionalHttpHeaders = new HashMap<>();
            additionalHttpHeaders.put("Referer", failingUrl);
            additionalHttpHeaders.put("referer", failingUrl);
            additionalHttpHeaders.put("failingUrl", failingUrl);
            webView.loadUrl(url, additionalHttpHeaders);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JeWebView is notified before the base class hook runs.
            webView.onLoadFinish();

            super.onPageFinished(view, url);
        }
    }

    /**
     * The localized title and message are appended to the query as they are, without encoding. The
     * path contains "android_asset/error", which the tap-to-retry check looks for.
     */
    private String getNetWorkErrorPageUrl(Context context){
        String title = context.getResources().getString(R.string.qx_weberror);
        String message = context.getResources().getString(R.string.qx_taptoreload);
        String url = "file:///android_asset/error_network.html?title=" + title + "&message=" + message;
        return url;
    }

    /**
     * This path also contains "android_asset/error", so tapping the permission page retries as
     * well when connected.
     */
    private String getPermissionErrorPageUrl(Context context){
        String title = context.getResources().getString(R.string.qx_weberror);
        String message = context.getResources().getString(R.string.qx_nopermission);
        return "file:///android_asset/error_permission.html?title=" + title + "&message=" + message;
    }

    @Override
    public void getUrlSuccess(String url) {
        Log.d(TAG, "getUrlSuccess(String url) -> url:" + url);
        // An empty address from the presenter is treated as no access and shows the permission
        // error page.
        if (TextUtils.isEmpty(url)) {
            url = getPermissionErrorPageUrl(getContext());
            mWebView.loadUrl(ThemeModelUtils.replaceUrl(getContext(), url));
        } else {
            String realUrl=ThemeModelUtils.replaceUrl(getContext(), url);
            Log.i(TAG, "getUrlSuccess loadUrl:" + realUrl);
            mWebView.loadUrl(realUrl);
        }
    }

    @Override
    public void getUrlError() {
        Log.e(TAG, "getUrlError");
        // A failed lookup shows the same permission page as an empty result.
        String url = getPermissionErrorPageUrl(getContext());
        mWebView.loadUrl(ThemeModelUtils.replaceUrl(getContext(), url));
    }

    @Override
    public void attachTabView(TabView tabView) {

    }

    @Override
    public void onTabClick(TabView tabView) {

    }

    @Override
    public void onTabSelect(TabView tabView) {
        // On selection the tab gets its active icon and the skin's selection text color; the other
        // tab callbacks do nothing, so unselecting does not restore the previous look.
        int color = SkinManager.getInstance().getColor(R.color.color_selectiontext);
        Drawable activeIconDrawable = tabView.getItem().getActiveIconDrawable();
        tabView.setIcon(activeIconDrawable);
        tabView.setTextColor(color);
    }

    @Override
    public void onTabUnSelect(TabView tabView) {

    }
}
