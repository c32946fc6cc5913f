/*
 * Hosts the "my red packets" web page and a toolbar menu for binding or unbinding Alipay
 * authorisation. openMyRedPacketManager passes the bare asset URL as an extra, and process loads
 * it after ThemeModelUtils.replaceUrl has rewritten it. The newest AlipayAuthedStateEvent from
 * EventBus is cached in authedStateEvent. The more button's popup reads that cached event to
 * choose its label and to open RedPacketOperationActivity with the event's flag. Back handling
 * steps through web history before finishing.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.AlipayAuthedStateEvent;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.SubMenuPopupWindow;
import com.jm.gzb.utils.ThemeModelUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketManagerActivity extends GzbBaseActivity implements JeWebViewController, View.OnClickListener {

    private GzbToolbar toolbar;
    private JeWebView webView;
    private JSToolkit mJSToolkit = new JSToolkit();
    private static String PARAMS_URL = "PARAMS_URL";
    /**
     * Stays null until the first event arrives; while it is null, showMenu shows nothing.
     */
    private AlipayAuthedStateEvent authedStateEvent;

    public static void openMyRedPacketManager(Context activity) {
        Intent intent = new Intent(activity, RedPacketManagerActivity.class);
        // Unlike the other red packet pages, no query string or route fragment is added here.
        String url = "file:///android_asset/dist/redPackage.html";
        intent.putExtra(PARAMS_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the page loads, so an auth state event sent during loading is still
        // cached.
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

    /**
     * 初始化数据
     */
    private void process() {
        webView.loadUrl(ThemeModelUtils.replaceUrl(this,getIntent().getStringExtra(PARAMS_URL)));
    }

    private void initViews() {
        toolbar = (GzbToolbar) findViewById(R.id.toolbar);
        webView = (JeWebView) findViewById(R.id.webview);
        mJSToolkit.initialize(this);
        webView.addJavascriptObject(mJSToolkit, null);
        webView.setJeWebViewController(this);
        toolbar.getImgBack().setOnClickListener(this);
        toolbar.getTextLeftAction().setOnClickListener(this);
        // The left text shows the page label, and onClick also treats it as back.
        toolbar.getTextLeftAction().setText(R.string.hb_my_hb);
        toolbar.getImgRightAction().setVisibility(View.VISIBLE);
        toolbar.getImgRightAction().setImageResource(R.drawable.ic_icon_more);
        // The more icon is tinted with the skin's main text colour from SkinManager, so it matches
        // the current skin.
        DrawableCompat.setTint(toolbar.getImgRightAction().getDrawable(),
                SkinManager.getInstance().getColor(R.color.color_maintext));
        toolbar.getImgRightAction().setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlipayAuthedStateEvent authedStateEvent) {
        // Each new event replaces the previous one; only the latest flag is kept.
        this.authedStateEvent = authedStateEvent;
    }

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
        int id = v.getId();
        if (id == R.id.imgBack || id == R.id.textLeftAction) {
            handleGoBack();
        } else if (id == R.id.imgRightAction) {
            showMenu();
        }
    }

    /**
     * 显示菜单
     */
    private void showMenu() {
        if (authedStateEvent != null) {
            String text = getResources().getString(R.string.hb_bind_btn);
            // A flag of 1 selects the unbind label; any other value keeps the bind label.
            if (authedStateEvent.getFlag() == 1) {
                text = getResources().getString(R.string.hb_unbind_btn);
            }
            // The width is measured first because the x offset below needs it.
            int width = SubMenuPopupWindow.measureWidth(this, text, false);
            SubMenuPopupWindow subMenuPopupWindow = new SubMenuPopupWindow(this);
            subMenuPopupWindow.addSubMenuItem(null, text, new SubMenuPopupWindow.SubMenuClickListener() {
                @Override
                public void onClick() {
                    // The flag is read when the item is clicked, so an event that arrives after
                    // the popup opened decides what is passed on.
                    if (authedStateEvent != null) {
                        RedPacketOperationActivity.operationAlipayAuthState(RedPacketManagerActivity.this, authedStateEvent.getFlag());
                    }
                }
            });
            // The x offset shifts the popup left from the anchor's left edge. For example, a width
            // of 300, a button width of 48 and dim_20_dp of 60 px give -300 + 24 + 60 = -216.
            subMenuPopupWindow.showAsDropDown(toolbar.getImgRightAction(),
                    -width + toolbar.getImgRightAction().getWidth() / 2 + getResources()
                            .getDimensionPixelSize(R.dimen.dim_20_dp),
                    0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, and handleGoBack decides between web back and
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleGoBack() {
        // Steps back one web page while history exists; otherwise the activity is closed.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
