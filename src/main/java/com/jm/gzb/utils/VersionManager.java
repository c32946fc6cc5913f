/*
 * Checks a server-supplied VersionInfo and, when it reports a newer build, shows a non-cancelable
 * dialog with the version, an upgrade tip and the change log, and choosing upgrade starts an APK
 * download. The download path first builds a custom-layout notification into shared fields, then
 * streams the file to the temp directory and redraws that one notification whenever progress
 * changes. On success the APK's package name and signatures are checked against the installed app
 * before the system installer is launched. On failure the notification switches to an error
 * layout. A single lazily created instance holds all of this notification state.
 */
package com.jm.gzb.utils;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.syvitec.utils.AndroidVersion;
import com.jm.gzb.R;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.okhttp.ITransferListener;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.version.entity.VersionInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

public class VersionManager {
    private static final String TAG = VersionManager.class.getSimpleName();

    public static final String DOWNLOAD_NEW_VERSION_CHANNEL = "DownloadNewVersion";

    /**
     * Set by initNotification and reused by every transfer callback of the current download; each
     * new download rebuilds them.
     */
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private NotificationCompat.Builder mBuild;
    /**
     * Last percentage posted to the notification, reset to 0 by onStart so that repeated values
     * can be skipped.
     */
    private int lastProgress;

    /**
     * Progress updates, the failure view and the final cancel all address this one notification
     * id, so each replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 18;

    static VersionManager versionManager;

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static VersionManager instance() {
        if (versionManager == null) {
            versionManager = new VersionManager();
        }
        return versionManager;
    }

    /**
     * 检测版本升级
     */
    public void showVersionAlertAndDownload(final Context context, final VersionInfo vesionInfo) {
        // Only a newer version offers an upgrade; otherwise the user just sees a dialog saying no
        // update is needed.
        if (vesionInfo.isNewerVersion()) {
            //有新版本
            showHasNewVerAlert(context, vesionInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //立即升级操作
                    download(context, vesionInfo.getVersion(), vesionInfo.getUrl());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // The helper's result is shown only when it is non-null.
            Dialog dialog = GzbDialogUtils.createCommonDialog(context, context.getResources().getString(R.string.about_us_update_no_need_update), true, null);
            if(dialog != null){
                dialog.show();
            }
        }
    }


    /**
     * Builds and shows the upgrade dialog, handing the pressed action button's view to the
     * matching listener; a null listener is skipped.
     */
    private Dialog showHasNewVerAlert(Context context, VersionInfo versionInfo,
                                      final View.OnClickListener positiveClickListener,
                                      final View.OnClickListener negativeClickListener) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_newversion, null);

        ((TextView) customView.findViewById(R.id.version_text)).setText(versionInfo.getVersion());
        ((TextView) customView.findViewById(R.id.version_text)).setTextColor(ContextCompat.getColor(context, R.color.red_ffa00000));

        TextView upgrade_tips = (TextView) customView.findViewById(R.id.force_tips);
        int negativeTextResId ;
        // getExtControl() must be non-null here; "force" changes only the tip text and labels the
        // negative button cancel instead of update-later, and the dialog is otherwise the same.
        if (versionInfo.getExtControl().equals("force")) {
            upgrade_tips.setText(R.string.about_us_update_need_to_download_updates);
            upgrade_tips.setVisibility(View.VISIBLE);

            negativeTextResId = R.string.cancel;
        } else {
            upgrade_tips.setText(R.string.about_us_update_now);
            upgrade_tips.setVisibility(View.VISIBLE);
            negativeTextResId = R.string.qx_updatelater;
        }

        List<String> tips = versionInfo.getVersionLogs();
        StringBuilder showTipsBuilder = new StringBuilder();
        // getVersionLogs() must be non-null; an empty list shows a placeholder string instead of
        // the log.
        if (tips.isEmpty()) {
            showTipsBuilder.append(context.getResources().getString(R.string.no_version_log));
        } else {
            for (String tip : tips) {
                showTipsBuilder.append(tip);
                showTipsBuilder.append("\n");
            }
            // Drops the trailing separator: logs ["a","b"] build "a\nb\n" and end as "a\nb"; the
            // list is non-empty here, so a newline is always found.
            showTipsBuilder.deleteCharAt(showTipsBuilder.lastIndexOf("\n"));
        }
        ((TextView) customView.findViewById(R.id.tip)).setText(showTipsBuilder.toString());

        //  使用MaterialDialog实现
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(R.string.about_us_update_new_version_detected)
                .customView(customView, false)
                .positiveText(R.string.qx_updatenow)
                .negativeText(negativeTextResId)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    // Because the dialog is built with cancelable(false), only its buttons close
                    // it; positive hands its button view to the listener, which here starts the
                    // download.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (positiveClickListener != null) {
                            View view = dialog.getActionButton(DialogAction.POSITIVE);
                            positiveClickListener.onClick(view);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        if (negativeClickListener != null) {
                            View view = dialog.getActionButton(DialogAction.NEGATIVE);
                            negativeClickListener.onClick(view);
                        }
                        // Negative closes the dialog itself after notifying the listener.
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();

        return dialog;
    }


    /**
     * Starts an asynchronous download of the APK to a fixed temp-file path and drives the
     * notification from the transfer callbacks.
     */
    private void download(final Context context, final String mVersion, final String mDownloadUrl) {
        // Must run before the transfer starts, because every callback dereferences mNotification
        // and mNotificationManager.
        initNotification(context);

        // Every download targets the same gzb.apk path in the temp directory.
        String mFileName = "gzb.apk";
        File fileDirectory = AppDirectory.getTempDirectory();
        final File storeFile = new File(fileDirectory, mFileName);

        OkHttpUtils.downloadFile(mDownloadUrl, storeFile.getAbsolutePath(), new ITransferListener() {
            @Override
            public void onStart() {
                Log.e(TAG, "onStart");
                lastProgress = 0;
                mNotification.contentView.setProgressBar(R.id.progressbar_load, 100, 0, false);
            }

            @Override
            public synchronized void onProgress(int progress) {
                Log.e(TAG, "progress" + progress);
                // Skips only exact repeats, since the difference is then 0: after 42, another 42
                // returns early while 43 redraws, and the first 0 after onStart is skipped as
                // well.
                if (lastProgress == progress
                        && (progress - lastProgress) < 5) {
                    Log.e(TAG, "return");
                    return;
                }
                lastProgress = progress;

                // RemoteViews edits reach the status bar only through the notify call below, which
                // reposts the whole notification.
                mNotification.contentView.setTextViewText(R.id.upgrade_version, context.getResources().getString(R.string.workbal) + " " + mVersion);
                mNotification.contentView.setProgressBar(R.id.progressbar_load, 100, progress, false);
                mNotification.contentView.setTextViewText(R.id.txtview_title, progress + "%");
                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
            }

            @Override
            public void onSuccess(Response response, File file) {
                Log.e(TAG, "onSuccess");

                // Installs through the application context, then removes the progress
                // notification.
                installApk(context.getApplicationContext(), file.getAbsoluteFile());
                mNotificationManager.cancel(NOTIFICATION_ID);
            }

            @Override
            public void onFailed(Exception e) {
                Log.e(TAG, "onFailed");
                // Swaps the whole content view for the failure layout and reposts it under the
                // same id.
                mNotification.contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.layout_upgrade_download_failed);
                mNotification.contentView.setTextViewText(R.id.show_failedReason, context.getString(R.string.retry_large_image));

                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
            }
        });
    }

    /**
     * Builds the progress notification from a custom RemoteViews layout; tapping it opens
     * MainActivity.
     */
    private void initNotification(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.layout_upgrade_dl);

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        mBuild = new NotificationCompat.Builder(context.getApplicationContext());
        // From Android O the builder is recreated with a channel id and auto-cancel; earlier
        // releases keep the channel-less builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuild = new NotificationCompat.Builder(context.getApplicationContext(), "JM_CHANNEL_ID");
            mBuild.setAutoCancel(true);
        }
        mBuild.setContent(contentView)
                .setTicker(context.getResources().getString(R.string.updating))
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis());
        mNotification = mBuild.build();
        // The small icon is set on the built Notification rather than through the builder.
        mNotification.icon = VersionManager.getNotificationIcon();
    }

    /**
     * Launches the system installer for the downloaded APK, or deletes the file and returns when
     * the signature check fails.
     */
    private static void installApk(Context context, File file) {
        if (!hasSameSignatureAsApp(context, file)) {
            Log.e(TAG, "package signature mismatch:" + file.getAbsolutePath());
            file.delete();
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK is required to start an activity from a non-Activity context such as the
        // application context; the grant flags let the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri = Uri.fromFile(file);
        Log.e(TAG, "file:" + file.getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装apk
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * True only when the archive parses, carries at least one signature, names this same package
     * and its signature array equals the installed app's element by element; anything missing, or
     * a failed lookup of the own package, gives false.
     */
    private static boolean hasSameSignatureAsApp(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static int getNotificationIcon() {
        // Lollipop or higher selects the _t drawable, older releases the _n one.
        boolean white_ffffffIcon = AndroidVersion.isLollipopOrHigher();
        return white_ffffffIcon ? R.drawable.gzb_notification_small_icon_t : R.drawable.gzb_notification_small_icon_n;
    }

}
