package com.jm.gzb.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.io.File;

/** Clears what web pages left: cookies, web storage and the web view cache. */
public class HtmlTools {
    public static void cleanAll(Context context) {
        try {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
        } catch (Throwable ignored) {
            // no web view on this device
        }
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        FileUtils.deleteFile(new File(context.getCacheDir(), "webviewCache"));
        FileUtils.deleteFile(new File(context.getCacheDir(), "org.chromium.android_webview"));
    }
}
