/*
 * Hosts a web page that edits one contact attribute inside a DWebView and talks to it through
 * JSON-RPC 2.0 style messages sent over the dsbridge "rpc" handler. startActivityFroResult packs
 * the attribute data into intent extras, and onCreate reads them back into fields before loading
 * the page. When the page calls rpc with "notification.onReady", the activity sends the current
 * content and length limit to it. Separately, five seconds after the page starts loading, the
 * activity asks the page for its value with a "getValue" call.
 */
package com.jm.gzb.contact.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dsbridge.CompletionHandler;
import com.dsbridge.DWebView;
import com.dsbridge.OnReturnValue;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.ui.browser.JsAPI;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.ThemeModelUtils;

import java.util.Map;

public class EditContactAttrActivity extends GzbBaseActivity {

    /**
     * Intent extra keys; startActivityFroResult writes each value under these names and onCreate
     * reads it back under the same name, so the two must stay in step.
     */
    private static String ATTR_ID = "ATTR_ID";
    private static String TID = "TID";
    private static String DN = "DN";
    private static String CATEGORY = "CATEGORY";
    private static String CONTENT = "CONTENT";
    private static String IS_REQUIRED = "IS_REQUIRED";
    private static String MAX_LENGTH = "MAX_LENGTH";

    private String mAttrId;
    private String mTid;
    private String mDn;
    private String mCategory;
    private String mContent;
    private boolean mIsRequire;
    /**
     * -1 means no limit was supplied; it is sent to the page unchanged as "limit".
     */
    private int mMaxLength = -1;

    private DWebView mWebView;

    /**
     * Launches through ContextUtils with the caller's request code, so the caller matches the
     * result against that code.
     */
    public static void startActivityFroResult(Activity activity, String attrId, String tid,
                                              String dn, String category, String content,
                                              boolean isRequire, int maxLength, int requestCode) {
        Intent intent = new Intent(activity, EditContactAttrActivity.class);
        intent.putExtra(ATTR_ID, attrId);
        intent.putExtra(TID, tid);
        intent.putExtra(DN, dn);
        intent.putExtra(CATEGORY, category);
        intent.putExtra(CONTENT, content);
        intent.putExtra(IS_REQUIRED, isRequire);
        intent.putExtra(MAX_LENGTH, maxLength);
        ContextUtils.startActivityForResult(activity, intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact_attr);
        mAttrId = getIntent().getStringExtra(ATTR_ID);
        mTid = getIntent().getStringExtra(TID);
        mDn = getIntent().getStringExtra(DN);
        mCategory = getIntent().getStringExtra(CATEGORY);
        mContent = getIntent().getStringExtra(CONTENT);
        // Missing extras fall back to false for the required flag and -1 for the maximum length.
        mIsRequire = getIntent().getBooleanExtra(IS_REQUIRED, false);
        mMaxLength = getIntent().getIntExtra(MAX_LENGTH, -1);
        initViews();
    }

    private void initViews() {
        mWebView = findViewById(R.id.webView);
        // Registers this activity without a namespace, so the page can call its
        // @JavascriptInterface methods such as rpc.
        mWebView.addJavascriptObject(this, null);
        // The page URL is the web_pages_host string plus the page path, passed through
        // ThemeModelUtils.replaceUrl before loading.
        mWebView.loadUrl(ThemeModelUtils.replaceUrl(this, getString(R.string.web_pages_host) + "/text-edit.html"));

        // 延时主动获取页面内容
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be destroyed during the five-second wait, and this check stops
                // getContent from reaching its WebView afterwards.
                if (!ContextUtils.isActivityDestroyed(EditContactAttrActivity.this)) {
                    getContent();
                }
            }
        }, 5000);
    }

    @JavascriptInterface
    public void rpc(Object arg, CompletionHandler<String> handler) {
        // The page calls this with an envelope holding id, method and params. Only
        // "notification.onReady" leads to any action, and every other method is passed over.
        Map<String, String> respMap = JsAPI.parseArgs(arg);
        String id = respMap.get("id");
        String method = respMap.get("method");
        String params = respMap.get("params");
        Map<String, String> paraMap = JSON.parseObject(params, new TypeReference<Map<String, String>>() {
        });

        if (TextUtils.equals(method, "notification.onReady")) {
            onPageLoadFinished();
        }
    }

    private void onPageLoadFinished() {
        // The true flag makes fastjson keep insertion order, so the message serializes as jsonrpc,
        // method, id, params. id 1 tags this setValueProperty request.
        JSONObject param = new JSONObject(true);
        param.put("jsonrpc", "2.0");
        param.put("method", "setValueProperty");
        param.put("id", 1);
        JSONObject params = new JSONObject(true);
        params.put("value", mContent);
        params.put("limit", mMaxLength);
        param.put("params", params);

        // JavascriptInterface calls arrive off the UI thread, and WebView calls must run on it, so
        // the reply is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.callHandler("rpc", JSON.toJSONString(param));
            }
        });

    }

    /**
     * Sends "getValue" with id 100 and an empty params object. callHandler2 hands the page's reply
     * to the OnReturnValue callback as a JSONObject.
     */
    private void getContent() {
        JSONObject param = new JSONObject(true);
        param.put("jsonrpc", "2.0");
        param.put("method", "getValue");
        param.put("id", 100);
        JSONObject params = new JSONObject(true);
        param.put("params", params);

        mWebView.callHandler2("rpc", param.toJSONString(), new OnReturnValue<JSONObject>() {
            @Override
            public void onValue(JSONObject retValue) {
            }
        });

    }

}
