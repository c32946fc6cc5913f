package com.jm.gzb.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

/** Intents the app starts: its web view, links in the browser, SMS, accessibility settings. */
public class IntentUtils {

    public static Intent openWebView(Context context, Class<?> webActivity, Bundle extras) {
        Intent intent = new Intent(context, webActivity);
        if (extras != null) {
            // the web view reads its arguments as one bundle under this key
            intent.putExtra(com.jm.gzb.base.AppConstant.WEBVIEW_BUNDLE, extras);
        }
        return intent;
    }

    /** Opens the link in the browser (a link without a scheme is taken as http). */
    public static Intent openLink(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent sendSms(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", body);
        return intent;
    }

    public static Intent openAccessibility() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** True when one of this app's accessibility services is switched on. */
    public static boolean isAccessibilitySettingsOn(Context context) {
        int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String s : services.split(":")) {
            if (s.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }
}
