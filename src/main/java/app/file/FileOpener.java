package app.file;

import sdk.log.WpsLog;

import sdk.core.OpenIntentBuilder;
import sdk.core.WpsConfig;
import app.launch.WpsJumper;
import app.response.IntentLauncher;
import app.response.Response;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.norvavio.moffice.sdk.api.bean.Result;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileOpener {
    /**
     * 打开指定文件
     */
    public static @NonNull
    Result openFile(Context mContext, Uri fileUri, String type, Bundle optBundle) {
        final Result result = new Result();
        // These checks return before any launch: 501 for a null URI, 1001 for a null context, 402
        // for a file URI.
        if (fileUri == null) {
            result.code = 501;
            result.msg = "fileUri is null";
            return result;
        }
        if (mContext == null) {
            result.code = 1001;
            result.msg = "context is null";
            return result;
        }

        Intent intent = OpenIntentBuilder.createOpenIntent(mContext, "aio_open_single_file");
        String scheme = fileUri.getScheme();
        String filePath = fileUri.getPath();
        WpsLog.debug("file scheme:" + scheme + ",filePath:" + filePath);
        intent = WpsJumper.configureWpsIntent(intent);

        // A bundle passed in by the caller is the same object that gets the PDF flag below and is
        // copied into the intent.
        if (optBundle == null) {
            optBundle = new Bundle();
        }

        // Since Android 7.0 a file URI sent to another app raises FileUriExposedException, so only
        // content URIs, such as FileProvider ones, go through.
        if (TextUtils.equals(ContentResolver.SCHEME_FILE, fileUri.getScheme())) {
            result.code = 402;
            result.msg = "Android 7.0以后应用之间共享文件不能使用file协议，请切换到使用FileProvider协议";
            return result;
        }
        // With no type given, the receiving app works out the MIME type from the URI.
        if (!TextUtils.isEmpty(type)) {
            intent.setDataAndType(fileUri, type);
        } else {
            intent.setData(fileUri);
        }
        String mode = optBundle.getString("OpenMode");
        if (TextUtils.equals(mode, "EditMode")) {
            // pdf的OpenMode兼容处理
            URI uri = URI.create(String.valueOf(fileUri));
            String filepath = uri.getPath();
            // "/docs/report.pdf" gives "pdf". The match is case-sensitive, so "REPORT.PDF" gets no
            // flag, and a path without a dot yields the whole path.
            String suffix = filepath.substring(filepath.lastIndexOf('.') + 1);
            if (TextUtils.equals("pdf", suffix)) {
                optBundle.putInt("FLAG_OPEN_PARAMS", 736);
                WpsLog.debug("pdfOpenModeCompat bundle=" + optBundle);
            }
        }

        // Extras are added after the PDF step so the flag is included.
        intent.putExtras(optBundle);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        List<Uri> uriList = Collections.singletonList(fileUri);
        // Besides the intent flags, WpsConfig.wpsPackage gets an explicit grant for the URI.
        grantUriPermissions(mContext, intent.getFlags(), uriList);

        return openIntent(mContext, intent, WpsConfig.installDialogShown);
    }

    /**
     * 打开包装好的intent
     */
    public static @NonNull
    Result openIntent(Context mContext, Intent intent, boolean installDialogShown) {
        final Result result = new Result();
        try {
            IntentLauncher.LaunchOptions options = new IntentLauncher.LaunchOptions();
            // The chooser is allowed only when the install dialog has not been shown.
            options.allowChooser = !installDialogShown;
            IntentLauncher launcher = new IntentLauncher(options);
            final Response response = launcher.launch(intent, mContext).execute();

            result.code = response.code;
            String msg;
            if (!response.isSuccess()) {
                msg = response.toString();
                WpsLog.debug(msg);
            } else {
                msg = "success";
            }
            result.msg = msg;
        } catch (Exception e) {
            // -1 covers any exception from launch or execute; the message carries the exception
            // text.
            result.code = -1;
            result.msg = "openFiles exception:" + e;
        }
        return result;
    }

    /**
     * 按 flags 中的读写权限授予 WPS 访问给定文件
     */
    public static void grantUriPermissions(Context mContext, int flags, List<Uri> fileUriList) {
        // Only the read and write bits of flags are kept; FLAG_ACTIVITY_NEW_TASK and other flags
        // are dropped, and with neither bit set nothing is granted.
        int modeFlags = 0;
        if ((flags & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0) {
            modeFlags |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
        }
        if ((flags & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0) {
            modeFlags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        }
        if (modeFlags == 0) {
            return;
        }

        for (Uri uri : fileUriList) {
            // Null entries are skipped.
            if (uri != null) {
                mContext.grantUriPermission(WpsConfig.wpsPackage, uri, modeFlags);
            }
        }
    }

    public static @NonNull
    Result openMultiple(@NonNull Context mContext, @NonNull List<Uri> fileUriList) {
        // Both settings are read once, before any check.
        final boolean installDialogShown = WpsConfig.installDialogShown;
        final String wpsPackageName = WpsConfig.wpsPackage;

        final Result result = new Result();
        // An empty list gets the same 501 result as a null one.
        if (fileUriList == null || fileUriList.size() == 0) {
            result.code = 501;
            result.msg = "fileUri is null";
            return result;
        }

        String action = "android.intent.action.SEND_MULTIPLE";
        String select_extra_uris = "android.intent.extra.STREAM";
        String multi_open_scheme = "multi_open";
        String multi_open_authority = "cn.norvavio.moffice.file";
        String multi_open_type = "*/*";

        if (TextUtils.isEmpty(action)) {
            result.code = 502;
            result.msg = "action is empty";
            return result;
        }

        if (mContext == null) {
            result.code = 1001;
            result.msg = "context is null";
            return result;
        }
        Intent intent = OpenIntentBuilder.createOpenIntent(mContext, "aio_open_multi_file");
        intent.setAction(action);
        if (!TextUtils.isEmpty(wpsPackageName)) {
            intent.setPackage(wpsPackageName);
        }
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // setFlags replaces whatever flags the intent already carried.
        intent.setFlags(flags);
        Uri uri = null;
        if (!TextUtils.isEmpty(multi_open_scheme) && !TextUtils.isEmpty(multi_open_authority)) {
            uri = Uri.parse(multi_open_scheme + "://" + multi_open_authority);
        }

        boolean hasType = !TextUtils.isEmpty(multi_open_type);

        if (uri != null) {
            if (hasType) {
                intent.setDataAndType(uri, multi_open_type);
            } else {
                intent.setData(uri);
            }
        } else if (hasType) {
            intent.setType(multi_open_type);
        }

        if (fileUriList.size() > 0) {
            // putParcelableArrayListExtra needs an ArrayList, so any other List is copied first.
            ArrayList<Uri> uriList = fileUriList instanceof ArrayList<?> ? (ArrayList<Uri>) fileUriList : new ArrayList<>(fileUriList);
            intent.putParcelableArrayListExtra(select_extra_uris, uriList);
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        grantUriPermissions(mContext, flags, fileUriList);
        return openIntent(mContext, intent, installDialogShown);
    }
}
