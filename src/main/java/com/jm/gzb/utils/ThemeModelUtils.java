/*
 * Adds theme, font-size and language query parameters to a URL, each only if the URL does not
 * already contain it. For example, a URL with no '?' gets '?' and then '&theme=', '&ftsize=' and
 * '&lng=', filled from the saved skin, the web font size and the chosen locale.
 */
package com.jm.gzb.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jm.gzb.data.LocalConfigs;

import java.util.Locale;

public class ThemeModelUtils {

    /*
     * 处理url，加上皮肤参数 字体大小
     */
    public static String replaceUrl(Context context,String url){
        StringBuilder finalResult = new StringBuilder();
        finalResult.append(url);
        if(!finalResult.toString().contains("?")){
            finalResult.append("?");
        }

        if (!finalResult.toString().contains("theme=")) {
            finalResult.append("&theme="+ LocalConfigs.getSkin(context));
        }
        if (!finalResult.toString().contains("&ftsize=")) {
            finalResult.append("&ftsize="+ WebTextSizeUtils.getFtsize(context));
        }

        if (!finalResult.toString().contains("lng=")) {
            Locale locale = LanguageUtils.getSuitableLocale(context);
            String lng = locale.toString();
            if (TextUtils.isEmpty(lng)) {
                lng = "zh-CN";
            } else {
                // Locale.toString uses underscores, so zh_TW becomes zh-TW; an empty string falls
                // back to zh-CN.
                lng = lng.replace('_', '-');
            }
            finalResult.append("&lng="+ lng);
        }
        return  finalResult.toString();
    }
}
