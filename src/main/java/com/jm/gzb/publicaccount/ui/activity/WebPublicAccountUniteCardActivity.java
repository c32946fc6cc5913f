/*
 * Shows the profile card of one user or public account in a WebView that loads a bundled HTML page
 * with the id and an optional name in its query string, then pushes the current skin colours into
 * that page. Callers open it with startActivity for plain viewing, or with startActivityForResult
 * and a card type. onCreate reads the extras and then builds the toolbar, the web view and the
 * bottom bar, in that order. The card type decides whether the bottom bar is hidden or shows an
 * add or cancel item, and for types 1 and 2 tapping that item hands the type and id back to the
 * caller. The JSToolkit bridge is initialised with this activity, injected into the page and shut
 * down in onDestroy.
 */
package com.jm.gzb.publicaccount.ui.activity;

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

public class WebPublicAccountUniteCardActivity extends GzbBaseActivity implements JeWebViewController {
    private static final String TAG = WebPublicAccountUniteCardActivity.class.getSimpleName();
    /**
     * 设置是否要显示添加好友数据，不设置的话，默认不显示
     */
    public static final String PARAMETER_NAME_CARD_ENUM_TYPE = "PARAMETER_NAME_CARD_ENUM_TYPE";


    private GzbToolbar mToolBar;
    private JeWebView mWebView;
    private String mUserId;
    private String mUserName;
    /**
     * Card type from the intent: 0 hides the bottom bar, 1 and 3 show an add item, 2 and 4 show a
     * cancel item, and only 1 and 2 return a result when the item is tapped.
     */
    private int mNameCardEnumType;
    private ConstraintLayout mBaseLayout;
    private GzbBottomView mBottomView;
	/**
	 * Set in onCreate: true only when the card type is 0.
	 */
	private boolean mIsInteractive = true;
    /**
     * Created with the activity, initialised and injected into the web view in initWebView, and
     * shut down in onDestroy.
     */
    private JSToolkit mJSToolkit = new JSToolkit();

    /**
     * Passes an empty name, so the page URL gets no name parameter.
     */
    public static void startActivity(Context context, String userId) {
        WebPublicAccountUniteCardActivity.startActivity(context, userId, "");
    }
    public static void startActivity(Context context, String userId, String useName) {
        // No card-type extra is put here, so the card opens as type 0 with the bottom bar hidden
        // and sends no result.
        Intent intent = new Intent(context, WebPublicAccountUniteCardActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", useName);
        context.startActivity(intent);
    }

    /**
     * Same as the five-argument variant with an empty name, which adds no name parameter to the
     * URL.
     */
    public static void startActivityForResult(Activity context, int namecardEnum, String userId, int requestCode) {
        startActivityForResult(context, namecardEnum, userId, "", requestCode);
    }

    public static void startActivityForResult(Activity context, int namecardEnum, String userId, String userName, int requestCode) {
        Intent intent = new Intent(context, WebPublicAccountUniteCardActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        // The caller receives EXTRA_NAME_CARD_ENUM and EXTRA_VCARD_ID with RESULT_OK only when the
        // card type is 1 or 2 and the bottom item is tapped; other exits finish without a result.
        intent.putExtra(PARAMETER_NAME_CARD_ENUM_TYPE, namecardEnum);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_namecard);
        // The extras must be read before initToolBar and initView, which use the id, the name and
        // the type to pick the title, build the URL and fill the bottom bar.
        mUserId = getIntent().getStringExtra("user_id");
        mUserName = getIntent().getStringExtra("user_name");
        mNameCardEnumType = getIntent().getIntExtra(PARAMETER_NAME_CARD_ENUM_TYPE, 0);
        if (mNameCardEnumType == 0) {
            mIsInteractive = true;
        } else {
            mIsInteractive = false;
        }

        initToolBar();
        initView();

        // Must run after initView, because mBaseLayout and mBottomView are only looked up there.
        setUpSkin();
    }
    //设置皮肤    
    public void setUpSkin() {
        // Registers both views with the skin system so their background follows the main
        // background colour when the skin changes.
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mBottomView, "background", R.color.color_main_bg);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mWebView is nulled after it is destroyed, so the delayed visibility task and
        // onPageLoadFinish skip it after this point.
        mJSToolkit.shutdown();
        if (null != mWebView) {
            mWebView.removeJavascriptObject(null);
            mWebView.removeAllViews();            
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * 标题栏初始化
     */
    private void initToolBar() {
        mToolBar = findViewById(R.id.toolbar);
        // When the card shows the signed-in user's own jid, the title is the public subscriptions
        // string; otherwise it is the profile string.
        if (TextUtils.equals(mUserId, JMToolkit.instance().getSystemManager().getMyJid())) {
            mToolBar.getTextLeftAction().setText(R.string.qx_publicsubscriptions);
        } else {
            mToolBar.getTextLeftAction().setText(R.string.session_set_profile);
        }
        // Both back controls close the activity without calling setResult, so a caller waiting for
        // a result receives RESULT_CANCELED.
        mToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolBar.getImgBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // mBackgroundColor is inherited from GzbBaseActivity.
        mToolBar.setBackgroundColor(mBackgroundColor);
    }

    private void initView() {
        mBaseLayout = findViewById(R.id.baseLayout);
        initWebView();
        initBottom();
    }

    private void initWebView() {
        mWebView = findViewById(R.id.webview);
        // The bridge is initialised with this activity before it is injected, so the page finds it
        // ready.
        mJSToolkit.initialize(this);
        mWebView = findViewById(R.id.webview);
        //注入js调用
        mWebView.addJavascriptObject(mJSToolkit, null);
        mWebView.setJeWebViewController(this);
        // Example: id abc and name Li Lei give publicProfile.html?id=abc&name=Li%20Lei; only the
        // name is URI-encoded, and the id is appended as it is.
        String url = "file:///android_asset/dist/publicProfile.html?id=" + mUserId;
        if (!TextUtils.isEmpty(mUserName)) {
            url = url + "&name=" + Uri.encode(mUserName);
        }
        mWebView.loadUrl(ThemeModelUtils.replaceUrl(this, url));

        String themeStr = SkinManager.getInstance().getColorJson(this);
        Log.e(TAG, "themeStr:" + themeStr);
        // The skin colour JSON is spliced into the script as a literal: if the page already
        // defines injectTheme it is called with the JSON, otherwise the JSON is stored in
        // window.__theme__.
        mWebView.loadUrl("javascript:window.injectTheme ? window.injectTheme(" + themeStr + ") : window.__theme__ = " + themeStr + ";");

        // Fallback that makes the web view visible after 1000 ms even if onPageLoadFinish never
        // arrives; it does nothing once the activity is destroyed or the view has been released.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                if (!ContextUtils.isActivityDestroyed(WebPublicAccountUniteCardActivity.this)) {
                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1000);
    }

    private void initBottom() {
        mBottomView = findViewById(R.id.gzbBottomView);
        mBottomView.setOnBottomViewClickListener(new GzbBottomView.onBottomViewClickListener() {
            @Override
            public void onBottonViewClick(GzbBottomView.BottomViewItem bottomViewItem, int itemId, View bottomView) {
                // Only types 1 and 2 return a result; under types 3 and 4 the item is shown, but
                // tapping it does nothing here.
                if (itemId == R.id.namecard_add) {
                    switch (mNameCardEnumType) {
                        case 1:
                            sendContactToUpperActivity();
                            break;
                        case 2:
                            sendContactToUpperActivity();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Type 0 hides the bar, and any value outside 0 to 4 leaves the bar visible with no items.
        switch (mNameCardEnumType) {
            case 0:
                mBottomView.setVisibility(View.GONE);
                break;
            case 1:
                mBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add,
                        R.string.namecard_add, R.color.color_selectiontext));
                break;
            case 2:
                mBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add,
                        R.string.namecard_cancel_add, R.color.color_selectiontext));
                break;
            case 3:
                mBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add,
                        R.string.namecard_add, R.color.color_selectiontext));
                break;
            case 4:
                mBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add,
                        R.string.namecard_cancel_add, R.color.color_selectiontext));
                break;
            default:
                break;
        }
    }

    /**
     * Hands the card type and user id back with RESULT_OK and closes, so the caller can tell from
     * the type whether add or cancel was chosen.
     */
    private void sendContactToUpperActivity() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_NAME_CARD_ENUM", mNameCardEnumType);
        intent.putExtra("EXTRA_VCARD_ID", mUserId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The JeWebViewController callbacks from here do nothing, except that the custom-view ones
     * return false and onPageLoadFinish reveals the page.
     */
    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void onCreateView(WebView view, Message resultMsg) {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {

    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    }

    @Override
    public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        return false;
    }

    @Override
    public boolean onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        return false;
    }

    @Override
    public void updateProgress(int progress) {

    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onPageLoadFinish() {
        // Can reveal the page before the 1000 ms fallback fires; the null check covers a callback
        // that arrives after onDestroy.
        if (null != mWebView) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }
}
