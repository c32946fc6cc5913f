/*
 * Shows a web page inside the app in a JeWebView, with a skinnable toolbar, a splash overlay, a
 * "more" popup menu and fullscreen video. onCreate reads the "web_bundle" extras and adds a
 * language query parameter. loadUrl then asks the toolkit's privacy manager to rewrite the URL
 * asynchronously: on success it appends theme, font-size and language parameters and doLoadUrl
 * loads the result, and on failure it retries on a delayed Runnable before loading a local error
 * page. The activity is both the JeWebViewController for page events and the handler attached to
 * an injected JsAPI, whose callbacks change the toolbar, menu flags, exit and minimize. Back and
 * close presses go to jsAPI first and are handled natively only when it does not consume them.
 */
package com.jm.gzb.tools.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.syvitec.utils.NetworkUtils;
import com.syvitec.utils.UrlUtils;
import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.LoginPasswordActivity;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.browser.FullscreenHolder;
import com.jm.gzb.ui.browser.IJsApiHandler;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.JsAPI;
import com.jm.gzb.ui.view.FloatWindowManager;
import com.jm.gzb.ui.view.SubMenuPopupWindow;
import com.jm.gzb.utils.ClipboardUtils;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.IntentUtils;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.ThemeModelUtils;
import com.jm.gzb.utils.WebTextSizeUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;

import java.net.URLDecoder;
import java.util.Map;

/**
 *  应用内使用的webview界面
 */
public class AppWebViewActivity extends GzbBaseActivity implements JeWebViewController, IJsApiHandler {


    /**
     * Log tag, also used by the static openBrowser and openOuterBrowser helpers.
     */
    public static final String TAG = "AppWebViewActivity";

    /**
     * Query key that fixUrl adds when the URL lacks it; a URL that already has the key, even with
     * an empty value, is left as it is.
     */
    public static final String LANGUAGE_PARAM = "_lang";
    private JeWebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Target URL. fixUrl and loadUrl rewrite it in place, so each retry starts from the privacy
     * manager's open-directly form, not from the bundle value.
     */
    private String mUrl = "";
    private String userId;

    /**
     * When true, the toolbar and progress bar are hidden at start, and updateProgress keeps the
     * progress bar hidden at every value.
     */
    private boolean isHideBar;

    private ImageView iv_back;
    private ImageView iv_more;
    private ImageView iv_close;
    private TextView tv_app_name;
    private ConstraintLayout cl_toolbar;
    /**
     * Main-looper handler used only to schedule retries; onDestroy removes all its pending
     * callbacks so a queued retry cannot run after teardown.
     */
    private Handler mHandler;
    private KDEventReceiver mKDEventReceiver;
    /**
     * Created in initViews; the toolbar click handlers use it without a null check, so they rely
     * on initViews having run before any tap arrives.
     */
    private JsAPI jsAPI;

    /**
     * Time of the last error-page reload started by a touch, used to ignore touches less than 3000
     * ms later.
     */
    private long lastTouchTimestamp;

    /**
     * Set when a reload starts from the error page; onPageLoadFinish consumes it and clears the
     * history, so back does not return to the error page.
     */
    private boolean clearHistory;

    //启动页面控制
    private ConstraintLayout start_layout;
    /**
     * Splash overlay views. The overlay is shown only when both an app name and an icon were
     * supplied, and it is hidden at 100% progress or when the error page loads.
     */
    private TextView mTextName;
    private ImageView mImgAppIcon;
    private ImageView mImgLoading;
    private String mAPPName = "";
    private String mIcon = "";


    // Video相关
    private FullscreenHolder mFullscreenHolder;
    /**
     * Fullscreen video state. While any of holder, custom view or video view is non-null,
     * handleGoBack treats the page as fullscreen and leaves it through onHideCustomView.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private VideoView mVideoView;
    /**
     * Orientation saved when fullscreen starts and restored in onHideCustomView after the forced
     * landscape.
     */
    private int mOriginalOrientation;

    /**
     * When set, close, back with nothing else to do, and exitWebApp all go to the login screen and
     * clear the task instead of just finishing.
     */
    private boolean isForgotPassword = false;

    /**
     * Menu item flags, true by default. onCreate turns off share, copy and open-in-browser for
     * URLs carrying "userIdentify=" or "#chat_redirect", and the JS handler callbacks can change
     * all four.
     */
    private boolean mShowRefreshMenuItem = true;
    private boolean mShowShareMenuItem = true;
    private boolean mShowCopyUrlMenuItem = true;
    private boolean mShowOpenWithBrowserMenuItem = true;

    /**
     * Load attempts made with IsRepeat set; reset to 0 only after a successful rewrite. Trace:
     * onCreate makes attempt 1, and failures retry until the count reaches 4, whose failure (4 >
     * 3) shows the error page, so there are four attempts at most, with 3 s between them.
     */
    private int mRepeatCount =0;

    /**
     * One listener for the float window, shared by every call to minimize; each call overwrites
     * the URL it reopens.
     */
    private final FloatWindowClickListener mFloatOnClickListener = new FloatWindowClickListener();

    // 重试加载
    private final Runnable mRepeatConnectRunning = new Runnable() {
        @Override
        public void run() {
            // Posted 3 s after a failed rewrite; counts as another attempt against the retry
            // budget.
            loadUrl(true);
        }
    };

    /**
     * Static so the float window outlives the finished activity. It is built from the application
     * context rather than from this activity.
     */
    private static FloatWindowManager sFloatWindowManager;
    

    /**
     * The setup order matters: arguments, layout, URL fix, toolbar, views with jsAPI, first load,
     * then the receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //处理传过来的参数
        Bundle mBundle = getIntent().getBundleExtra("web_bundle");
        // With no bundle, mUrl stays empty; fixUrl then skips it, and the load goes ahead with the
        // empty string.
        if (mBundle != null) {
            mUrl = mBundle.getString("web_url");
            mAPPName = mBundle.getString("webview_app_name");
            mIcon = mBundle.getString("webview_app_icon");
            isHideBar = mBundle.getBoolean("is_hide_toolbar", false);
            isForgotPassword = mBundle.getBoolean("is_forgot_password", false);
            userId = mBundle.getString("client_bind", "");

            if(mUrl.contains("userIdentify=") || mUrl.contains("#chat_redirect")){
                mShowShareMenuItem = false;
                mShowCopyUrlMenuItem = false;
                mShowOpenWithBrowserMenuItem = false;
            }
        }
        // Must come before initToolBar and initViews, which look up views in this layout.
        setContentView(R.layout.activity_webview);

        // Runs before loadUrl so the language parameter is already present in the URL sent to the
        // privacy manager.
        fixUrl();

        initToolBar();
        initViews();
        // true makes this the first attempt of the retry budget counted in mRepeatCount.
        loadUrl(true);
        initReceiver();
    }

    /**
     * Takes the web view out of its parent before destroying it, then nulls the field; the pending
     * loadUrl runnables and KDEventReceiver check for null and stop.
     */
    public void onFinish() {
        if(mWebView != null) {
            mWebView.removeAllViews();
            if(mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // jsAPI is detached and retries cancelled before the web view is destroyed, so neither can
        // reach it during or after onFinish.
        if(jsAPI != null) {
            jsAPI.detachHandler();
        }
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Unregistering throws when the receiver was never registered, for example below API 21 or
        // after a failed registration; the failure is only logged.
        try {
            unregisterReceiver(mKDEventReceiver);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy unregisterReceiver error:" + mKDEventReceiver);
        }
        Log.i(TAG, "destroy app web activity");
        onFinish();
    }

    private void initToolBar(){
        cl_toolbar = (ConstraintLayout) findViewById(R.id.cl_toolbar);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);

        // Icon tints and text color come from the current skin, so the toolbar matches the theme
        // at creation time.
        DrawableCompat.setTint(iv_back.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
        DrawableCompat.setTint(iv_more.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
        DrawableCompat.setTint(iv_close.getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));
        DrawableCompat.setTint(findViewById(R.id.ll_right_action_container).getBackground(), SkinManager.getInstance().getColor(R.color.color_sub_bg));
        tv_app_name.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));

        dynamicAddView(cl_toolbar, "background", R.color.color_main_bg);
        Drawable iv_more_drawable = getResources().getDrawable(R.drawable.tlb_more_n);
        iv_more_drawable.setBounds(0, 0, iv_more_drawable.getIntrinsicWidth(), iv_more_drawable.getIntrinsicHeight());

        // Both the back arrow and the title text run the same back logic as the hardware back key.
        View.OnClickListener onBackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGoBack();
            }
        };
        iv_back.setOnClickListener(onBackClickListener);
        tv_app_name.setOnClickListener(onBackClickListener);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page gets the first chance to handle close; only a false result leads to the
                // login screen or finish.
                boolean consumed = jsAPI.proxyWebClose();
                if(!consumed) {
                    if(isForgotPassword){
                        goBackToLogin();
                    }else {
                        finish();
                    }
                }
            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.webview_progressBar);

        if(isHideBar){
            cl_toolbar.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Handles toolbar back and the hardware back key. The page is asked through proxyWebBack
     * first; only when it declines does the native logic choose between the login screen, history
     * navigation or exiting fullscreen.
     */
    private void handleGoBack() {
        //自定义的后退按钮都会给前端发送消息，由前端执行Router的back操作
        //但是对于android系统提供的返回按钮，前端是不知道的，那么需要给前端发送消息。
        boolean consumed = jsAPI.proxyWebBack();
        if(!consumed) {
            // A non-empty go-back URL from jsAPI replaces plain history navigation, and it is
            // passed through ThemeModelUtils.replaceUrl like every other load.
            String goBackUrl = jsAPI.getGoBackUrl();
            if(isForgotPassword){
                goBackToLogin();
            }else if (mFullscreenHolder == null && mCustomView == null && mVideoView == null){
                if(mWebView != null && mWebView.canGoBack()){
                    if(TextUtils.isEmpty(goBackUrl)){
                        mWebView.goBack();
                    }else {
                        mWebView.loadUrl(ThemeModelUtils.replaceUrl(this, goBackUrl));
                    }
                }else {
                    finish();
                }
            }else {//全屏时的处理
                if(mWebView != null){
                    if(TextUtils.isEmpty(goBackUrl)){
                        mWebView.goBack();
                    }else {
                        mWebView.loadUrl(ThemeModelUtils.replaceUrl(this, goBackUrl));
                    }
                }
                // Fullscreen: navigate as above, then leave fullscreen in the same press.
                onHideCustomView();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(jsAPI != null) {
            // Forwarded after the base class has run, so jsAPI can finish requests that depend on
            // activity results.
            jsAPI.proxyActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(jsAPI != null) {
            jsAPI.proxyOnRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK is intercepted. Returning true stops the system from finishing the activity
        // itself, so handleGoBack alone decides.
        if(keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        handleGoBack();
        return true;
    }

    private void initViews() {

        start_layout = (ConstraintLayout) findViewById(R.id.start_layout);
        mTextName = findViewById(R.id.textName);
        mTextName.setText(mAPPName);
        mImgAppIcon = findViewById(R.id.imgAppIcon);
        mImgLoading = findViewById(R.id.imgLoading);


        // The animated loading image and the app icon fill the splash overlay; the default app
        // icon is used when mIcon cannot be loaded.
        GlideUtils.loadGif(this, R.drawable.app_load, mImgLoading);
        GlideUtils.loadSmallImage(this, mIcon, mImgAppIcon, false, R.drawable.gzb_icon_default_app);

        mWebView = (JeWebView) findViewById(R.id.webview);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        Log.e(TAG,"mWebView:"+mWebView.getLayerType() );

        // Created once on the main looper, so delayed retries run on the UI thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        // jsAPI is attached and injected here, before any load starts in onCreate, so the first
        // page already has the object.
        jsAPI = new JsAPI();
        jsAPI.attachHandler(this);
        mWebView.addJavascriptObject(jsAPI, null);
        mWebView.setJeWebViewController(this);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            // Reloads only when the current URL is the local error page, more than 3000 ms have
            // passed since the last such reload, and the network is up. Example: two taps 1 s
            // apart start one reload.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 错误页面被点击且网络已连接时重新加载
                if(mWebView != null && mWebView.getUrl() != null && mWebView.getUrl().contains("android_asset/error")
                        && (System.currentTimeMillis() - lastTouchTimestamp) > 3000
                        && NetworkUtils.isConnected(AppWebViewActivity.this)) {
                    // false keeps the retry budget untouched, so if this rewrite fails the error
                    // page is loaded again at once, without retries.
                    loadUrl(false);
                    lastTouchTimestamp = System.currentTimeMillis();
                    // 页面加载完成后清除错误页面的历史
                    clearHistory = true;
                }
                // Returning false lets the touch continue to the page.
                return false;
            }
        });

        // Lets page requests for new windows reach onCreateView, which opens them in a new
        // activity.
        mWebView.getSettings().setSupportMultipleWindows(true);
    }

    private void fixUrl() {
        if(!TextUtils.isEmpty(mUrl)) {
            Uri uri = Uri.parse(mUrl);
            String _lang = uri.getQueryParameter(LANGUAGE_PARAM);
            if(_lang == null) {
                mUrl += (mUrl.indexOf("?") < 0) ? "?" : "&";
                mUrl += LANGUAGE_PARAM +"=";
                mUrl += LanguageUtils.getSuitableLocale(this).toString().replace("_", "-");
            }
        }
    }

    private void loadUrl(boolean IsRepeat) {
        //判断是否URL替换

        if(IsRepeat) {
            // Only repeat-mode calls count toward the limit checked in onError.
            mRepeatCount++;
        }
        // The splash needs both a name and an icon; with either one missing, the page is shown
        // without an overlay.
        if (!TextUtils.isEmpty(mAPPName) && !TextUtils.isEmpty(mIcon)) {
            start_layout.setVisibility(View.VISIBLE);
        } else {
            start_layout.setVisibility(View.GONE);
        }

        if (mWebView != null) {
            // The web view stays hidden until the rewritten URL is ready, so the splash or a blank
            // area shows meanwhile.
            mWebView.setVisibility(View.GONE);
        }
        mUrl = JMToolkit.instance().getPrivacyManager().getOpenDirectlyUrl(mUrl);
        // The result is delivered through a callback, and all view work is posted with
        // runOnUiThread.
        JMToolkit.instance().getPrivacyManager().replaceUrl(mUrl, new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "loadUrl: replaceUrl success:" + result);
                        // The activity may have been destroyed while the rewrite was pending;
                        // onFinish has then nulled the view.
                        if (mWebView == null) {
                            Log.e(TAG, "mWebView IS NULL, WILL NOT LOAD URL");
                            return;
                        }
                        mWebView.setVisibility(View.VISIBLE);
                        StringBuilder finalResult = new StringBuilder();
                        finalResult.append(result);
                        // Each extra parameter is added only if "&name=" is not already present.
                        // Example: a result ending in "?_lang=zh-CN" gains
                        // "&theme=…&ftsize=…&lng=zh-CN".
                        if(!finalResult.toString().contains("&theme=")) {
                            finalResult.append("&theme=" + LocalConfigs.getSkin(AppWebViewActivity.this.getBaseContext()));
                        }
                        if(!finalResult.toString().contains("&ftsize=")) {
                            finalResult.append("&ftsize=" + WebTextSizeUtils.getFtsize(AppWebViewActivity.this.getBaseContext()));
                        }
                        if(!finalResult.toString().contains("&lng=")) {
                            String localeStr = LanguageUtils.getSuitableLocale(AppWebViewActivity.this.getBaseContext()).toString();
                            // An empty locale string falls back to "zh-CN"; otherwise "en_US"
                            // becomes "en-US".
                            localeStr = TextUtils.isEmpty(localeStr) ? "zh-CN" : localeStr.replace('_', '-');
                            finalResult.append("&lng=" + localeStr);
                        }
                        Log.i(TAG, "loadUrl: finalResult :" + finalResult.toString());
                        doLoadUrl(finalResult.toString());
                        mRepeatCount = 0;
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, " onError(JMResult error) error:" + error.toJSONString());

                boolean repeatTimeout = false;
                // A failed repeat-mode load falls through to the error page only after the budget
                // is used up; a non-repeat load does so at once.
                if(IsRepeat && mRepeatCount>3){
                    repeatTimeout = true;
                }

                if(repeatTimeout || !IsRepeat) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebView == null) {
                                Log.e(TAG, "mWebView IS NULL, WILL NOT LOAD URL");
                                return;
                            }
                            Log.i(TAG, "loadUrl: replaceUrl FAILED, use raw url:" + mUrl);
                            start_layout.setVisibility(View.GONE);
                            start_layout.setVisibility(View.GONE);
                            mWebView.setVisibility(View.VISIBLE);
                            // The log line mentions the raw URL, but the page actually loaded is
                            // the local error page built by getErrorPageUrl.
                            doLoadUrl(getErrorPageUrl());
                        }
                    });
                }else {
                    Log.i("", "次数======" + mRepeatCount);
                    // Removing any queued retry before posting keeps at most one retry pending.
                    mHandler.removeCallbacks(mRepeatConnectRunning);
                    mHandler.postDelayed(mRepeatConnectRunning, 3000);
                }
            }
        });
    }

    /**
     * Builds the local error-page URL with the localized title and message as query values; the
     * touch listener in initViews recognizes this page by "android_asset/error" in its URL.
     */
    private String getErrorPageUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("file:///android_asset/error_network.html?");
        String title = getResources().getString(R.string.qx_weberror);
        String message = getResources().getString(R.string.qx_taptoreload);
        sb.append("title=");
        sb.append(title);
        sb.append("&");
        sb.append("message=");
        sb.append(message);
        return sb.toString();
    }

    /**
     * An empty URL shows the show_text placeholder instead of loading anything.
     */
    private void doLoadUrl(String url) {
        if (mWebView == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            findViewById(R.id.show_text).setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            // Text zoom: any URL mentioning "setTextZoom" defaults to 100, and a value in the
            // decoded query replaces that. Example: "…?setTextZoom=120" gives 120. A value that
            // does not parse keeps 100, and a URL without the word leaves the zoom unchanged.
            int textSize = 0;
            if (url.contains("setTextZoom")) {
                textSize = 100;
            }
            try {
                String decodedUrl = URLDecoder.decode(url);
                Uri uri = Uri.parse(decodedUrl);
                String size = uri.getQueryParameter("setTextZoom");
                if (!TextUtils.isEmpty(size)) {
                    textSize = Integer.valueOf(size);
                }
            } catch (Exception e){
                Log.e(TAG, "setTextZoom failed:", e);
            }
            if(textSize > 0) {
                mWebView.getSettings().setTextZoom(textSize);
            }
            mWebView.loadUrl(ThemeModelUtils.replaceUrl(this, url));
        }
    }

    /**
     * =========================JS交互=================================
     **/
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public class KDEventReceiver extends BroadcastReceiver {

        /**
         * Turns the three video broadcasts into calls to page functions, passing the "PARAMS"
         * extra as one string argument.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Broadcasts arriving after destruction, or after onFinish, are dropped.
            if (mWebView == null || ContextUtils.isActivityDestroyed(AppWebViewActivity.this)) {
                Log.e(TAG, "KDEventReceiver onReceive: webView is null or activity was destroyed");
                return;
            }
            String action = intent.getAction();


            String PARAMS = intent.getStringExtra("PARAMS");
            // Backslash, quote and line breaks are escaped so the value stays inside the
            // single-quoted JS literal. Example: it's becomes it\'s. A null extra is formatted as
            // the text null.
            if (PARAMS != null) {
                // 转义后再拼入JS字符串
                PARAMS = PARAMS.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
            }
            // Default call, replaced below; with the filter set in initReceiver, every delivered
            // action matches one of the three branches.
            String js = String.format("window.open('%s')", PARAMS);
            if ("ACTION_STOP_VIDEO".equals(action)) {
                js = String.format("window.kdVideoOnStop('%s')", PARAMS);
            } else if ("ACTION_RESUME_VIDEO".equals(action)) {
                js = String.format("window.kdVideoOnResume('%s')", PARAMS);
            } else if ("ACTION_DESTROY_VIDEO".equals(action)) {
                js = String.format("window.kdVideoOnDestroy('%s')", PARAMS);
            }
            mWebView.evaluateJavascript(js);
            Log.i(TAG, "KDEventReceiver exec js " + js);
        }
    }

    private void initReceiver() {
        // Registered only from API 21, matching the receiver's @RequiresApi. NOT_EXPORTED, and below
        // API 33 a permission that only this app holds, limit it to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The receiver instance is created once and reused.
                if (mKDEventReceiver == null) {
                    mKDEventReceiver = new KDEventReceiver();
                }
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("ACTION_STOP_VIDEO");
                intentFilter.addAction("ACTION_RESUME_VIDEO");
                intentFilter.addAction("ACTION_DESTROY_VIDEO");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(mKDEventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(mKDEventReceiver, intentFilter,
                            getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                }
            } catch (Exception e) {
                // A failed registration is only logged; the page then gets no video events, and
                // onDestroy's unregister error is caught.
                Log.e(TAG, "initReceiver error:" + e);
            }

        }
    }

    /**
     * =========================JS交互 end=============================
     **/
    @Nullable
    @Override
    public Activity activity() {
        // The activity hosts the page directly, so fragment() returns null.
        return this;
    }

    @Nullable
    @Override
    public Fragment fragment() {
        return null;
    }

    @Override
    public void showBar(int visibility) {
        cl_toolbar.setVisibility(visibility);
    }

    @Override
    public void setBarColor(int color) {
        cl_toolbar.setBackgroundColor(color);
    }

    @Override
    public void setWebTitle(String title) {
        tv_app_name.setText(title);
    }

    /**
     * Same outcome as the close button, but without first asking jsAPI.
     */
    @Override
    public void exitWebApp() {
        if(isForgotPassword){
            goBackToLogin();
        }else {
            finish();
        }
    }

    @Override
    public void setMoreButtonVisible(int visible) {
        iv_more.setVisibility(visible);
    }

    @Override
    public void setCloseButtonVisible(int visible) {
        iv_close.setVisibility(visible);
    }

    @Override
    public void setBackButtonVisible(int visible) {
        iv_back.setVisibility(visible);
    }

    @Override
    public void onCountOfMenuItemChange() {
        // Called when jsAPI's extra menu items change; the more button is updated only here, so
        // the four menu-flag setters below do not update it themselves.
        setShowMoreMenu();
    }

    /**
     * The more button is hidden only when all four built-in flags are false and jsAPI has no extra
     * items.
     */
    private void setShowMoreMenu() {
        if(!mShowRefreshMenuItem &&
                !mShowShareMenuItem &&
                !mShowCopyUrlMenuItem &&
                !mShowOpenWithBrowserMenuItem &&
                (jsAPI == null || jsAPI.getExtraMenuItems().size() <= 0)) {
            iv_more.setVisibility(View.GONE);
        }else {
            iv_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new popup on each tap and tracks the longest title, whose measured width sets the
     * horizontal offset.
     */
    private void showMenu() {
        String maxWidthString = "";

        final SubMenuPopupWindow menuWindow = new SubMenuPopupWindow(this);
        if(mShowRefreshMenuItem) {
            final String title = getResources().getString(R.string.qx_refresh);
            menuWindow.addSubMenuItem(null, title, new SubMenuPopupWindow.SubMenuClickListener() {
                @Override
                public void onClick() {
                    // Refresh clears the web cache and form data before reloading, so the page is
                    // fetched again.
                    clearCache();
                    mWebView.reload();
                }
            });
            if(title.length() > maxWidthString.length()) {
                maxWidthString = title;
            }
        }
        // With no web view the popup is never shown, even though the refresh item was already
        // added.
        if (mWebView == null) {
            return;
        }
        mWebView.getTitle();
        // Uses the page's current URL, falling back to mUrl before any page has loaded.
        final String url = TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl();

        if(mShowCopyUrlMenuItem) {
            final String menuItemTitle = getResources().getString(R.string.qx_copyurllink);
            menuWindow.addSubMenuItem(null, menuItemTitle, new SubMenuPopupWindow.SubMenuClickListener() {
                @Override
                public void onClick() {
                    ClipboardUtils.copyText(AppWebViewActivity.this, url);
                }
            });
            if(menuItemTitle.length() > maxWidthString.length()) {
                maxWidthString = menuItemTitle;
            }
        }
        if(mShowOpenWithBrowserMenuItem) {
            // Open-in-browser is offered only for non-empty URLs that do not start with "file", so
            // local pages such as the error page do not get it.
            if (!TextUtils.isEmpty(url) && !url.startsWith("file")) {
                final String menuItemTitle = getResources().getString(R.string.qx_openurlwithsafari);
                menuWindow.addSubMenuItem(null, menuItemTitle, new SubMenuPopupWindow.SubMenuClickListener() {
                    @Override
                    public void onClick() {
                        try {
                            startActivity(IntentUtils.openLink(url));
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                    }
                });
                if(menuItemTitle.length() > maxWidthString.length()) {
                    maxWidthString = menuItemTitle;
                }
            }
        }

        //Handle extra menu items
        if(jsAPI != null) {
            // Extra items come from jsAPI; each click looks its item up again by id, so an item
            // removed after the popup opened does nothing.
            Map<String, JsAPI.ExtMenuItem> mItems = jsAPI.getExtraMenuItems();
            for(final JsAPI.ExtMenuItem item : mItems.values()) {
                final String menuId = item.getId();
                String menuItemTitle = item.getTitle();
                if(menuItemTitle.length() > maxWidthString.length()) {
                    maxWidthString = menuItemTitle;
                }
                menuWindow.addSubMenuItem(null, menuItemTitle, new SubMenuPopupWindow.SubMenuClickListener() {
                    @Override
                    public void onClick() {
                        JsAPI.ExtMenuItem menuItem = jsAPI.getExtraMenuItems().get(menuId);
                        if(menuItem != null) {
                            menuItem.onClick();
                        }
                    }
                });
            }
        }

        int w = SubMenuPopupWindow.measureWidth(this, maxWidthString, false);

        // The x offset is -w + half the button width + 20dp. Example: w = 300 px, a 96 px button
        // and 20dp = 60 px give -192 px, moving the popup left of the button's edge.
        menuWindow.showAsDropDown(iv_more, -w + iv_more.getWidth()/2+ getResources().getDimensionPixelSize(R.dimen.dim_20_dp), getResources().getDimensionPixelSize(R.dimen.dim_5_dp));
    }

    private void clearCache() {
        if (mWebView != null) {
            // true also deletes the on-disk cache files, not only the memory cache.
            mWebView.clearCache(true);
            mWebView.clearFormData();
        }
    }

    @Override
    public void showRefreshMenuItem(boolean visibility) {
        // Stores the flag only; it takes effect the next time showMenu builds the popup.
        this.mShowRefreshMenuItem = visibility;
    }

    @Override
    public void showShareMenuItem(boolean visibility) {
        this.mShowShareMenuItem = visibility;
    }

    @Override
    public void showCopyUrlMenuItem(boolean visibility) {
        this.mShowCopyUrlMenuItem = visibility;
    }

    @Override
    public void showOpenWidthBrowserMenuItem(boolean visibility) {
        this.mShowOpenWithBrowserMenuItem = visibility;
    }

    @Override
    public void hideTitle() {
        if (cl_toolbar != null) {
            cl_toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the float window if needed, stores the URL in the shared listener and finishes.
     * Tapping the window removes it and opens the URL in a new activity.
     */
    @Override
    public void minimize(final String url) {
        if (sFloatWindowManager == null) {
            sFloatWindowManager = new FloatWindowManager(this.getApplicationContext());
        }
        if (!sFloatWindowManager.isWindowShowing()) {
            sFloatWindowManager.createFloatWindow(this.getApplicationContext(),
                    R.drawable.icon_minimize02);
        }

        mFloatOnClickListener.setUrl(url);

        sFloatWindowManager.setOnClickListener(mFloatOnClickListener);

        finish();
    }

    @Override
    public void updateTitle(String title) {
        tv_app_name.setText(title);
    }

    @Override
    public void updateProgress(int progress) {
        // The bar shows only while progress is below 100 and the toolbar is not hidden; at 100 the
        // splash overlay is also removed.
        mProgressBar.setProgress(progress);
        mProgressBar.setVisibility((progress != 100 && !isHideBar) ? View.VISIBLE : View.GONE);

        if(progress == 100) {
            start_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadStart() {
        if(jsAPI != null) {
            jsAPI.handleLoadStart();
        }
    }

    @Override
    public void onPageLoadFinish() {
        // Works with the touch listener: the history is cleared once, after a reload from the
        // error page finishes.
        if(clearHistory) {
            clearHistory = false;
            mWebView.clearHistory();
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
        // The single-URI callback is stored on jsAPI before handleFileChooser is called.
        jsAPI.setUploadMessage(uploadMsgs);
        jsAPI.handleFileChooser();
    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Same as openFileChooser, but for the multi-file callback form.
        jsAPI.setUploadMessages(filePathCallback);
        jsAPI.handleFileChooser();
    }

    /*
     *  事件由onCreateWindow触发，创建独立的activity窗口
     * */
    @Override
    public void onCreateView(WebView view, Message resultMsg) {
        // When the hit test has extra data, such as a tapped link URL, it is opened in a new
        // activity and the request message is never sent.
        WebView.HitTestResult result = view.getHitTestResult();
        if (result != null) {
            String extra = result.getExtra();
            if(!TextUtils.isEmpty(extra)) {
                Log.i(TAG, "using extra data to create browser");
                openBrowser(view.getContext(), extra, "", "");
                return;
            }

        }
        // Otherwise a detached WebView is given to the page through the transport, and its first
        // navigation is sent to a new activity. setWebView must come before sendToTarget.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        if(transport != null) {
            Log.i(TAG, "using view transport to create browser");
            WebView newWebView = new WebView(this);
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    openBrowser(AppWebViewActivity.this, url, "", "");
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // The three-argument form declines, so no fullscreen view is shown through this path.
        return false;
    }

    @Override
    public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A null view is refused; a second request while one is already showing is ended at once
        // through its callback.
        if(view == null) {
            return false;
        }
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null && callback != null) {
            callback.onCustomViewHidden();
            return false;
        }

        mCustomView = view;
        // State is saved before anything changes so onHideCustomView can restore it.
        mOriginalOrientation = getRequestedOrientation();
        mFullscreenHolder = new FullscreenHolder(this);
        // MATCH_PARENT, so the holder covers the whole decor view.
        mFullscreenHolder.addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.addView(mFullscreenHolder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The custom view is wrapped in a holder that fills the decor view and keeps the screen
        // on.
        mCustomView.setKeepScreenOn(true);
        // 设置全屏的相关属性，获取当前的屏幕状态，然后设置全屏
        setCustomFullscreen(true);
        // When the focused child is a VideoView, its completion or error closes fullscreen through
        // VideoCompletionListener.
        if ((view instanceof FrameLayout) && (((FrameLayout) view).getFocusedChild() instanceof VideoView)) {
            mVideoView = (VideoView)((FrameLayout) view).getFocusedChild();
            mVideoView.setOnErrorListener(new VideoCompletionListener());
            mVideoView.setOnCompletionListener(new VideoCompletionListener());

        }
        // The callback is kept for onHideCustomView, which returns false without it.
        mCustomViewCallback = callback;
        //强制为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        return true;
    }

    @Override
    public boolean onHideCustomView() {
        // 隐藏视频时，全屏时退出解绑,恢复之前状态
        if(mCustomView == null || mCustomViewCallback == null) {
            // Returns false when nothing is showing. The callback field is not cleared, but
            // mCustomView being null makes later calls return false.
            return false;
        }



        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        if (decor != null) {
            decor.removeView(mFullscreenHolder);
        }
        mCustomView.setKeepScreenOn(false);

        // 退出全屏
        setCustomFullscreen(false);
        // setCustomFullscreen runs before mCustomView is nulled so it can reset that view's system
        // UI flags.
        mFullscreenHolder = null;
        mCustomView = null;
        if(mVideoView != null) {
            mVideoView.setOnErrorListener(null);
            mVideoView.setOnCompletionListener(null);
            mVideoView = null;
        }
        try {
            // The callback runs inside try so a failure there is logged and the orientation is
            // still restored.
            mCustomViewCallback.onCustomViewHidden();
        } catch (Exception e) {
            Log.e(TAG, "CALL onCustomViewHidden FAILED:", e);
        }
        setRequestedOrientation(mOriginalOrientation);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new URL is only logged; the page already shown is not changed.
        if(intent == null) {
            return;
        }
        Bundle mBundle = intent.getBundleExtra("web_bundle");
        if(mBundle != null && !TextUtils.isEmpty(mBundle.getString("web_url")) && mWebView != null) {
            Log.i(TAG, "on new intent:" + mBundle.getString("web_url"));
        }

    }

    public void goBackToLogin(){
        Intent intent = new Intent(this, LoginPasswordActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task, so the login screen becomes its only
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * onError returns false, and MediaPlayer then calls the completion listener, so errors also
     * leave fullscreen.
     */
    private class VideoCompletionListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }
    }

    /**
     * Starts a new instance of this activity. Empty names and icons are left out of the bundle, so
     * no splash appears, and toolbar or forgot-password flags are never set, so they keep their
     * false defaults.
     */
    public static void openBrowser(Context context, String webUrl, String webApp, String webIcon) {
        Log.d(TAG, "openBrowser(Context context, String url, String name, String icon)");
        // Empty or null URLs are logged and ignored.
        if(TextUtils.isEmpty(webUrl)) {
            Log.e(TAG, "openBrowser(Context context, String url, String name, String icon) -> url is null");
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putString("web_url", webUrl);
        if(!TextUtils.isEmpty(webApp)) {
            bundle.putString("webview_app_name", webApp);
        }
        if(!TextUtils.isEmpty(webIcon)) {
            bundle.putString("webview_app_icon", webIcon);
        }




        Intent intent = new Intent(context, AppWebViewActivity.class);
        intent.putExtra("web_bundle", bundle);

        ContextUtils.startActivity(context, intent);
    }

    /**
     * Opens the URL outside the app. A "#chat_redirect" URL first gets the OAuth user identity and
     * uses UrlUtils.getIdentifyUrl; if that query fails, the raw URL is used. A missing handler
     * activity only prints a stack trace.
     */
    public static void openOuterBrowser(final Context context, final String mUrl) {
        Log.d(TAG, "openOuterBrowser(final Context context, final String mUrl)");
        if(TextUtils.isEmpty(mUrl)) {
            Log.e(TAG, "openOuterBrowser(final Context context, final String mUrl) -> url is null");
            return;
        }
        if(mUrl.contains("#chat_redirect")) {
            JMToolkit.instance().getPrivacyManager().queryOauthUserIdentify(new IJMCallback<String, JMResult>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        final String newUrl = UrlUtils.getIdentifyUrl(mUrl, result);
                        context.startActivity(IntentUtils.openLink(newUrl));
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                }

                @Override
                public void onError(JMResult error) {
                    try {
                        context.startActivity(IntentUtils.openLink(mUrl));
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                }
            });

        }else {
            try {
                context.startActivity(IntentUtils.openLink(mUrl));
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        }
    }

    /**
     * Static, holding only the URL, so the float window listener keeps no reference to a finished
     * activity.
     */
    static class FloatWindowClickListener implements View.OnClickListener {
        private String mUrl;

        void setUrl(final String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View v) {
            if(sFloatWindowManager != null) {
                sFloatWindowManager.removeFloatWindow();
            }
            // Names and icons are null, so the reopened page has no splash overlay.
            openBrowser(v.getContext(), mUrl, null, null);
        }
    }

    /**
     * 设置是否全屏
     */
    private void setCustomFullscreen(boolean enable) {
        // Toggles FLAG_FULLSCREEN on the window's attributes; when turning it off, the custom
        // view's system UI flags are also reset to visible.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (enable) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (mCustomView != null) {
                mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
