/*
 * Shows the join applications of one chat room in a JeWebView by loading a bundled HTML page, with
 * the room jid as its id parameter. The activity registers a JSToolkit as the page's JavaScript
 * object. It acts both as the web view controller and as the toolkit's UI interface, so the page
 * can open name cards through toNameCardActivity. The web view is made visible when the page
 * finishes loading, or one second after loading starts, whichever comes first. Most controller
 * callbacks are empty or return false.
 */
package com.jm.gzb.chatroom.ui.activity;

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

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.ThemeModelUtils;
import com.jm.toolkit.manager.organization.entity.VCard;

public class VerifyChatRoomMemberActivity extends GzbBaseActivity implements JeWebViewController, JSToolkit.UiInterface {

    /**
     * Taken from the intent; it stays null if there is no intent.
     */
    private String mRoomJid;

    private JeWebView mWebView;
    private static final String ROOM_JID = "ROOM_JID";

    /**
     * Created with the activity, initialized in initView and shut down in onDestroy.
     */
    private JSToolkit mJSToolkit = new JSToolkit();

    /**
     * Starts through ContextUtils, so any Context can launch it.
     */
    public static void show(Context context, String roomJid) {
        Intent intent = new Intent(context, VerifyChatRoomMemberActivity.class);
        intent.putExtra(ROOM_JID, roomJid);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_chat_room_member);

        if (getIntent() != null) {
            this.mRoomJid = getIntent().getStringExtra(ROOM_JID);
        }

        initToolbar();

        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop the toolkit, detach the JavaScript object, clear the children,
        // destroy the view, then set it to null so late callbacks skip it.
        mJSToolkit.shutdown();
        if (null != mWebView) {
            mWebView.removeJavascriptObject(null);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * 初始化顶部toolBar
     */
    private void initToolbar() {
        GzbToolbar mToolbar = (GzbToolbar) findViewById(R.id.toolbar);
        mToolbar.getTextLeftAction().setText(R.string.session_set_application);
        mToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mWebView = (JeWebView) findViewById(R.id.webview);

        // The toolkit is initialized and given its UI interface before the page can reach it.
        mJSToolkit.initialize(this);
        mJSToolkit.setUiInterface(this);
        mWebView.addJavascriptObject(mJSToolkit, null);
        mWebView.setJeWebViewController(this);

        // If mRoomJid is null, the string "null" is appended as the id.
        String url = "file:///android_asset/dist/joinApply.html?id=" + mRoomJid;
        url = ThemeModelUtils.replaceUrl(this, url);
        mWebView.loadUrl(url);

        // Shows the web view after one second even if onPageLoadFinish never arrives.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after onDestroy, so both the destroyed state and mWebView
                // are checked.
                if (!ContextUtils.isActivityDestroyed(VerifyChatRoomMemberActivity.this) && null != mWebView) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        }, 1000L);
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

        // May arrive after onDestroy has set mWebView to null.
        if (null != mWebView) {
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
    public void toNameCardActivity(VCard vCard) {
        // A null card from the page is ignored.
        if (null != vCard) {
            NameCardActivity.startActivity(this, vCard.getJid(), vCard.getName());
        }
    }

    @Override
    public void toNameCardActivity(String jid) {
        // An empty jid from the page is ignored.
        if (!TextUtils.isEmpty(jid)) {
            NameCardActivity.startActivity(this, jid);
        }
    }
}
