/*
 * Applies the saved language and text-size settings to an app context. initAppUiMode reads the
 * skin, text size and locale, and passes a numeric language code to the toolkit's privacy manager.
 * It then sets the locale, a computed density and a font scale on the resources' configuration. On
 * Android N and above, the method returns a new context built by createConfigurationContext. Below
 * N, it updates the existing resources in place and returns the same context. The static
 * OsDensityDpi keeps the first density seen before any override.
 */
package com.jm.gzb.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.RequiresApi;

import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.data.UiSize;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;

import java.util.Locale;

public class UIModeUtils {

    public static final String TAG = "UIModeUtils";

    /**
     * 初始化APP UI模式 主题+字体大小+语言
     *
     * @param context
     * @return
     */
    public static Context initAppUiMode(Context context) {

        /**
         * 获取新主题
         */
        String skin = LocalConfigs.getSkin(context);

        // Only logged here; setTextSizeToConfiguration reads the setting again through
        // UISizeUtils.
        int textSizeType = LocalConfigs.getTextSize(context);

        Locale locale = LocalConfigs.getLanguage(context);
        Log.d(TAG, "UIModeUtils skin:" + skin + "/textSizeType:" + textSizeType+ "/locale:" + locale.toString());
        // zh_TW maps to 1, en_US maps to 2, and every other locale maps to 0.
        int language = 0;
        if (locale.toString().equals("zh_TW")) {
            language = 1;
        } else if (locale.toString().equals("en_US")) {
            language = 2;
        }
        JMToolkit.instance().getPrivacyManager().setCustomLanguage(language, null);

        // 判断Android 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(TAG, "7.0及以上");
            return createConfiguration(context, locale);
        } else {
            Log.d(TAG, "7.0以下");
            updateConfiguration(context, locale);
            return context;
        }
    }

    /**
     * 更新UI配置 7.0及以上使用的API不相同
     *
     * @param context
     * @param locale
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static Context createConfiguration(Context context, Locale locale) {

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();

        configuration.setLocale(locale);

        setTextSizeToConfiguration(context, configuration);

        return context.createConfigurationContext(configuration);
    }

    /**
     * 更新UI配置 7.0以下使用该方法
     *
     * @param context
     * @param locale
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void updateConfiguration(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        // app语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        setTextSizeToConfiguration(context, configuration);

        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Filled the first time setTextSizeToConfiguration runs, from the configuration's density
     * before it is overwritten, and kept from then on.
     */
    public static int OsDensityDpi = 0;

    /**
     * 设置字体大小配置
     *
     * @param configuration
     */
    private static void setTextSizeToConfiguration(Context context, Configuration configuration) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        UiSize uiSize = UISizeUtils.getUiSize(context);
        // 目标比例
        int widthPixels = displayMetrics.widthPixels;
        // Uses the shorter side, so portrait and landscape give the same density.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            widthPixels = displayMetrics.heightPixels;
        }

        // Float division keeps the fraction. For example, 1080/360 = 3,
        // 1440/360 = 4 and 1000/360 = 2.78.
        float targetDensity = widthPixels / 360f;

        // 修改屏幕密度
        Log.d(TAG, "uiSize.viewProportion:" + uiSize.viewProportion);
        // For a 1080-pixel short side, 160 × 3 × 1.0 gives 480 at the default size. The
        // extra-large proportion of 1.12 gives 537.6, which is truncated to 537.
        int targetDensityDpi = (int) (160 * targetDensity * uiSize.viewProportion);

        Log.d(TAG, "targetDensity:" + targetDensity);
        Log.d(TAG, "targetDensityDpi:" + targetDensityDpi);

        Log.d(TAG, "densityDpi:" + configuration.densityDpi);

        if (OsDensityDpi == 0) {
            OsDensityDpi = configuration.densityDpi;
            Log.d(TAG, "OsDensityDpi:" + OsDensityDpi);
        }

        configuration.densityDpi = targetDensityDpi;

        // 自定义字体大小
        configuration.fontScale = uiSize.fontScale;
    }
}
