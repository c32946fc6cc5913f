/*
 * Shows a red-packet opening page from bundled web assets. startActivity packs the sender, packet
 * id, description and status into the intent. onCreate registers with EventBus and sets up the web
 * view in initViews, then process builds the asset URL from those extras plus skin, text size and
 * language, and loads it. The page closes when an ExitWebAppEvent arrives while the window is
 * visible, or when the user taps outside the web view. onDestroy unregisters from EventBus to
 * match the registration in onCreate.
 */
package com.jm.gzb.chatting.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.jm.gzb.R;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.ExitWebAppEvent;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.WebTextSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenRedPacketActivity extends Activity implements JeWebViewController {

    /**
     * Intent extra keys written by startActivity and read by process; both sides must use the same
     * names.
     */
    private static String PARAMS_SENDERID = "PARAMS_SENDERID";
    private static String PARAMS_RED_PACKET_ID = "PARAMS_RED_PACKET_ID";
    private static String PARAMS_DESCRIPTION = "PARAMS_DESCRIPTION";
    private static String PARAMS_STATU = "PARAMS_STATU";

    private JeWebView webView;

    private JSToolkit mJSToolkit = new JSToolkit();

    /**
     * Touch-down coordinates saved by dispatchTouchEvent and compared on touch-up to tell a tap
     * from a drag.
     */
    float dx = 0;
    float dy = 0;

    public static void startActivity(Context mContext, String senderId,
                                     String red_packet_id, String description, String statu) {
        final Intent intent = new Intent(mContext, OpenRedPacketActivity.class);
        intent.putExtra(PARAMS_SENDERID, senderId);
        intent.putExtra(PARAMS_RED_PACKET_ID, red_packet_id);
        intent.putExtra(PARAMS_DESCRIPTION, description);
        intent.putExtra(PARAMS_STATU, statu);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pairs with the unregister in onDestroy; onEvent receives ExitWebAppEvent only while this
        // activity is registered.
        EventBus.getDefault().register(this);

        // A translucent status bar lets the layout draw beneath it, so the page can cover the full
        // screen height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_open_red_packet);
        // initViews must run first, because process loads the URL into the webView field that
        // initViews assigns.
        initViews();
        process();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. The page closes only while its decor view is visible, and any
     * exception from the check is swallowed so the event cannot crash the delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitWebAppEvent event) {
        try {
            if (getWindow().getDecorView().getVisibility() == View.VISIBLE) finish();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the page URL from the intent extras. Only the description is percent-encoded, and a
     * missing extra is appended as the text null.
     */
    private void process() {
        StringBuilder builder = new StringBuilder();
        builder.append("file:///android_asset/dist/redPackage.html?");
        builder.append("senderId=" + getIntent().getStringExtra(PARAMS_SENDERID));
        builder.append("&redPacketId=" + getIntent().getStringExtra(PARAMS_RED_PACKET_ID));
        builder.append("&description=" + Uri.encode(getIntent().getStringExtra(PARAMS_DESCRIPTION)));
        builder.append("&statu=" + getIntent().getStringExtra(PARAMS_STATU));
        builder.append("&theme=" + LocalConfigs.getSkin(this));
        builder.append("&ftsize=" + WebTextSizeUtils.getFtsize(this));

        // The locale string uses underscores, so en_US becomes en-US here; an empty string falls
        // back to zh-CN.
        String lng =  LanguageUtils.getSuitableLocale(this).toString();
        if (TextUtils.isEmpty(lng)) {
            lng = "zh-CN";
        } else {
            lng = lng.replace('_', '-');
        }
        builder.append("&lng=" + lng);

        // The fragment after the query string selects the open route inside the page.
        builder.append("#/open");
        webView.loadUrl(builder.toString());
    }

    private void initViews() {
        webView = (JeWebView) findViewById(R.id.web_view);
        // Both the background colour and the background resource are set to transparent, so no
        // opaque background is painted behind the page.
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        webView.setBackgroundResource(android.R.color.transparent);
        mJSToolkit.initialize(this);
        webView.addJavascriptObject(mJSToolkit, null);
        // This activity receives the web view's callbacks. Every one below is a no-op, and the
        // custom-view hooks return false.
        webView.setJeWebViewController(this);
    }

    @Override
    public void updateTitle(String value) {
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

    /**
     * A tap is judged by distance against the touch slop. With a slop of 24 px, a release 10 px
     * across and 20 px down gives 100 + 400 = 500, which is within 576, so it counts as a tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = ev.getX();
                dy = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float mx = Math.abs(ev.getX() - dx);
                float my = Math.abs(ev.getY() - dy);
                ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
                int touchSlop = viewConfiguration.getScaledTouchSlop();
                boolean isClick = Math.pow(mx, 2) + Math.pow(my, 2) <= Math.pow(touchSlop, 2);
                // a tap outside the web view closes the page
                if (isClick) {
                    Rect rect = new Rect();
                    webView.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                        finish();
                    }
                }
                break;
            default:
                break;
        }
        // super is called on every path, even after finish, so events still reach the web view and
        // taps inside it reach the page.
        return super.dispatchTouchEvent(ev);
    }

}
