/*
 * Holds distinct integer request codes, so each permission or settings result can be matched to
 * the request that started it.
 */
package com.velreren.gzbx.permission;

public class PermissionCode {


    public static final int REQUEST_CODE_SHARE_PERMISSION = 10011;
    public static final int PERMISSIONS_INSTALL_PACKAGES_CODE = 10012;// 请求需要安装包请求码
    public static final int PERMISSIONS_REQUEST_CODE_NOTIFICATION = 10013;// 请求提醒权限
    public static final int PERMISSIONS_REQUEST_CODE_RECORD_AUDIO = 10014;// 请求录音权限
    public static final int PERMISSIONS_REQUEST_OVERLAY_PERMISSION = 10015;//请求悬浮窗权限
}
