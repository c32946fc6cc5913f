package com.jm.gzb.ui.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dsbridge.CompletionHandler;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The JavaScript API of web apps (AppWebViewActivity, the main screen's web tabs): everything
 * JSToolkit offers, plus calls that drive the hosting screen through its IJsApiHandler (title bar,
 * buttons, extra menu items, minimise, close), a page's own handling of Back and Close, and the
 * file chooser of upload fields.
 */
public class JsAPI extends JSToolkit {
    public static final int REQUEST_FILE_CHOOSER = 0x4A53;

    /** A menu entry a page added; tapping it tells the page. */
    public static class ExtMenuItem {
        private final String id;
        private final String title;
        private final CompletionHandler<String> handler;

        ExtMenuItem(String id, String title, CompletionHandler<String> handler) {
            this.id = id;
            this.title = title;
            this.handler = handler;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void onClick() {
            JSONObject content = new JSONObject(true);
            content.put("id", id);
            JSONObject response = new JSONObject(true);
            response.put("content", content);
            handler.complete(response.toJSONString(), false);
        }
    }

    private IJsApiHandler mHandler;
    private final Map<String, ExtMenuItem> mExtraMenuItems = new LinkedHashMap<>();
    private CompletionHandler<String> mBackHandler;
    private CompletionHandler<String> mCloseHandler;
    private String mGoBackUrl;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    /** A call's argument as a map: a JSON object (or the first one in an array), nested values as JSON text. */
    public static Map<String, String> parseArgs(Object arg) {
        Map<String, String> out = new HashMap<>();
        if (arg == null) {
            return out;
        }
        Object parsed = JSON.parse(arg.toString());
        if (parsed instanceof JSONArray && !((JSONArray) parsed).isEmpty()) {
            parsed = ((JSONArray) parsed).get(0);
            if (parsed instanceof String) {
                parsed = JSON.parse((String) parsed);
            }
        }
        if (parsed instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) parsed).entrySet()) {
                Object v = e.getValue();
                out.put(e.getKey(), v == null ? null : (v instanceof String ? (String) v : JSON.toJSONString(v)));
            }
        }
        return out;
    }

    public void attachHandler(IJsApiHandler handler) {
        mHandler = handler;
        Context context = handler.activity();
        if (context == null && handler.fragment() != null) {
            context = handler.fragment().getContext();
        }
        initialize(context);
    }

    public void detachHandler() {
        shutdown();
        mHandler = null;
        mExtraMenuItems.clear();
        mBackHandler = null;
        mCloseHandler = null;
    }

    public Map<String, ExtMenuItem> getExtraMenuItems() {
        return mExtraMenuItems;
    }

    public String getGoBackUrl() {
        return mGoBackUrl;
    }

    /** A new page starts: what the old page set up no longer applies. */
    public void handleLoadStart() {
        boolean hadItems = !mExtraMenuItems.isEmpty();
        mExtraMenuItems.clear();
        mBackHandler = null;
        mCloseHandler = null;
        if (hadItems && mHandler != null) {
            mHandler.onCountOfMenuItemChange();
        }
    }

    /** Back pressed: true when the page handles it itself. */
    public boolean proxyWebBack() {
        if (mBackHandler == null) {
            return false;
        }
        mBackHandler.complete("{\"content\":{\"event\":\"back\"}}", false);
        return true;
    }

    /** Close tapped: true when the page handles it itself. */
    public boolean proxyWebClose() {
        if (mCloseHandler == null) {
            return false;
        }
        mCloseHandler.complete("{\"content\":{\"event\":\"close\"}}", false);
        return true;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    public void setUploadMessages(ValueCallback<Uri[]> uploadMessages) {
        mUploadMessages = uploadMessages;
    }

    /** Lets the user pick a file for the page's upload field. */
    public void handleFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent chooser = Intent.createChooser(intent, null);
        try {
            Fragment fragment = mHandler == null ? null : mHandler.fragment();
            Activity activity = mHandler == null ? null : mHandler.activity();
            if (fragment != null) {
                fragment.startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
            } else if (activity != null) {
                activity.startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
            } else {
                deliverFiles(null);
            }
        } catch (ActivityNotFoundException e) {
            deliverFiles(null);
        }
    }

    private void deliverFiles(Uri[] uris) {
        if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(uris);
            mUploadMessages = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uris == null || uris.length == 0 ? null : uris[0]);
            mUploadMessage = null;
        }
    }

    public void proxyActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                uris = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        deliverFiles(uris);
    }

    /** Permission results of the screen; no call of this API waits for one. */
    public void proxyOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private static String first(Object arg) {
        if (arg == null) {
            return "";
        }
        try {
            List<String> args = parseListArgs(arg);
            return args.isEmpty() ? "" : args.get(0);
        } catch (RuntimeException e) {
            // a single value, not a list
            return arg.toString();
        }
    }

    private static int intArg(Object arg) {
        try {
            return Integer.parseInt(first(arg).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void ok(CompletionHandler<String> handler) {
        handler.complete("{\"result\":{}}");
    }

    /** ["1"]: show the native title bar (the argument says whether its main action button shows). */
    @JavascriptInterface
    public void GzbShowBar(Object arg, CompletionHandler<String> handler) {
        if (mHandler != null) {
            mHandler.showBar(intArg(arg));
        }
        ok(handler);
    }

    @JavascriptInterface
    public void GzbHideBar(Object arg, CompletionHandler<String> handler) {
        if (mHandler != null) {
            mHandler.hideTitle();
        }
        ok(handler);
    }

    /** ["#RRGGBB"] */
    @JavascriptInterface
    public void GzbSetBarColor(Object arg, CompletionHandler<String> handler) {
        try {
            if (mHandler != null) {
                mHandler.setBarColor(Color.parseColor(first(arg)));
            }
            ok(handler);
        } catch (IllegalArgumentException e) {
            handler.complete("{\"error\":{\"code\":-1,\"message\":\"bad colour\"}}");
        }
    }

    @JavascriptInterface
    public void GzbSetTitle(Object arg, CompletionHandler<String> handler) {
        if (mHandler != null) {
            mHandler.setWebTitle(first(arg));
        }
        ok(handler);
    }

    /** ["0"|"4"|"8"]: View visibility of the More, Close or Back button. */
    @JavascriptInterface
    public void GzbSetMoreButtonVisible(Object arg, CompletionHandler<String> handler) {
        if (mHandler != null) {
            mHandler.setMoreButtonVisible(intArg(arg));
        }
        ok(handler);
    }

    @JavascriptInterface
    public void GzbSetCloseButtonVisible(Object arg, CompletionHandler<String> handler) {
        if (mHandler != null) {
            mHandler.setCloseButtonVisible(intArg(arg));
        }
        ok(handler);
    }

    @JavascriptInterface
    public void GzbSetBackButtonVisible(Object arg, CompletionHandler<String> handler) {
        if (mHandler != null) {
            mHandler.setBackButtonVisible(intArg(arg));
        }
        ok(handler);
    }

    /** {"refresh":true,"copyUrl":true,"share":false,"openWithBrowser":true}: the built-in menu items. */
    @JavascriptInterface
    public void GzbSetMenuItems(Object arg, CompletionHandler<String> handler) {
        Map<String, String> m = parseArgs(arg);
        if (mHandler != null) {
            if (m.containsKey("refresh")) {
                mHandler.showRefreshMenuItem(Boolean.parseBoolean(m.get("refresh")));
            }
            if (m.containsKey("copyUrl")) {
                mHandler.showCopyUrlMenuItem(Boolean.parseBoolean(m.get("copyUrl")));
            }
            if (m.containsKey("share")) {
                mHandler.showShareMenuItem(Boolean.parseBoolean(m.get("share")));
            }
            if (m.containsKey("openWithBrowser")) {
                mHandler.showOpenWidthBrowserMenuItem(Boolean.parseBoolean(m.get("openWithBrowser")));
            }
        }
        ok(handler);
    }

    /** {"id":..,"title":..}: adds a menu item; the handler is answered on every tap. */
    @JavascriptInterface
    public void GzbAddMenuItem(Object arg, CompletionHandler<String> handler) {
        Map<String, String> m = parseArgs(arg);
        String id = m.get("id");
        String title = m.get("title");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title)) {
            handler.complete("{\"error\":{\"code\":-1,\"message\":\"id and title needed\"}}");
            return;
        }
        mExtraMenuItems.put(id, new ExtMenuItem(id, title, handler));
        if (mHandler != null) {
            mHandler.onCountOfMenuItemChange();
        }
    }

    @JavascriptInterface
    public void GzbRemoveMenuItem(Object arg, CompletionHandler<String> handler) {
        String id = parseArgs(arg).get("id");
        if (mExtraMenuItems.remove(id) != null && mHandler != null) {
            mHandler.onCountOfMenuItemChange();
        }
        ok(handler);
    }

    /** The page handles Back itself; its handler is answered on every Back. */
    @JavascriptInterface
    public void GzbListenBack(Object arg, CompletionHandler<String> handler) {
        mBackHandler = handler;
    }

    @JavascriptInterface
    public void GzbListenClose(Object arg, CompletionHandler<String> handler) {
        mCloseHandler = handler;
    }

    /** ["url"]: the address the page goes back to; also shrinks the web app to the floating window. */
    @JavascriptInterface
    public void GzbMinimize(Object arg, CompletionHandler<String> handler) {
        mGoBackUrl = first(arg);
        if (mHandler != null) {
            mHandler.minimize(mGoBackUrl);
        }
        ok(handler);
    }

    @JavascriptInterface
    public void GzbSetGoBackUrl(Object arg, CompletionHandler<String> handler) {
        mGoBackUrl = first(arg);
        ok(handler);
    }

    @JavascriptInterface
    public void GzbExitWebApp(Object arg, CompletionHandler<String> handler) {
        if (mHandler != null) {
            mHandler.exitWebApp();
        }
        ok(handler);
    }
}
