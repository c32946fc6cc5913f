/*
 * Answers device questions from android.os.Build: whether the manufacturer matches a name, what
 * the model and brand strings are, and whether the model equals one of the listed codes.
 * isCurvedDisplay and isWaterDropDisplay are derived only from those model groups.
 */
package com.jm.gzb.utils;

import android.os.Build;
import android.text.TextUtils;

import com.jm.toolkit.Log;

public class OSUtils {
    /**
     * Manufacturer names, meant for isOs, which compares them case-insensitively against
     * Build.MANUFACTURER.
     */
    public static final String XIAOMI = "xiaomi";
    public static final String MEIZU = "meizu";
    public static final String HUAWEI = "huawei";
    /**
     * Exact Build.MODEL values; the switches below match them case-sensitively, so only these
     * precise spellings count.
     */
    public static final String P20_1 = "EML-TL00";
    public static final String P20_2 = "EML-TL01";
    public static final String P20_3 = "EML-AL01";
    public static final String P20_4 = "EML-AL00";

    public static final String P30_1 = "ELE-TL00";
    public static final String P30_2 = "ELE-TL01";
    public static final String P30_3 = "ELE-AL01";
    public static final String P30_4 = "ELE-AL00";

    public static final String MATE_30_1 = "LIO-AL00";
    public static final String MATE_30_2 = "TAS-AL00";
    public static final String MATE_30_3 = "LIO-AN00";

    public static final String OPPO_R15_1 = "PAAT00";
    public static final String OPPO_R15_2 = "PAAM00"; // OPPO R15

    /**
     * 判断是否为某个 os
     */
    public static boolean isOs(String os)
    {
        // os must be non-null because equalsIgnoreCase is called on it, and letter case on either
        // side does not matter.
        String mosServer = Build.MANUFACTURER;
        if (os.equalsIgnoreCase(mosServer)) {
            return true;
        }
        return false;
    }

    /**
    * @Description 获取当前的系统型号
    * @return 系统型号
    */
    public static String getSystemModel() {
        return Build.MODEL; //系统型号
    }

    /**
    * @Description 获取手机品牌
    * @return 手机品牌
    */
    public static String getDeviceBrand() {
        return Build.BRAND;//手机品牌
    }

    /**
    * @Description 显示系统参数信息
    */
    private void showSystemParameter() {
        String TAG = "系统参数：";
        Log.e(TAG, "手机厂商：" + getDeviceBrand());
        Log.e(TAG, "手机型号：" + getSystemModel());
    }

    public static boolean isMate30() {
        // The empty check guards the switch, which would throw on a null string; isP20, isOppOR15
        // and isP30 repeat this pattern.
        String mode = getSystemModel();
        //no Mate30
        if (TextUtils.isEmpty(mode)) {
            return false;
        }
        switch (mode) {
            case MATE_30_1:
            case MATE_30_2:
            case MATE_30_3:
                return true;
            default:
                return false;
        }
    }

    public static boolean isP20() {
        String mode = getSystemModel();
        //no P20
        if (TextUtils.isEmpty(mode)) {
            return false;
        }
        switch (mode) {
            case P20_1:
            case P20_2:
            case P20_3:
            case P20_4:
                return true;
            default:
                return false;
        }
    }

    public static boolean isOppOR15() {
        String mode = getSystemModel();
        //no OPPO R15
        if (TextUtils.isEmpty(mode)) {
            return false;
        }
        switch (mode) {
            case OPPO_R15_1:
            case OPPO_R15_2:
                return true;
            default:
                return false;
        }
    }

    public static boolean isP30() {
        String mode = getSystemModel();
        //no P30
        if (TextUtils.isEmpty(mode)) {
            return false;
        }
        switch (mode) {
            case P30_1:
            case P30_2:
            case P30_3:
            case P30_4:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for the three MATE_30 codes.
     */
    public static boolean isCurvedDisplay() {
        if (isMate30()) {
            return true;
        }
        return false;
    }

    /**
     * True for the MATE_30, P20 and OPPO_R15 codes, while the P30 codes are not included.
     */
    public static boolean isWaterDropDisplay() {
        return isMate30() || isP20() || isOppOR15();
    }
}
