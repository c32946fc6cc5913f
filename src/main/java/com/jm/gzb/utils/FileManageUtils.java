package com.jm.gzb.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jm.gzb.system.AppDirectory;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Opening received files with other apps, their types, and clearing the app's files. */
public class FileManageUtils {
    /** Document types the in-app office viewer shows. */
    private static final List<String> X5_TYPES = Arrays.asList(
            ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt", ".epub");

    public interface IProgressListener {
        /** 0..100 */
        void onUpdateProgress(int progress);
    }

    public static String getMIMEType(File file) {
        return FileUtils.getMIMEType(file);
    }

    public static String getExtensionName(String filename) {
        return FileUtils.getExtensionName(filename);
    }

    public static void addFileToGallery(Context context, File file) {
        FileUtils.addFileToGallery(context, file);
    }

    public static boolean isSupportX5OpenFile(Context context, File file) {
        return file != null && X5_TYPES.contains(getExtensionName(file.getName()).toLowerCase(Locale.ROOT));
    }

    private static Uri uriFor(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    /** Opens the file in an app that shows its type; false when none is installed. */
    public static boolean openFileByType(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(context, file), getMIMEType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            GzbToastUtils.show(context, "No app can open " + file.getName(), android.widget.Toast.LENGTH_SHORT);
            return false;
        }
    }

    /** Lets the user choose another app to open the file with. */
    public static boolean openFileByTypeOnThirdApp(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(context, file), getMIMEType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Deletes the app's received and cached files folder by folder, reporting progress. */
    public static boolean deleteAppFiles(Context context, IProgressListener listener) {
        File[] dirs = {AppDirectory.getFileDirectory(), AppDirectory.getImageDirectory(), AppDirectory.getImageCacheDirectory(),
                AppDirectory.getVideoDirectory(), AppDirectory.getVoiceDirectory(), AppDirectory.getMediaDirectory(),
                AppDirectory.getTempDirectory()};
        boolean ok = true;
        for (int i = 0; i < dirs.length; i++) {
            File[] children = dirs[i].listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= FileUtils.deleteFile(child);
                }
            }
            if (listener != null) {
                listener.onUpdateProgress((i + 1) * 100 / dirs.length);
            }
        }
        return ok;
    }
}
