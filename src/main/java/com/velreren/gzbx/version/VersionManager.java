/*
 * Launches the package installer for a downloaded APK. When Android O or later denies installing
 * unknown apps, it keeps the APK path and opens the per-app settings screen. Once the activity
 * passes that screen's result to onRequestInstallPermission, it posts the path on the default
 * EventBus so a subscriber can retry. The path lives on the enum's single instance.
 */
package com.velreren.gzbx.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.permission.PermissionCode;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public enum VersionManager {
    INSTANCE;

    /**
     * Set by each call that records a path, and read when the result event is posted.
     */
    private String downloadedFilePath;
    private boolean isDownloading;

    private static final String TAG = "VersionManager";

    public void initialize() {

    }

    /**
     * Returns false without launching anything when the permission is missing, keeping the path
     * for a retry.
     */
    public boolean installApkByNative(Context context, File file){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                downloadedFilePath = file.getAbsolutePath();
                return false;
            }
        }
        Uri uri = Uri.fromFile(file);
        Context newContext = context;

        // getUriForFile throws unless a provider with this authority covers the file's directory.
        Uri apkUri = FileProvider.getUriForFile(newContext, newContext.getPackageName() + ".fileprovider", file);

        Intent intent = new Intent();
        // Needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 授予安装器读写该Uri的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        newContext.startActivity(intent);
        return true;
    }

    /**
     * Keeps the path even when permission already exists; below API 26 the result is always true.
     */
    public boolean canRequestPackageInstalls(Context context, String downloadedFilePath) {
        this.downloadedFilePath = downloadedFilePath;
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    public void returnInstallPermissionSettingPage(Activity activity) {
        MyLog.d(TAG, "[Native-Main-Permission-#-VersionManager.returnInstallPermissionSettingPage]");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent =
                    new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            // The result comes back to this activity with this request code.
            activity.startActivityForResult(intent, PermissionCode.PERMISSIONS_INSTALL_PACKAGES_CODE);
        } else {
            MyLog.d(TAG, "[Native-Main-Permission-#-VersionManager.returnInstallPermissionSettingPage] error");
        }
    }

    /**
     * The posted path is null if no path was recorded.
     */
    public void onRequestInstallPermission(int resultCode) {
        EventBus.getDefault().post(new OnRequestInstallPermissionEvent(resultCode, downloadedFilePath));
    }

    public static VersionManager getInstance() {
        return INSTANCE;
    }

}
