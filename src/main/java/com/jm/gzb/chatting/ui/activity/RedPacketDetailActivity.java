/*
 * Shows the details of one received red packet in a web view that loads a page bundled in the
 * app's assets. startActivity puts the session, session type, packet id, status and sender id into
 * intent extras. onCreate registers with EventBus, wires the toolbar and the JavaScript bridge in
 * initViews, then calls process. process turns those extras, plus skin, font size and locale, into
 * a query string and loads the "#/recv" route. EventBus events later recolour the status bar and
 * toolbar, or show or hide the record button. The back key and the toolbar's back controls step
 * back through the web history before the activity is finished.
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

public class RedPacketDetailActivity extends SkinBaseActivity implements JeWebViewController, View.OnClickListener {

    private GzbToolbar toolbar;
    private JeWebView webView;
    /**
     * Created with the activity, then initialized with it in initViews before being attached to
     * the web view as a JavaScript object.
     */
    private JSToolkit mJSToolkit = new JSToolkit();
    /**
     * Extra keys written by startActivity and read back by process; both sides must use the same
     * key.
     */
    private static String PARAMS_SESSION = "PARAMS_SESSION";
    private static String PARAMS_SESSION_TYPE = "PARAMS_SESSION_TYPE";
    private static String PARAMS_RED_PACKET_ID = "PARAMS_RED_PACKET_ID";
    private static String PARAMS_STATU = "PARAMS_STATU";
    private static String PARAMS_SENDERID = "PARAMS_SENDERID";
    /**
     * Colour last sent by the page; 0 means none has arrived yet. A parsed colour of fully
     * transparent black is also 0, so onResume would not reapply it.
     */
    private int barColor = 0;

    /**
     * Any null argument is stored as a null extra; process then appends it with
     * StringBuilder.append(String), which writes the four characters "null" into the URL.
     */
    public static void startActivity(Context context,
                                     String session,
                                     String sessionType,
                                     String redPacketId,
                                     String status,
                                     String senderId) {
        Intent intent = new Intent(context, RedPacketDetailActivity.class);
        intent.putExtra(PARAMS_SESSION, session);
        intent.putExtra(PARAMS_SESSION_TYPE, sessionType);
        intent.putExtra(PARAMS_RED_PACKET_ID, redPacketId);
        intent.putExtra(PARAMS_STATU, status);
        intent.putExtra(PARAMS_SENDERID, senderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before process loads the page, so events raised while the page loads
        // reach this activity; onDestroy unregisters it.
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
    public void onEvent(RedPacketBarColorEvent redPacketBarColorEvent) {
        // Color.parseColor accepts forms such as "#E04C3C" or "#80E04C3C" and throws
        // IllegalArgumentException for anything it cannot parse. The value is kept so onResume can
        // apply it again.
        barColor = Color.parseColor(redPacketBarColorEvent.getBarColor());
        setStatusBarColor(barColor);
        toolbar.setBackgroundColor(barColor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RedPacketDetailRigthButtonEvent redPacketDetailRigthButtonEvent) {
        // The record button is shown only when the value is empty or the text "null" in any case;
        // any other value hides it. For example, "" gives VISIBLE and "1" gives INVISIBLE.
        // INVISIBLE keeps the button's space in the toolbar.
        int visible = View.INVISIBLE;
        if(TextUtils.isEmpty(redPacketDetailRigthButtonEvent.getValue())
                || "null".equalsIgnoreCase(redPacketDetailRigthButtonEvent.getValue())){
            visible = View.VISIBLE;
        }
        toolbar.getImgRightAction().setVisibility(visible);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the page's colour each time the activity comes back to the foreground; until
        // the first event arrives, the status bar and toolbar are left as they are.
        if (barColor != 0) {
            setStatusBarColor(barColor);
            toolbar.setBackgroundColor(barColor);
        }
    }

    /**
     * 初始化数据
     */
    private void process() {
        // Values are appended without URL encoding. For example, session "s1", type "chat", id
        // "p9", status "0" and sender "u2" give
        // "...redPackage.html?session=s1&sessionType=chat&redPacketId=p9&status=0&senderId=u2&theme=...&ftsize=...&lng=zh-CN#/recv".
        StringBuilder url = new StringBuilder();
        url.append("file:///android_asset/dist/redPackage.html?");
        url.append("session=");
        url.append(getIntent().getStringExtra(PARAMS_SESSION));
        url.append("&sessionType=");
        url.append(getIntent().getStringExtra(PARAMS_SESSION_TYPE));
        url.append("&redPacketId=");
        url.append(getIntent().getStringExtra(PARAMS_RED_PACKET_ID));
        url.append("&status=");
        url.append(getIntent().getStringExtra(PARAMS_STATU));
        url.append("&senderId=");
        url.append(getIntent().getStringExtra(PARAMS_SENDERID));
        url.append("&theme=");
        url.append(LocalConfigs.getSkin(this));
        url.append("&ftsize=");
        url.append(WebTextSizeUtils.getFtsize(this));
        // Locale.toString gives forms like "zh_CN", which becomes "zh-CN"; "en" stays "en". An
        // empty string falls back to "zh-CN".
        String local = LanguageUtils.getSuitableLocale(this).toString();
        if (TextUtils.isEmpty(local)) {
            local = "zh-CN";
        } else {
            local = local.replace('_', '-');
        }
        url.append("&lng=");
        url.append(local);
        // The fragment comes after the whole query string and picks the page's route.
        url.append("#/recv");
        webView.loadUrl(url.toString());
    }

    private void initViews() {
        toolbar = (GzbToolbar) findViewById(R.id.toolbar);
        webView = (JeWebView) findViewById(R.id.webview);
        // The bridge is initialized and attached before process calls loadUrl, so it already
        // exists when the page's scripts run.
        mJSToolkit.initialize(this);
        webView.addJavascriptObject(mJSToolkit, null);
        webView.setJeWebViewController(this);
        toolbar.getImgBack().setOnClickListener(this);
        DrawableCompat.setTint(toolbar.getImgBack().getDrawable(), getResources().getColor(R.color.white_ffffff));
        toolbar.getImgRightAction().setImageResource(R.drawable.ic_redpacket_record);
        toolbar.getTextLeftAction().setOnClickListener(this);
        // The left text is hidden but still has a click listener, which onClick treats as back.
        toolbar.getTextLeftAction().setVisibility(View.INVISIBLE);
        toolbar.getTextLeftAction().setTextColor(getResources().getColor(R.color.white_ffffff));
        toolbar.getImgRightAction().setVisibility(View.VISIBLE);
        toolbar.getImgRightAction().setOnClickListener(this);
    }

    /**
     * The web view controller callbacks do nothing here: title and progress are not shown, and
     * custom views are refused by returning false.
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
        // Both back controls share handleGoBack; the right image opens the red packet manager
        // page.
        int id = v.getId();
        if (id == R.id.imgBack || id == R.id.textLeftAction) {
            handleGoBack();
        } else if (id == R.id.imgRightAction) {
            RedPacketManagerActivity.openMyRedPacketManager(this);
        }
    }

    /**
     * The back key is always consumed, so the default Activity back handling never runs for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pops one web history entry if there is one; otherwise closes the activity.
     */
    private void handleGoBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
