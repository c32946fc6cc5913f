package com.velreren.gzbx.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.velreren.gzbx.logger.MyLog;

import java.io.File;
import java.util.Locale;

public class FileManageUtils {
    private static final String TAG = "FileManageUtils";

    /** MIME type from the file's extension; any type when it is unknown. */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }

    /** Lets the user pick another app to open the file (through the app's FileProvider). */
    public static void openFileByTypeOnThirdApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uri, getMIMEType(file));
            context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            MyLog.e(TAG, "openFileByTypeOnThirdApp failed: " + file, e);
        }
    }
}
