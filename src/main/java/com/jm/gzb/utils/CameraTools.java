/*
 * Supports taking photos. It creates a uniquely named JPEG file in the app's temp directory,
 * optionally filled from a bitmap, and exposes a file through a FileProvider Uri that another app
 * can be handed. It also broadcasts a media scan for a saved path so it can appear in the gallery.
 */
package com.jm.gzb.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jm.gzb.system.AppDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraTools {

    /**
     * 创建文件
     * @param bitmap
     * @return
     * @throws IOException
     */
    public static File createImageFile(Bitmap bitmap) throws IOException {
        String imageFileName = BitmapUtils.getPhotoFileName();
        File storageDir = AppDirectory.getTempDirectory();

        // createTempFile appends random digits and .jpg after the timestamp name, which already
        // ends in .jpg, so the name carries the extension twice. A null bitmap leaves the file
        // empty.
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",     /* suffix */
                storageDir    /* directory */
        );
        if (bitmap != null) {
            FileOutputStream fos = new FileOutputStream(image);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        }
        return image;
    }

    /**
     * 通过FileProvider获取文件的Uri
     * @param context
     * @param photoFile
     * @return
     */
    public static Uri getUriByPhotoFile(Context context, File photoFile) {
        // The authority is the package name plus .fileprovider, and it has to match a FileProvider
        // declared for the app, or no Uri can be built.
        return FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider", photoFile);
    }

    /**
     * 添加照片到相册
     */
    public static void galleryAddPic(Context context,String patch) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(patch);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
