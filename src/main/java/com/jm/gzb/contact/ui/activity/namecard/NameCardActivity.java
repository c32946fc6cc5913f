/*
 * Shows a contact's name card in a web view that loads a bundled profile page, and returns the
 * contact to the caller when the card was opened for picking. The launch helpers pack the user id,
 * an optional name and a NameCardEnum mode into the intent, and onCreate reads them back before
 * building the toolbar, web view and bottom bar in that order. The mode decides whether the bottom
 * bar is hidden, shows an add or remove button, and whether pressing it sends the id back. The web
 * view also gets the current skin colours as JSON, is made visible when the page finishes or after
 * a delayed task, and is torn down in onDestroy.
 */
package com.jm.gzb.contact.ui.activity.namecard;

import android.app.Activity;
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.ui.view.GzbBottomView;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.ThemeModelUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;

/**
 * 联系人名片
 */
public class NameCardActivity extends GzbBaseActivity implements JeWebViewController {
    private static final String TAG = NameCardActivity.class.getSimpleName();

    /**
     * 调用者通过PARAMETER_NAME_CARD_ENUM_TYPE参数告知name card界面需要显示的类型
     * PARAMETER_NAME_CARD_ENUM_TYPE + NameCardEnum的Integer类型值
     */
    public static final String PARAMETER_NAME_CARD_ENUM_TYPE = "PARAMETER_NAME_CARD_ENUM_TYPE";
    private String mUserId;
    private String mUserName;
    private int mNameCardEnumType;


    private GzbToolbar mToolBar;
    private JeWebView mWebView;

    private JSToolkit mJSToolkit = new JSToolkit();

    private GzbBottomView mBottomView;
    private ConstraintLayout mBaseLayout;

    // 是否为交互模式
    private boolean mIsInteractive = true;


    /**
     * Passes an empty name, so the page URL gets no name parameter.
     */
    public static void startActivity(Context context, String userId) {
        startActivity(context, userId, "");
    }

    public static void startActivity(Context context, String userId, String useName) {
        Intent intent = new Intent(context, NameCardActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", useName);
        context.startActivity(intent);
    }

    /**
     * Needs an Activity because the result is delivered back to it through onActivityResult.
     */
    public static void startActivityForResult(Activity activityContext, int namecardEnumType, String userId, int requestCode) {
        startActivityForResult(activityContext, namecardEnumType, userId, "", requestCode);
    }

    public static void startActivityForResult(Activity activityContext, int namecardEnumType, String userId, String userName, int requestCode) {
        Intent intent = new Intent(activityContext, NameCardActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        intent.putExtra(PARAMETER_NAME_CARD_ENUM_TYPE, namecardEnumType);
        activityContext.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_namecard);
        mUserId = getIntent().getStringExtra("user_id");
        mUserName = getIntent().getStringExtra("user_name");
        // A missing mode extra falls back to 0, which is ENUM_NORMAL, so the plain startActivity
        // helpers open a card with no bottom bar.
        mNameCardEnumType =  getIntent().getIntExtra(PARAMETER_NAME_CARD_ENUM_TYPE,0);
        // Only the normal mode counts as interactive; every picking mode, including the
        // non-clickable ones, clears the flag.
        if(mNameCardEnumType == NameCardEnum.ENUM_NORMAL){
            mIsInteractive = true;
        }else{
            mIsInteractive = false;
        }
        initToolBar();
        initView();
        setUpSkin();
    }

    /**
     * Must run after initView, because mBaseLayout and mBottomView are only assigned there.
     */
    public void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mBottomView, "background", R.color.color_main_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is cleared, destroyed and set to null so the delayed visibility task and
        // onPageLoadFinish, which both check for null, skip it afterwards.
        mJSToolkit.shutdown();
        if (mWebView != null) {
            mWebView.removeJavascriptObject(null);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    private void initToolBar() {
        mToolBar = findViewById(R.id.toolbar);
        // When the card belongs to the signed-in user, the title becomes "my card" and the right
        // action gets the edit label; other users keep the right action without text.
        if (TextUtils.equals(mUserId, JMToolkit.instance().getSystemManager().getMyJid())) {
            mToolBar.getTextLeftAction().setText(R.string.my_card);
            mToolBar.getTextRightAction().setText(R.string.edit);
        } else {
            mToolBar.getTextLeftAction().setText(R.string.session_set_profile);
        }

        mToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mToolBar.getTextRightAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditMyProfileActivity.startActivity(NameCardActivity.this);
            }
        });
        mToolBar.getImgBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolBar.setBackgroundColor(mBackgroundColor);
    }

    private void initView() {
        mBaseLayout = findViewById(R.id.baseLayout);
        initWebView();
        initBottom();
    }

    private void initWebView() {
        mWebView = findViewById(R.id.webview);
        mJSToolkit.initialize(this);
        mWebView = (JeWebView) findViewById(R.id.webview);
        mWebView.addJavascriptObject(mJSToolkit, null);
        mWebView.setJeWebViewController(this);
        // The id and name are URL-encoded so characters such as spaces or '&' cannot break the
        // query, e.g. id "a b" becomes "id=a%20b".
        String url = "file:///android_asset/dist/profile.html?id=" + Uri.encode(mUserId);
        if (!TextUtils.isEmpty(mUserName)){
            url += "&name=" + Uri.encode(mUserName);
        }
        mWebView.loadUrl(ThemeModelUtils.replaceUrl(this, url));


        //加载皮肤
        String themeStr = SkinManager.getInstance().getColorJson(this);
        Log.e(TAG, "themeStr:" + themeStr);
        // Calls window.injectTheme with the colour JSON if the page already defines it; otherwise
        // stores the JSON in window.__theme__ for the page to pick up later.
        mWebView.loadUrl("javascript:window.injectTheme ? window.injectTheme(" + themeStr +
                ") : window.__theme__ = " + themeStr + ";");

        // Shows the web view from a delayed task even if onPageLoadFinish has not fired yet, but
        // only while this activity has not been destroyed.
        runOnWeakMainThread(new Runnable() {
            public void run() {
                if (false == ContextUtils.isActivityDestroyed(NameCardActivity.this)) {
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1000);
    }

    private void initBottom() {
        mBottomView = (GzbBottomView) findViewById(R.id.gzbBottomView);
        // Only the namecard_add item reacts, and only in ENUM_ADD and ENUM_CANCEL; the
        // non-clickable modes show the same button but fall through to the no-op break.
        mBottomView.setOnBottomViewClickListener(new GzbBottomView.onBottomViewClickListener() {
            @Override
            public void onBottonViewClick(GzbBottomView.BottomViewItem bottomViewItem, int itemId, View view) {
                if(itemId == R.id.namecard_add){
                    switch (mNameCardEnumType){
                        case NameCardEnum.ENUM_ADD:
                            //调用最上层的Activity传人的在本Activity按下"加入聊天"
                            sendContactToUpperActivity();
                            break;
                        case NameCardEnum.ENUM_CANCEL:
                            //按下"移出聊天"
                            sendContactToUpperActivity();
                            break;
                        case NameCardEnum.ENUM_NORMAL:
                            //默认值,不处理
                        case NameCardEnum.ENUM_UN_CLICK_ADD:
                            //视图化但是不可操作,不处理
                        case NameCardEnum.ENUM_UN_CLICK_CANCEL:
                            //视图化但是不可操作,不处理
                        default:
                            //Do Nothing
                            break;
                    }
                }
            }
        });
        // There is no default branch, so an unknown mode value leaves the bar visible with no
        // items.
        switch (mNameCardEnumType){
            case NameCardEnum.ENUM_NORMAL:
                //默认值,隐藏底部栏
                mBottomView.setVisibility(View.GONE);
                break;
            case NameCardEnum.ENUM_ADD:
                //出现加入按钮
                mBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add,R.string.namecard_add,R.color.color_selectiontext));
                break;
            case NameCardEnum.ENUM_CANCEL:
                //出现移出按钮
                mBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add,R.string.namecard_cancel_add,R.color.color_selectiontext));
                break;
            case NameCardEnum.ENUM_UN_CLICK_ADD:
                //出现加入按钮,点击不处理
                mBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add,R.string.namecard_add,R.color.color_selectiontext));
                break;
            case NameCardEnum.ENUM_UN_CLICK_CANCEL:
                //出现移出按钮,点击不处理
                mBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add,R.string.namecard_cancel_add,R.color.color_selectiontext));
                break;

        }
    }

    /*
    * 把加入聊天的人的VCardID传给上层操作
    * */
    private void sendContactToUpperActivity(){
        // For example, opened with ENUM_CANCEL for user "u1", the caller receives
        // EXTRA_NAME_CARD_ENUM = 2 and EXTRA_VCARD_ID = "u1" with RESULT_OK, and this screen
        // closes.
        Intent upperActivityIntent = new Intent();
        upperActivityIntent.putExtra(NameCardUIConstant.EXTRA_NAME_CARD_ENUM,mNameCardEnumType);
        upperActivityIntent.putExtra(NameCardUIConstant.EXTRA_VCARD_ID,mUserId);
        //返回给上层Activity OK说明有结果回传
        setResult(RESULT_OK,upperActivityIntent);
        finish();
    }

    /**
     * Title and progress updates from the page are ignored, so the toolbar keeps the text set in
     * initToolBar.
     */
    @Override
    public void updateTitle(String s) {

    }

    @Override
    public void updateProgress(int i) {

    }

    @Override
    public void onLoadStart() {

    }

    /**
     * The null check covers a page-finish callback that arrives after onDestroy has released the
     * web view.
     */
    @Override
    public void onPageLoadFinish() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both custom-view callbacks and onHideCustomView return false, and the file chooser and
     * new-window callbacks are empty.
     */
    @Override
    public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        return false;
    }

    @Override
    public boolean onShowCustomView(View view, int i, WebChromeClient.CustomViewCallback customViewCallback) {
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        return false;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback) {

    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    }

    @Override
    public void onCreateView(WebView view, Message resultMsg) {

    }
}
