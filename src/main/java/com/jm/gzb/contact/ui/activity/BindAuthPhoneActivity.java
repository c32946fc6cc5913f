/*
 * Hosts a web page for rebinding the user's phone number and answers its JSON-RPC style calls
 * through a DWebView bridge. The page calls rpc with an id, a method name and a JSON params
 * string. rpc dispatches on the method to local checks, each building a JSON-RPC 2.0 reply that
 * carries either a result or an error object and returns it through the completion handler. When
 * the page reports it is ready, the activity pushes the mobile number from the launching intent to
 * the page by calling the page's rpc handler.
 */
package com.jm.gzb.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dsbridge.CompletionHandler;
import com.dsbridge.DWebView;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.ui.browser.JsAPI;
import com.jm.gzb.ui.browser.JsResponseBuilder;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.ThemeModelUtils;

import java.util.Map;

public class BindAuthPhoneActivity extends GzbBaseActivity {
    /**
     * Intent extra key for the currently bound mobile number, read back in onCreate and compared
     * against in rebindMobile.
     */
    public static String MOBILE = "MOBILE";

    private DWebView mWebView;
    private String mMobile;

    public static void startActivity(Context context, String mobile) {
        Intent intent = new Intent(context, BindAuthPhoneActivity.class);
        intent.putExtra(MOBILE, mobile);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_auth_phone);
        mMobile = getIntent().getStringExtra(MOBILE);
        initViews();
    }

    private void initViews() {
        mWebView = (DWebView) findViewById(R.id.webView);
        String url = ThemeModelUtils.replaceUrl(this, getString(R.string.web_pages_host) + "/bind-phone.html");
        mWebView.loadUrl(url);
        // Registers this activity's @JavascriptInterface methods with the bridge under the default
        // namespace, so the page can call rpc.
        mWebView.addJavascriptObject(this, null);
    }

    @JavascriptInterface
    public void rpc(Object arg, CompletionHandler<String> handler) {
        Map<String, String> map = JsAPI.parseArgs(arg);

        String id = map.get("id");
        String method = map.get("method");
        String paramsStr = map.get("params");
        Map<String, String> params = JSON.parseObject(paramsStr, new TypeReference<Map<String, String>>() {
        });

        if (TextUtils.equals(method, "notification.onReady")) {
            onPageLoadFinished();
        } else if (TextUtils.equals(method, "rebindMobile")) {
            rebindMobile(id, params, handler); // 重新绑定手机
        } else if (TextUtils.equals(method, "verifyCode")) {
            verifyCode(id, params, handler); // 验证验证码，以判断手机号是否存在
        } else if (TextUtils.equals(method, "verifyPassword")) {
            verifyPassword(id, params, handler); // 验证密码
        }
    }

    private void onPageLoadFinished() {
        // The true flag makes an ordered JSONObject, so keys serialize in insertion order. The id
        // is fixed at 1 because this is a push from native code to the page, not a reply.
        final JSONObject request = new JSONObject(true);
        request.put("jsonrpc", "2.0");
        request.put("method", "setMobileNumber");
        request.put("id", 1);
        JSONObject paramsObj = new JSONObject(true);
        paramsObj.put("mobile", mMobile);
        request.put("params", paramsObj);

        // callHandler touches the WebView, which has to happen on the UI thread, but this method
        // is reached from rpc on the bridge thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.callHandler("rpc", JSON.toJSONString(request));
            }
        });
    }

    // 重新绑定手机
    private void rebindMobile(String id, Map<String, String> params, CompletionHandler<String> handler) {
        // Checks run in order: an empty number gives error -2, a number equal to the one passed at
        // launch gives -1, and anything else succeeds. For example, if the activity was launched
        // with "123" and the page sends "123", the reply carries code -1.
        String mobile = params.get("mobile");

        JSONObject request = new JSONObject(true);
        request.put("jsonrpc", "2.0");
        // The id is echoed back only when the page supplied one, so the page can match each reply
        // to its request.
        if (id != null) {
            request.put("id", id);
        }
        if (TextUtils.isEmpty(mobile)) { // 手机号码为空，给出异常提示
            JSONObject error = new JSONObject(true);
            error.put("code", -2);
            error.put("message", getString(R.string.qx_progresshud_namecannotempty));
            request.put("error", error);
        } else if (mobile.equals(mMobile)) { // 用户输入的手机号码与现在重新绑定的手机号码相同，给出异常提示
            JSONObject error = new JSONObject(true);
            error.put("code", -1);
            error.put("message", getString(R.string.bind_mobile_num_is_same));
            request.put("error", error);
        } else {
            request.put("result", "success");
        }
        handler.complete(JSON.toJSONString(request));
    }

    // 验证密码
    private void verifyPassword(String id, Map<String, String> params, CompletionHandler<String> handler) {
        String password = params.get("password");

        JSONObject request = new JSONObject(true);
        request.put("jsonrpc", "2.0");
        if (id != null) {
            request.put("id", id);
        }
        // Succeeds only for a non-empty entry equal to the password stored by LocalConfigs; an
        // empty entry fails whatever is stored.
        if (!TextUtils.isEmpty(password) && password.equals(LocalConfigs.getUserPassword(this))) { // 与登录时保存的密码比对
            request.put("result", "success");
        } else {
            JSONObject error = new JSONObject(true);
            error.put("code", -1);
            error.put("message", getString(R.string.error_password));
            request.put("error", error);
        }
        handler.complete(JSON.toJSONString(request));
    }

    // 验证验证码，以判断手机号是否存在
    private void verifyCode(String id, Map<String, String> params, CompletionHandler<String> handler) {
        String code = params.get("code");

        // Unlike the other handlers, this reply is built with JsResponseBuilder. Success is
        // reported only when the code equals the fixed string "6666"; any other code gets error -1
        // with the not-exist message.
        JsResponseBuilder builder = JsResponseBuilder.get().setId(id);
        if (code.equals("6666")) { // 手机号存在
            builder.setSuccess();
        } else {
            builder.setError(-1, getString(R.string.bind_mobile_does_not_exist));
        }
        handler.complete(builder.build());
    }
}
