/*
 * Reads image dimensions and EXIF orientation from files, and re-encodes an image file as a JPEG.
 * getImageSize tries the EXIF header first, which yields display dimensions already swapped for
 * rotated photos. If that fails it falls back to a bounds-only BitmapFactory decode that loads no
 * pixels. jpegRepresentation decodes the full bitmap, writes it at quality 100 next to the source
 * or into a given directory, and returns that path.
 */
package com.velreren.gzbx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Size;

import com.velreren.gzbx.logger.MyLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    public static final String TAG = "ImageUtils";
    /**
     * 获取图片长宽: 优先使用 ExifInterface，失败时再使用 BitmapFactory
     */
    public static Size getImageSize(String path) {
        Size size = getImageSizeFromExifInterface(path);
        // Falls back only when EXIF threw or both sides are zero, so a 4000x0 EXIF result is
        // returned as is. BitmapFactory returns null only when it threw, and that null becomes
        // 0x0, so callers never get null.
        if(size == null || (size.getHeight() == 0 && size.getWidth() == 0)){
            size = getImageSizeFromBitmapFactory(path);
            if(size == null){
                size = new Size(0,0);
            }
        }
        MyLog.d(TAG,"getImageSize():" + size.toString());
        return size;
    }

    /**
     * 从 ExifInterface 中获取图片长宽
     */
    public static Size getImageSizeFromExifInterface(String path){
        MyLog.e(TAG,"getImageSizeFromExifInterface");
        Size size = null;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // 获取显示宽度，高度
            int width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            int height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

            // Rotation by 90 or 270 degrees swaps the sides, so a 4000x3000 image tagged ROTATE_90
            // is reported as 3000x4000.
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90 || (orientation == ExifInterface.ORIENTATION_ROTATE_270)){
                int swap = width;
                width = height;
                height = swap;
            }
            size = new Size(width, height);

        }catch (Exception e){
            e.printStackTrace();
            MyLog.e(TAG,"e:" + e.getMessage());
        }

        return size;
    }

    /**
     * 从 bitmaFactory中获取长宽
     */
    public static Size getImageSizeFromBitmapFactory(String path){
        MyLog.e(TAG,"getImageSizeFromBitmapFactory");
        Size size;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating the bitmap; these
            // are the stored sizes, with no EXIF rotation applied.
            options.inJustDecodeBounds = true;

            // decode原始图片大小
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;

            size = new Size(width, height);
        }catch (Exception e){
            e.printStackTrace();
            MyLog.e(TAG,"getImageSizeFromBitmapFactory e:" + e.getMessage());
            size = null;
        }

        return size;
    }

    public static int getImageOrientation(String path){
        // Returns ORIENTATION_NORMAL when reading the file throws IOException; other exceptions
        // are not caught here.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }catch (IOException e){
            e.printStackTrace();
        }
        return orientation;
    }

    //获取图片一帧的jpeg数据
    public static String jpegRepresentation(String imagePath,String dir){
        File fileTest;
        fileTest = Environment.getExternalStorageDirectory();
        MyLog.d(TAG,"fileTest:" + fileTest);
        MyLog.d(TAG,"fileTest.length():" + fileTest.length());
        File iconFile = new File(imagePath);

        String iconFileName = iconFile.getName();
        int dotIndex = iconFileName.lastIndexOf(".");
        // Only the last dot starts the extension. For example, photo.v2.png becomes photo.v2.jpeg,
        // and a name with no dot, such as photo, becomes photo.jpeg.
        String destFileName = (dotIndex >= 0 ? iconFileName.substring(0, dotIndex) : iconFileName) + ".jpeg";
        String jpgFilePath =iconFile.getParent() + "/" + destFileName;
        // A non-empty dir replaces the source's parent directory, so /a/photo.png with dir /b
        // gives /b/photo.jpeg.
        if(!TextUtils.isEmpty(dir)){
            File jpgFile = new File(dir,destFileName);
            jpgFilePath = jpgFile.getAbsolutePath();
        }
        MyLog.d(TAG,"jpgFilePath:" + jpgFilePath);

        Bitmap curBitmap = BitmapFactory.decodeFile(iconFile.getPath());
        BufferedOutputStream outStream = null;
        try {
            // The output file is opened, which creates or truncates it, before the bitmap is
            // checked for null. A failed decode therefore still leaves a file at the returned
            // path.
            outStream = new BufferedOutputStream(new FileOutputStream(jpgFilePath));
            if(curBitmap != null && curBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)){
                outStream.flush();
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(outStream != null){
                try {
                    outStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            // Recycling in finally frees the full-size pixel buffer whether or not compression and
            // writing succeeded.
            if(curBitmap!=null){
                curBitmap.recycle();
            }
        }
        // The path is returned whatever happened during decoding or writing.
        return jpgFilePath;
    }
}
