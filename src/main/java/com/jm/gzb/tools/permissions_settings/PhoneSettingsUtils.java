/*
 * Loads the PhoneSettings.txt asset, parses it as PhoneSettings JSON and picks the entry for this
 * device's Build.BRAND and SDK level. If no entry matches, it falls back to the first entry whose
 * brand is "other".
 */
package com.jm.gzb.tools.permissions_settings;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dsbridge.Utils;
import com.jm.toolkit.Log;

/**
 * 每部手机设置向导信息工具类
 */
public class PhoneSettingsUtils {
    private static String TAG = "PhoneSettingsUtils";

    /**
     * 获取本机对应的QA
     * @param context context
     * @return QA的实体类
     */
    public static PhoneSettingBean getPhoneSettingBeanFromJSON(Context context) {
        String phoneBrand = Build.BRAND;
        int phoneVersion = Build.VERSION.SDK_INT;

        PhoneSettingBean otherBean = null; // 品牌都不匹配情况下的其他手机对应的QA
        PhoneSettingBean phoneSettingBean = null; // 最终返回的QA

        Log.d(TAG, "Build.BRAND-->" + phoneBrand);
        Log.d(TAG, "Build.VERSION-->" + phoneVersion);

        // 读取json文件
        String json = Utils.assetFile2Str(context, "PhoneSettings.txt");
        // An empty asset or a null parse result ends the lookup with null, before any fallback
        // applies.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        PhoneSettings phoneSettings = JSON.parseObject(json, PhoneSettings.class);
        if (phoneSettings == null) {
            return null;
        }
        for (PhoneSettingBean bean : phoneSettings.getBeans()) {
            if (otherBean == null && TextUtils.equals("other", bean.getBrand())) {
                otherBean = bean;
            }
            String systemVersionStr = bean.getSystemVersion();
            // Brands match case-insensitively. An exact SDK match stops the loop at once, while a
            // versionless entry is only a candidate that a later versionless entry replaces. For
            // example, entries "" and "29" for one brand give the second on SDK 29 and the first
            // on SDK 28. A non-numeric version throws NumberFormatException.
            if (TextUtils.equals(phoneBrand.toLowerCase(), bean.getBrand().toLowerCase())) {
                if (!TextUtils.isEmpty(systemVersionStr)
                        && Integer.valueOf(systemVersionStr) == phoneVersion) { // 存在版本号，并且等于本机版本
                    phoneSettingBean = bean;
                    break;
                } else if (TextUtils.isEmpty(systemVersionStr)) { // 不存在版本号
                    phoneSettingBean = bean;
                }
            }
        }
        if (phoneSettingBean == null) {
            return otherBean;
        } else {
            return phoneSettingBean;
        }
    }
}
