/*
 * Turns a stored JSON string into a watermark configuration and fills a container with rotated
 * rows of watermark text. setWaterMarkString stores the string, getWaterMarkConfig parses it, and
 * buildWaterMark takes the resulting config and the parent layout. Separately, setWindowSecure
 * turns an Activity window's FLAG_SECURE on or off and records the state in mIsSecure, so
 * initWindowSecure can reapply it to another Activity.
 */
package com.velreren.gzbx.watermark;

import static android.view.WindowManager.LayoutParams.FLAG_SECURE;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.velreren.gzbx.logger.MyLog;
import com.syvitec.utils.DensityUtils;

public class WaterMarkUtils {

    private static final String TAG = "WaterMarkUtils";


    /**
     * 隐私保护模式：防止录屏
     */
    public static boolean sSecureEnabled;
    /**
     * Last state passed to setWindowSecure; it starts false, so initWindowSecure leaves windows
     * unsecured until a secure state is requested.
     */
    public static boolean mIsSecure = false;
    public static String sWaterMarkString;

    public static boolean getSecureEnabled() {
        return sSecureEnabled;
    }

    public static void setSecureEnabled(boolean secureEnabled) {
        MyLog.i(TAG, "setSecureEnabled:" + secureEnabled);
        sSecureEnabled = secureEnabled;
    }


    /**
     * get water mark configuration if needed
     */
    public static WaterMarkCfg getWaterMarkConfig(Context context) {
        try {
            if (!TextUtils.isEmpty(getWaterMarkString())) {
                // A parse failure, or a null result that fails on setSpace, lands in the catch
                // below and returns null; an empty string also returns null.
                WaterMarkCfg cfg = JSON.parseObject(getWaterMarkString(), WaterMarkCfg.class);
                cfg.setSpace(DensityUtils.dip2px(context, cfg.getSpace()));
                return cfg;
            } else {
                MyLog.i(TAG, "waterMark is disabled");
                return null;
            }
        } catch (Exception e) {
            MyLog.e(TAG, "CAN NOT PARSE WATER MARK, config:" + getWaterMarkString(), e);
            return null;
        }
    }

    public static String getWaterMarkString() {
        return sWaterMarkString;
    }

    public static void setWaterMarkString(String sWaterMarkString) {
        WaterMarkUtils.sWaterMarkString = sWaterMarkString;
    }

    public static void buildWaterMark(Activity context, WaterMarkCfg cfg, ViewGroup parentLayout) {
        if (cfg != null && cfg.isEnable() &&
                !cfg.isBlankCfg()
        ) {
            // Clearing first keeps repeated calls from stacking rows on top of each other.
            parentLayout.removeAllViews();
            /**屏幕宽度*/
            int mScreenW = DensityUtils.getScreenW(context);
            /**屏幕高度*/
            int mScreenH = DensityUtils.getScreenH(context);
            float wmUnitSpace = cfg.getFontSize() + cfg.getSpace();
            // Example: a 1080 by 1920 px screen with fontSize 14 and space 40 px gives a unit of
            // 54 and wmNum of 55. The loop then adds 54 rows, each shifted down 54 px more than
            // the one before.
            int wmNum = (int) ((mScreenH + mScreenW) / wmUnitSpace);
            for (int i = 0; i < wmNum - 1; i++) {
                WaterMarkTextView deepWmTV = new WaterMarkTextView(context);
                deepWmTV.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                deepWmTV.refreshWmText(cfg);



                /**配置水印字体的颜色*/
                if (i % 2 == 0) {
                    deepWmTV.setTextColor(Color.parseColor(cfg.getDarkColor()));
                } else {
                    deepWmTV.setTextColor(Color.parseColor(cfg.getColorLight()));
                }

                // Alpha is applied only strictly between 0 and 1; a value of 1 or more leaves the
                // view at its default alpha.
                if (cfg.getAlpha() > 0 && cfg.getAlpha() < 1) {
                    deepWmTV.setAlpha(cfg.getAlpha());
                }

                // TextView.setTextSize(float) takes sp, so a font size of 14 becomes 13.44 sp
                // after scaling by 360/375.
                deepWmTV.setTextSize(cfg.getFontSize() * 360f / 375f);
                RotateLinearLayout llLayout = new RotateLinearLayout(context);
                llLayout.setOrientation(LinearLayout.HORIZONTAL);
                llLayout.setBackgroundColor(Color.TRANSPARENT);
                llLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                /**angle为负数时需要转为正数*/
                llLayout.setDegrees(Math.abs(cfg.getAngle()) == cfg.getAngle() ? cfg.getAngle() : cfg.getAngle() + 360);
                llLayout.setTranslate(wmUnitSpace * (i+1));

                llLayout.addView(deepWmTV);
                parentLayout.addView(llLayout);

            }
        }

    }

    /**
     * according to config, set secure screen or not, preventing screen shot at the same time
     * @param context window host
     * @param mIsSecure secure status
     */
    public static void setWindowSecure(Activity context, boolean mIsSecure) {
        WaterMarkUtils.mIsSecure = mIsSecure;
        if (mIsSecure) {
            // The flag is added or cleared only when the window's current FLAG_SECURE bit differs
            // from the requested state.
            if ((context.getWindow().getAttributes().flags & FLAG_SECURE) == 0) {
                context.getWindow().addFlags(FLAG_SECURE);
            }
        } else {
            if ((context.getWindow().getAttributes().flags & FLAG_SECURE) != 0) {
                context.getWindow().clearFlags(FLAG_SECURE);
            }
        }
    }

    public static void initWindowSecure(Activity context) {
        setWindowSecure(context, mIsSecure);
    }

}
