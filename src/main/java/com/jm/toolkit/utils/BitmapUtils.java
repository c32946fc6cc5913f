/*
 * Android bitmap helpers for decoding, rotating, resizing and saving images. decodeBitmap ties the
 * others together: getOptions reads only the image size, a sample size is picked from the
 * requested bounds, and the file is decoded at that size. getOrientationRotate and rotateBitmap
 * then turn the decoded image upright from its EXIF tag. Caught failures are logged or printed and
 * turned into a null or 0 result.
 */
package com.jm.toolkit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * 获取图片的旋转角度
     * 
     * @param filePath
     * @return
     */
    public static int getOrientationRotate(String filePath) {
        // A null or empty path means no rotation.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
            // Only the three plain rotation tags map to degrees; any other tag value, including
            // undefined and mirrored ones, falls through to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    return 90;
                }

                case ExifInterface.ORIENTATION_ROTATE_180: {
                    return 180;
                }

                case ExifInterface.ORIENTATION_ROTATE_270: {
                    return 270;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 获取图片原始参数
     * 
     * @param bitmapFile
     * @return
     */
    public static BitmapFactory.Options getOptions(File bitmapFile) {
        BitmapFactory.Options opts = new BitmapFactory.Options(); // 图片
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
        // outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        try {
            // A null bitmapFile throws here and is caught, so the options come back with no size
            // read.
            BitmapFactory.decodeFile(bitmapFile.getCanonicalPath(), opts);
        } catch (Exception e) { // 找不到文件
            Log.e(TAG, "CAN NOT get bitmap options", e);
        }
        return opts;
    }

    /**
     * 旋转图片
     * 
     * @param bitmap
     * @param rotate
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        // Zero degrees or a null bitmap returns the same object, and decodeBitmap relies on that
        // identity to decide whether to recycle.
        if (rotate == 0 || bitmap == null) {
            return bitmap;
        }

        Matrix mtx = new Matrix();
        // Rotates about the centre; createBitmap then returns a new bitmap sized to the rotated
        // bounds, so 90 or 270 degrees swaps width and height.
        mtx.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
    }

    /**
     * 压缩图片
     * @param bitmapFilePath
     * @param maxPicWidth
     * @param maxPicHeight
     * @return
     */
    public static Bitmap decodeBitmap(String bitmapFilePath, int maxPicWidth, int maxPicHeight) {
        File bitmapFile = new File(bitmapFilePath);
        Log.e(TAG, "bitmapFile.length():" + bitmapFile.length());
        if (bitmapFile.exists()) {
            Bitmap bitmap = null;
            BitmapFactory.Options opts = null; // 图片

            // Non-positive bounds default to 300 by 300.
            int realMaxWidth = maxPicWidth > 0 ? maxPicWidth : 300;
            int realMaxHeigth = maxPicHeight > 0 ? maxPicHeight : 300;

            opts = getOptions(bitmapFile);

            // Integer ratio of image size to bound, taking the tighter axis: a 4000x3000 image
            // with 300x300 bounds gives max(13, 10) = 13.
            int sampleSize = Math.max(opts.outWidth / realMaxWidth, opts.outHeight / realMaxHeigth);

            // Ratios up to 8 round up to a power of two: ratio 5 steps through 1, 2, 4 and 8,
            // giving 8, while a ratio of 0 or 1 keeps 1.
            if (sampleSize <= 8) {
                opts.inSampleSize = 1;
                while (opts.inSampleSize < sampleSize) {
                    opts.inSampleSize = opts.inSampleSize <<= 1;
                }
            }else {
                // Larger ratios round up to a multiple of 8: ratio 13 gives (13 + 7) / 8 * 8 = 16.
                opts.inSampleSize = (sampleSize + 7) / 8 * 8;
            }

            // Reuses the same options, switched from bounds-only reading to a full decode at the
            // chosen sample size.
            opts.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeFile(bitmapFilePath, opts);
                int rotate = BitmapUtils.getOrientationRotate(bitmapFilePath);
                Bitmap bmp = rotateBitmap(bitmap, rotate);
                // Recycles the unrotated decode only when rotation produced a new bitmap. With
                // rotate 0, or a null decode, both references are the same object, and recycling
                // would spoil the returned one.
                if (bmp != bitmap) {
                    bitmap.recycle();
                }
                return bmp;
            } catch (Exception e) {
                Log.e(TAG, "decodeBitmap:" + e.getMessage());
                e.printStackTrace();
            }
        }
        // Reached when the file does not exist or decoding threw.
        return null;

    }
    /**
     * 把图片按比例缩放
     * @param source
     * @param maxWidth
     * @param maxHeight
     */
    public static Bitmap resizeBitmap(Bitmap source, int maxWidth, int maxHeight) {
        if (source == null) {
            return null;
        }
        int orignalW = source.getWidth();
        int orignalH = source.getHeight();
        // Only an image smaller than both bounds is returned as is; a width equal to maxWidth
        // still goes on to scaling.
        if (orignalW < maxWidth && orignalH < maxHeight) {//不过尺寸，不缩放
            return source;
        }
        // Non-positive bounds skip scaling and return the source.
        if (maxWidth > 0 && maxHeight > 0) {
            // 计算出这次要缩小的比例
            float scaleWidth = (float) maxWidth / orignalW;
            float scaleHeight = (float) maxHeight / orignalH;
            Bitmap newMap = null;

            try {
                // 产生reSize后的Bitmap对象
                Matrix matrix = new Matrix();

                // One factor for both axes keeps the aspect ratio, and the smaller factor makes
                // the image fit both bounds: 1000x500 into 400x400 gives 0.4 and 0.8, so 0.4 is
                // used and the result is 400x200.
                if (scaleWidth < scaleHeight) {
                    matrix.postScale(scaleWidth, scaleWidth);
                } else {
                    matrix.postScale(scaleHeight, scaleHeight);
                }
                // Scales with filtering off; the source bitmap is not recycled here.
                newMap = Bitmap.createBitmap(source, 0, 0, orignalW, orignalH, matrix, false);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return newMap;
        } else {
            return source;
        }

    }

    /**
     * 保存bitmap到文件
     * @param bmp
     * @param quality 0-100
     * @param format
     * @param dir //文件目录
     * @param name //文件名字
     * @return
     */
    public static File saveBitmapToFile(Bitmap bmp, int quality, Bitmap.CompressFormat format, String dir, String name) {
        // A null bitmap or an empty dir or name returns null without touching the disk.
        if (bmp == null || TextUtils.isEmpty(dir) ||TextUtils.isEmpty(name)) {
            Log.e(TAG, "THE ARGS ARE WRONG.");
            return null;
        }
        File file = null;
        FileOutputStream fos = null;
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                // If the directory or file cannot be made, a later step throws and the catch turns
                // the result into null.
                dirFile.mkdirs();
            }
            file = new File(dirFile, name);
            if (!file.exists()) {
                file.createNewFile();
            }
            file.setReadable(true);
            file.setWritable(true);
            // An existing file is truncated and overwritten.
            fos = new FileOutputStream(file);
            // A false return from compress also makes the result null, though the partly written
            // file is left on disk.
            if (!bmp.compress(format, quality, fos)) {
                file = null;
            }
        } catch (Throwable e) {
            Log.e(TAG, "# saveSmallBmp : ", e);
            file = null;
        } finally {
            // Flush and close run in separate try blocks, so a failed flush still closes the
            // stream; either failure discards the returned file.
            if (fos != null) {
                try {
                    fos.flush();
                } catch (Throwable e) {
                    file = null;
                }
                try {
                    fos.close();
                } catch (Throwable e) {
                    file = null;
                }
            }
        }
        return file;
    }

}
