/*
 * Answers WPS install and version queries by looking up package info for WpsConfig.wpsPackage. It
 * hands download prompting to WpsDownloader and returns a fixed SDK version string.
 */
package cn.norvavio.moffice.sdk.api.impl;

import app.launch.WpsDownloader;

import sdk.core.WpsConfig;
import sdk.core.WpsInstallChecker;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.norvavio.moffice.sdk.api.common.SdkApplication;

public class SdkApplicationImpl implements SdkApplication {

    @Override
    public int getWpsVersionCode(Context context) {
        PackageInfo info = WpsInstallChecker.getPackageInfo(context, WpsConfig.wpsPackage);
        // A null lookup means WPS is not installed, so the version code is 0, the name is null and
        // isInstallWps returns false.
        return info != null ? info.versionCode : 0;
    }

    @Override
    public String getWpsVersionName(Context context) {
        PackageInfo info = WpsInstallChecker.getPackageInfo(context, WpsConfig.wpsPackage);
        return info != null ? info.versionName : null;
    }

    @Override
    public boolean isInstallWps(Context context) {
        PackageInfo info = WpsInstallChecker.getPackageInfo(context, WpsConfig.wpsPackage);
        return info != null;
    }

    @Override
    public void downloadWps(Context context) {
        WpsDownloader.download(context, WpsConfig.wpsPackage);
    }

    @Override
    public String getSdkVersionName() {
        // A constant literal, independent of the installed WPS.
        return "1.1.1";
    }

    @Override
    public String getWpsPackageName() {
        return WpsConfig.wpsPackage;
    }

}
