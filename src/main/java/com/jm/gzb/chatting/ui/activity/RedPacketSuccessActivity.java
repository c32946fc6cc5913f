/*
 * Shows the red-packet result page, a bundled web page whose query string is built from the launch
 * parameters and the local skin, text size and locale, and hosts it in a web view with a
 * JavaScript toolkit attached. The page talks back through EventBus events: one sets the status
 * bar and toolbar color, and another shows or hides the toolbar's record button. Registration
 * happens in onCreate before the page loads and is undone in onDestroy. Back presses and the back
 * buttons walk the web history before closing the activity.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.skin.base.SkinBaseActivity;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.ui.browser.jstoolkit.RedPacketBarColorEvent;
import com.jm.gzb.ui.browser.jstoolkit.RedPacketDetailRigthButtonEvent;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.WebTextSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketSuccessActivity extends SkinBaseActivity implements JeWebViewController, View.OnClickListener {
    private GzbToolbar toolbar;
    private JeWebView webView;
    /**
     * Intent extra key under which startActivity stores the raw query parameters that process
     * reads back.
     */
    private static String PARAMS = "PARAMS";
    private JSToolkit mJSToolkit = new JSToolkit();
    /**
     * Last color requested by the page; TRANSPARENT means no color event has arrived yet, which
     * onResume uses to skip reapplying it.
     */
    private int barColor = Color.TRANSPARENT;

    /**
     * The params string is appended verbatim after the '?' of the page URL, so it must already be
     * in query-string form, for example "a=1&b=2".
     */
    public static void startActivity(Context context, String params) {
        Intent intent = new Intent(context, RedPacketSuccessActivity.class);
        intent.putExtra(PARAMS, params);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the page starts loading in process, so color and button events sent by
        // the page's scripts are not missed.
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
    public void onEvent(RedPacketBarColorEvent event) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an empty value.
        barColor = Color.parseColor(event.getBarColor());
        setStatusBarColor(barColor);
        toolbar.setBackgroundColor(barColor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedPacketDetailRigthButtonEvent event) {
        // A non-empty value other than the text "null" (any case) hides the record button; empty,
        // null or "null" shows it.
        int vi = !TextUtils.isEmpty(event.getValue()) && !"null".equalsIgnoreCase(event.getValue()) ? View.INVISIBLE : View.VISIBLE;
        toolbar.getImgRightAction().setVisibility(vi);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the page's chosen color whenever the activity comes back to the front, but
        // only once the page has sent one.
        if (barColor != Color.TRANSPARENT) {
            setStatusBarColor(barColor);
            toolbar.setBackgroundColor(barColor);
        }
    }

    private void process() {
        StringBuilder sb = new StringBuilder();
        // Resulting URL shape:
        // redPackage.html?<params>&theme=<skin>&ftsize=<size>&lng=<locale>#/recv; the fragment
        // stays last so it does not swallow the appended query values.
        sb.append("file:///android_asset/dist/redPackage.html?");
        sb.append(getIntent().getStringExtra(PARAMS));
        sb.append("&theme=");
        sb.append(LocalConfigs.getSkin(this));
        sb.append("&ftsize=");
        sb.append(WebTextSizeUtils.getFtsize(this));
        String lng = LanguageUtils.getSuitableLocale(this).toString();
        // Converts the Java locale form to the hyphenated form, e.g. "en_US" becomes "en-US"; an
        // empty locale string falls back to "zh-CN".
        lng = TextUtils.isEmpty(lng) ? "zh-CN" : lng.replace('_', '-');
        sb.append("&lng=");
        sb.append(lng);
        sb.append("#/recv");
        webView.loadUrl(sb.toString());
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webview);
        // The toolkit is initialized with this activity before being exposed to page scripts, so
        // calls from the page find it ready.
        mJSToolkit.initialize(this);
        webView.addJavascriptObject(mJSToolkit, null);
        webView.setJeWebViewController(this);
        toolbar.getImgBack().setOnClickListener(this);
        DrawableCompat.setTint(toolbar.getImgBack().getDrawable(), getResources().getColor(R.color.white_ffffff));
        toolbar.getImgRightAction().setImageResource(R.drawable.ic_redpacket_record);
        toolbar.getTextLeftAction().setOnClickListener(this);
        // The text back action keeps its click listener but starts invisible; only the tinted
        // image back button is shown.
        toolbar.getTextLeftAction().setVisibility(View.INVISIBLE);
        toolbar.getTextLeftAction().setTextColor(getResources().getColor(R.color.white_ffffff));
        toolbar.getImgRightAction().setVisibility(View.VISIBLE);
        toolbar.getImgRightAction().setOnClickListener(this);
    }

    /**
     * This and the following controller callbacks, through onHideCustomView, do nothing, so these
     * web view notifications have no effect here.
     */
    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void updateProgress(int newProgress) {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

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
        switch (v.getId()) {
            case R.id.imgBack:
            case R.id.textLeftAction:
                handleGoBack();
                break;
            case R.id.imgRightAction:
                // The record button opens the user's own red-packet list.
                RedPacketManagerActivity.openMyRedPacketManager(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleGoBack();
            // Returning true consumes the back key, so the default finish only happens through
            // handleGoBack.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps one page back in the web view's history when possible; with no history left, it closes
     * the activity.
     */
    private void handleGoBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
