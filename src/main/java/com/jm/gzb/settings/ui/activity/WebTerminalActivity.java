/*
 * Hosts a terminal-management web page bundled in the app's assets inside a JeWebView, with a
 * JSToolkit bridge between the page and the activity. onCreate sets this activity as the bridge's
 * UI interface, initializes the bridge, exposes it to the page and loads the page. Through the
 * bridge the page can open a contact's name card or receive the current theme. The bridge is shut
 * down and removed in onDestroy, and an incoming call event closes the screen.
 */
package com.jm.gzb.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.ThemeModelUtils;
import com.jm.toolkit.Log;
import com.jm.voiptoolkit.event.CallEvents;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 终端管理页
 */
public class WebTerminalActivity extends GzbBaseActivity implements JeWebViewController, JSToolkit.UiInterface {

    private View mBaseLayout;
    private GzbToolbar mToolbar;
    private JeWebView mWebView;
    /**
     * Created along with the activity, so it exists before onCreate wires it up; the same instance
     * is shut down in onDestroy.
     */
    private JSToolkit mJSToolkit = new JSToolkit();

    public static void startWebTerminalActivity(Context context) {
        Intent intent = new Intent(context, WebTerminalActivity.class);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_terminal);
        // The UI interface is set before initialize, and both happen before initViews exposes the
        // toolkit to the page.
        mJSToolkit.setUiInterface(this);
        mJSToolkit.initialize(this);
        initViews();
        setupListener();
        setUpSkin();
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.getTextLeftAction().setText(getString(R.string.my_terminal_manager));
        mBaseLayout = findViewById(R.id.baseLayout);
        mWebView = findViewById(R.id.webview);
        // The bridge is added before loadUrl, so it is in place when the page first runs; null is
        // passed here, matching removeJavascriptObject(null) in onDestroy.
        mWebView.addJavascriptObject(mJSToolkit, null);
        mWebView.setJeWebViewController(this);
        String url = "file:///android_asset/dist/terminal.html";
        // Color 0 is fully transparent, so the themed background of baseLayout shows through the
        // page.
        mWebView.setBackgroundColor(0);
        // The asset URL is passed through ThemeModelUtils.replaceUrl with this context before
        // loading.
        mWebView.loadUrl(ThemeModelUtils.replaceUrl(this,url));
    }

    public void setUpSkin(){
        dynamicAddView(mBaseLayout,"background",R.color.color_main_bg);
    }

    private void setupListener() {
        mToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mToolbar.getImgBack() click()");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The toolkit is shut down before its JavaScript object is removed from the web view.
        if (mJSToolkit != null) {
            mJSToolkit.shutdown();
        }

        if (mWebView != null) {
            mWebView.removeJavascriptObject(null);
        }
    }

    /**
     * The web view's title, progress and load callbacks leave the toolbar as initViews set it.
     */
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

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    }

    @Override
    public void onCreateView(WebView webView, Message message) {

    }

    /**
     * Both custom-view callbacks and onHideCustomView return false.
     */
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
    public void toNameCardActivity(String jid) {
        // A null or empty jid is ignored.
        if (!TextUtils.isEmpty(jid)) {
            NameCardActivity.startActivity(this, jid);
        }
    }

    @Override
    public void onThemeUpdate() {
        // Sends the stored skin to the page as a JSON string with one value field, for example
        // {"value":"dark"}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("value",LocalConfigs.getSkin(this));
        mJSToolkit.onThemeUpdate(jsonObject.toJSONString());
    }

    /**
     * POSTING delivers the event on the thread that posted it, and any incoming call closes the
     * terminal page.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CallEvents.IncomingCallEvent incomingCallEvent) {
        finish();
    }
}
