/*
 * Opens the web page that binds or unbinds Alipay authorisation for red packets.
 * operationAlipayAuthState builds the asset URL with the current authed flag, skin, font size and
 * locale plus the "#/auth" route, and stores both the URL and the flag as extras. process uses the
 * flag to set the toolbar's left text to unbind (flag 1) or bind (any other value), then loads the
 * URL. AlipayAuthedStateEvent updates that label later, and ExitWebAppEvent closes the activity
 * while its window is visible.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.AlipayAuthedStateEvent;
import com.jm.gzb.ui.browser.jstoolkit.ExitWebAppEvent;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.WebTextSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketOperationActivity extends GzbBaseActivity implements JeWebViewController, View.OnClickListener {

    private GzbToolbar toolbar;
    private JeWebView webView;
    private JSToolkit mJSToolkit = new JSToolkit();
    private static String PARAMS_URL = "PARAMS_URL";
    private static String PARAMS_ACTION = "PARAMS_ACTION";

    /**
     * For example, flag 1 with locale "en_US" gives
     * "...redPackage.html?authed=1&theme=<skin>&ftsize=<size>&lng=en-US#/auth". The values are
     * appended without encoding.
     */
    public static void operationAlipayAuthState(Context activity, int flag) {
        Intent intent = new Intent(activity, RedPacketOperationActivity.class);
        StringBuilder url = new StringBuilder();
        url.append("file:///android_asset/dist/redPackage.html");
        url.append("?authed=");
        url.append(flag);
        url.append("&theme=");
        url.append(LocalConfigs.getSkin(activity));
        url.append("&ftsize=");
        url.append(WebTextSizeUtils.getFtsize(activity));
        // Underscores become hyphens, as in "zh_CN" to "zh-CN"; an empty locale string falls back
        // to "zh-CN".
        String local = LanguageUtils.getSuitableLocale(activity).toString();
        if (TextUtils.isEmpty(local)) {
            local = "zh-CN";
        } else {
            local = local.replace('_', '-');
        }
        url.append("&lng=");
        url.append(local);
        url.append("#/auth");
        intent.putExtra(PARAMS_URL, url.toString());
        // The flag is also stored as a plain int, so process can choose the label without parsing
        // the URL.
        intent.putExtra(PARAMS_ACTION, flag);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the page loads, so the exit and auth events the page sends are
        // received; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_redpacket_operation);
        initViews();
        process();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitWebAppEvent exitWebAppEvent) {
        try {
            // Finishes only while the window's decor view is visible.
            if (getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                finish();
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlipayAuthedStateEvent authedStateEvent) {
        // Applies the same rule as process: flag 1 shows the unbind text, and any other value
        // shows bind.
        String text = getResources().getString(R.string.hb_bind_btn);
        if (authedStateEvent.getFlag() == 1) {
            text = getResources().getString(R.string.hb_unbind_btn);
        }
        toolbar.getTextLeftAction().setText(text);
    }

    /**
     * 初始化数据
     */
    private void process() {
        // A missing extra reads as 0, which gives the bind label.
        int action = getIntent().getIntExtra(PARAMS_ACTION, 0);
        String text = getResources().getString(R.string.hb_bind_btn);
        if (action == 1) {
            text = getResources().getString(R.string.hb_unbind_btn);
        }
        toolbar.getTextLeftAction().setText(text);
        // The URL is loaded exactly as operationAlipayAuthState built it.
        webView.loadUrl(getIntent().getStringExtra(PARAMS_URL));
    }

    private void initViews() {
        toolbar = (GzbToolbar) findViewById(R.id.toolbar);
        webView = (JeWebView) findViewById(R.id.webview);
        mJSToolkit.initialize(this);
        webView.addJavascriptObject(mJSToolkit, null);
        webView.setJeWebViewController(this);
        toolbar.getImgBack().setOnClickListener(this);
        // The left text shows the bind or unbind wording, but clicking it goes back, like the back
        // arrow.
        toolbar.getTextLeftAction().setOnClickListener(this);
        // The right image is hidden; onClick ignores its id even though a listener is set.
        toolbar.getImgRightAction().setVisibility(View.INVISIBLE);
        toolbar.getImgRightAction().setImageResource(R.drawable.ic_icon_more);
        toolbar.getImgRightAction().setOnClickListener(this);
    }

    /**
     * The web view controller callbacks do nothing here, and the custom view hooks return false so
     * none is shown.
     */
    @Override
    public void updateTitle(String title) {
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
    public void openFileChooser(ValueCallback<Uri> uploadFile) {

    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {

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

    @Override
    public void onClick(View v) {
        // Only the two back controls are handled; any other view id is ignored.
        int id = v.getId();
        if (id == R.id.imgBack || id == R.id.textLeftAction) {
            handleGoBack();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and sent to handleGoBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleGoBack() {
        // Uses the web history first, so the key closes the activity only on the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
