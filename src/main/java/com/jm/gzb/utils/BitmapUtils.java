/*
 * Helpers for local image files and bitmaps: naming new photo files from the clock, reading bounds
 * and EXIF orientation, sampled decoding with rotation upright, scaling into a box, writing to
 * disk, sniffing the MIME type from file contents, converting to JPEG, resolving a content Uri to
 * a path and measuring bitmap memory. decodeBitmap chains getOptions, its own sample-size
 * rounding, getOrientationRotate and rotateBitmap, and convertImageToJpeg builds on it. Every
 * ...ByMimeType check funnels through getImageMimeType. The only shared state is the lazily cached
 * default image.
 */
package com.jm.gzb.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.syvitec.utils.AndroidVersion;
import com.jm.gzb.R;
import com.joanzapata.utils.Strings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {

    private static String TAG = "BitmapUtils";

    /**
     * Gives names of the form PHOTO_ followed by date and time digits and .jpg, so two calls
     * within the same second return the same name.
     */
    public static String getPhotoFileName() {
        return getBitmapFileName("PHOTO", "jpg");
    }

    public static String getEditPhotoFileName() {
        return getBitmapFileName("EDIT", "png");
    }

    public static String getEditPhotoFolderName() {
        return "EDIT";
    }

    /**
     * Prefix and suffix are wrapped in single quotes inside the SimpleDateFormat pattern, so they
     * are copied literally while yyyyMMdd_HHmmss is replaced by the current time. A null prefix
     * becomes bitmap and an empty suffix becomes jpg.
     */
    private static String getBitmapFileName(String prefix, String suffix) {
        String filename = String.format("'%s'_yyyyMMdd_HHmmss'.%s'",
                (prefix == null ? "bitmap" : prefix),
                (TextUtils.isEmpty(suffix) ? "jpg" : suffix)
        );
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(filename, Locale.US);
        return dateFormat.format(date);
    }

    /**
     * Files under 150 KB (153600 bytes) decode at full size. Larger ones get inSampleSize equal to
     * their longer side divided by size, e.g. a 4000x3000 image with size 1000 gives 4. A longest
     * side of size or less keeps 1.
     */
    public static BitmapFactory.Options getBitmapOptions(String srcUrl, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        // inJustDecodeBounds is reset below so the returned options decode real pixels.
        BitmapFactory.decodeFile(srcUrl, options);
        File file = new File(srcUrl);
        if (file.length() < 1024 * 150) {
            options.inSampleSize = 1;
        } else {
            int imageSize =
                    (options.outWidth > options.outHeight ? options.outWidth : options.outHeight);
            if (imageSize > size) {
                // Integer division drops the remainder, so 2500/1000 gives 2 and the decoded image
                // can still be larger than size.
                options.inSampleSize = 0 + imageSize / size;
            }
        }
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return options;
    }
    /** 默认图片的{@link Bitmap}缓存 */
    private static Bitmap sDefaultImage;

    /**
     * 读取图片Exif中的方向信息, 转换为需要旋转的角度.
     * 结果为: 0,90,180,270
     * @param fName
     * @return
     */
    public static int getOrientationRotate(String fName) {
        // Empty names, read failures and any orientation other than the four plain ones, such as
        // mirrored ones, all yield 0.
        int angle = 0;

        if (TextUtils.isEmpty(fName)) {
            return angle;
        }

        try {
            ExifInterface exifInterface = new ExifInterface(fName);
            int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (result) {
                case ExifInterface.ORIENTATION_NORMAL:
                    angle = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    angle = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return angle;
    }

    /**
     * 获取一个图片对象的设置.
     *
     * @param bmFile 位图文件. {@link File}.
     * @return 返回一个对应媒体文件的选项类 {@link BitmapFactory.Options}
     */
    public static BitmapFactory.Options getOptions(File bmFile) {
        // 获取此位图文件对象.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the header is read, so the returned options carry outWidth, outHeight and
        // outMimeType but no pixels. A failure is logged and the options are returned anyway.
        opts.inJustDecodeBounds = true;

        try {
            String path = bmFile.getCanonicalPath();
            BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT get bitmap options", e);
        }

        return opts;
    }

    /**
     * 顺时针旋转图片.
     *
     * @param distance 旋转角度, 为0时不旋转.
     * @param bmp      应用于{@link Bitmap}的对象.
     * @return 返回已旋转角度的{@link Bitmap}, 可能与bmp不是同一个对象.
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int distance) {
        if (distance == 0 || bmp == null) {
            return bmp;
        }

        // Rotation is about the centre. createBitmap with filtering then builds a new bitmap whose
        // sides swap for 90 and 270 degrees. bmp is left untouched, so recycling it is up to the
        // caller, as decodeBitmap does.
        Matrix m = new Matrix();
        m.setRotate(distance, bmp.getWidth() / 2, bmp.getHeight() / 2);

        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    /**
     * 解析本地文件, 把它转化成位图. <br>
     * <U>注意:</U> 此方法不能解析gif动画.<br>
     *
     * @param bitmapPath 位图存放路径.
     * @param maxWidth   需要转换的最大宽度.
     * @param maxHeight  需要转换的最大高度.
     * @return 返回按最大宽高采样并按方向旋转后的位图, 失败时返回 null.
     */
    public static Bitmap decodeBitmap(String bitmapPath, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        File bmFile = new File(bitmapPath);
        // A missing file returns null, and non-positive limits fall back to 300 pixels.
        if (!bmFile.exists()) {
            return bitmap;
        }

        if (maxWidth <= 0) {
            maxWidth = 300;
        }

        if (maxHeight <= 0) {
            maxHeight = 300;
        }

        // 获取此位图文件对象.
        BitmapFactory.Options opts = getOptions(bmFile);

        // 取宽高方向上较大的缩放比例作为采样基准.
        int width = maxWidth, height = maxHeight;
        // Example: 4000x3000 within 300x300 gives wi 13 and hi 10, so sampleSize is 13, which the
        // rounding below turns into 16. A value of 3 becomes 4, 5 becomes 8, and 0 or 1 stays 1.
        int wi = opts.outWidth / width;
        int hi = opts.outHeight / height;
        int sampleSize = wi > hi ? wi : hi;

        // 不大于8时取不小于sampleSize的2的幂, 否则向上取8的整数倍.
        if (sampleSize <= 8) {
            opts.inSampleSize = 1;
            while (opts.inSampleSize < sampleSize) {
                opts.inSampleSize <<= 1;
            }
        } else {
            opts.inSampleSize = ((sampleSize + 7) / 8) * 8;
        }
        opts.inJustDecodeBounds = false;

        try {
            // If decoding yields null, rotateBitmap hands that null back unchanged, so nothing is
            // recycled and null is returned.
            bitmap = BitmapFactory.decodeFile(bitmapPath, opts);

            // 通过Exif中的方向信息, 使用matrix对图片进行旋转
            int degree = getOrientationRotate(bitmapPath);
            Bitmap bmp = rotateBitmap(bitmap, degree);
            // The unrotated decode is recycled only when a rotated copy replaced it, so the caller
            // never receives a recycled bitmap.
            if (bmp != bitmap) {
                bitmap.recycle();
            }
            bitmap = bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    /**
     * 重新规范图片的尺寸.<br>
     *
     * @param bm     需要转换的图片.
     * @param wantedWidth  需要转换图片的宽度. 此属性为最大值. 若图片原始尺寸小于此值, 则直接返回原图.
     * @param wantedHeight 需要转换的高度. 此属性为最大值. 若图片原始尺寸小于此值, 则直接返回原图.
     * @return 返回一个规范尺寸的{@link Bitmap}对象,<br>
     * <U>注意:</U> 有可能是原来的对象, 也有可能是一个新的{@link Bitmap}对象.<br>
     */
    public static Bitmap resizeBitmap(Bitmap bm, int wantedWidth, int wantedHeight) {
        if (bm == null) {
            return null;
        }

        Bitmap wantedBm = bm;
        // Only a bitmap strictly smaller than both limits is returned as is; a side equal to its
        // limit still goes through scaling.
        int width = bm.getWidth(), height = bm.getHeight();
        // 若尺寸没超过最大值, 则直接返回. 不做放缩处理.
        if (width < wantedWidth && height < wantedHeight) {
            return bm;
        }

        // Non-positive limits skip scaling and return the original. Example: 2000x1000 into
        // 500x500 gives ratios 0.25 and 0.5, the smaller one wins, and the result is 500x250,
        // keeping the aspect ratio with both sides inside the box.
        if (wantedWidth > 0 && wantedHeight > 0) {
            float scaleWidth, scaleHeight;
            scaleWidth = wantedWidth / (float) width;
            scaleHeight = wantedHeight / (float) height;

            try {
                // 按较小的比例等比缩放
                Matrix matrix = new Matrix();
                if (scaleWidth < scaleHeight) {
                    matrix.postScale(scaleWidth, scaleWidth);
                } else {
                    matrix.postScale(scaleHeight, scaleHeight);
                }
                // Filtering is off, so pixels are scaled without smoothing. bm is not recycled
                // here and stays with the caller.
                wantedBm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return wantedBm;
    }

    /**
     * 将{@link Bitmap}按指定格式和质量写入到本地文件.<br>
     * 此方法会耗时, 建议放在子线程中执行.
     *
     * @param bitmap         位图
     * @param quality
     * @param compressFormat
     * @param dirPath        指定文件夹名称.
     * @param saveName       文件名称.
     * @return 返回一个对应的{@link File}对象, 或者 null.
     */
    @WorkerThread
    public static File saveBitmapToFile(Bitmap bitmap, int quality, Bitmap.CompressFormat compressFormat, String dirPath, String saveName) {
        FileOutputStream os = null;

        // A null bitmap or an empty directory or name returns null before anything touches the
        // disk.
        if (bitmap == null || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(saveName)) {
            Log.e(TAG, "THE ARGS ARE WRONG.");
            return null;
        }

        File dstFile = null;

        try {
            File directory = new File(dirPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // An existing file of that name is reused, and FileOutputStream truncates it, so its
            // old content is replaced.
            dstFile = new File(directory, saveName);

            if (!dstFile.exists()) {
                dstFile.createNewFile();
            }

            dstFile.setReadable(true);
            dstFile.setWritable(true);

            os = new FileOutputStream(dstFile);
            bitmap.compress(compressFormat, quality, os);
        } catch (Throwable e) {
            // Failures are only logged, and dstFile is still returned once assigned, so a non-null
            // result alone does not prove the image was written.
            Log.e(TAG, "# saveSmallBmp : ", e);
        } finally {
            // Flush and close are tried separately so that a failing flush still lets close run;
            // errors from either are ignored.
            if (os != null) {
                try {
                    os.flush();
                } catch (Throwable e) {
                    // ignore.
                }
                try {
                    os.close();
                } catch (Throwable e) {
                    // ignore.
                }
            }
        }

        return dstFile;
    }

    /**
     * 判断当前文件是否为图片文件.
     *
     * @param file 需要判断的文件.
     * @return 如果是, 则返回该文件的mime(例如:"image/gif")，否则返回{@code null}.
     */
    public static String getImageMimeType(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This reads the file's header rather than its name, so outMimeType is set only when the
        // decoder recognises the content; anything else gives null.
        options.inJustDecodeBounds = true;

        String mimeType = null;
        try {
            BitmapFactory.decodeFile(file.getCanonicalPath(), options);
            mimeType = options.outMimeType;
        } catch (Exception e) {
            Log.e(TAG, Strings.format("BitmapUtil#isImage(String) Exception: {filePath}").
                    with("filePath", file).build(), e);
        }
        return mimeType;
    }

    /**
     * 判断当前文件是否为特定类型的图片文件.
     *
     * @param file 需要判断的文件.
     * @param specificMimeTypes 特定类型的mime.
     * @return 如果包含特定类型则返回true; 否则返回 false.
     */
    public static boolean isSpecificImageMimeType(File file, String[] specificMimeTypes) {
        // A null or empty list returns false without reading the file. Matching is a
        // case-insensitive prefix test against each listed type.
        if (specificMimeTypes == null || specificMimeTypes.length <= 0) {
            return false;
        }
        String mimeType = getImageMimeType(file);
        if (!TextUtils.isEmpty(mimeType)) {
            for (String spMT : specificMimeTypes) {
                if (mimeType.toLowerCase().startsWith(spMT.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是GIF图片.
     *
     * @param path 需要判断文件名.
     * @return 返回 {@code true} 是gif文件, 否则是 {@code false}.
     */
    public static boolean isGifByMimeType(String path) {
        return isGifByMimeType(new File(path));
    }

    /**
     * 是否是GIF图片.
     *
     * @param file 需要判断文件.
     * @return 返回 {@code true} 是gif文件, 否则是 {@code false}.
     */
    public static boolean isGifByMimeType(File file) {
        return isSpecificImageMimeType(file, new String[]{"image/gif"});
    }

    /**
     * 是否是JPEG图片.
     *
     * @param path 需要判断文件名.
     * @return 返回 {@code true} 是jpeg文件, 否则是 {@code false}.
     */
    public static boolean isJpegByMimeType(String path) {
        return isJpegByMimeType(new File(path));
    }

    /**
     * 是否是JPEG图片.
     *
     * @param file 需要判断文件.
     * @return 返回 {@code true} 是jpeg文件, 否则是 {@code false}.
     */
    public static boolean isJpegByMimeType(File file) {
        // Both spellings are listed so either reported form counts as JPEG.
        return isSpecificImageMimeType(file, new String[]{"image/jpeg", "image/jpg"});
    }

    /**
     * 是否是png图片.
     *
     * @param path 需要判断文件名.
     * @return 返回 {@code true} 是png文件, 否则是 {@code false}.
     */
    public static boolean isPngByMimeType(String path) {
        return isPngByMimeType(new File(path));
    }

    public static boolean isPngByMimeType(File file) {
        return isSpecificImageMimeType(file, new String[]{"image/png"});
    }

    /**
     * 是否是bmp文件.
     *
     * @param file 需要判断文件.
     * @return 返回 {@code true} 是bmp文件, 否则是 {@code false}.
     */
    public static boolean isBmpByMimeType(File file) {
        return isSpecificImageMimeType(file, new String[]{"image/bmp"});
    }

    /**
     * 判断此文件是否是gif.
     *
     * @param file 需要处理的文件.
     * @return 若是gif则返回{@code true}; 否则 {@code false}.
     */
    public static boolean isGif(String file) {
        // Unlike the ...ByMimeType checks, this looks only at the name's ending, ignoring case,
        // and never opens the file.
        return !TextUtils.isEmpty(file) && file.toLowerCase(Locale.ENGLISH).endsWith(".gif") ? true : false;
    }

    /**
     * 将一个非JPEG格式的图片转为JPEG格式.
     *
     * @param context 应用程序上下文对象.
     * @param input   非<code>JPEG</code>格式的图片.
     * @param output  转换后的<code>JPEG</code>图片.
     * @param wantedWidth  需转换图片的宽度.
     * @param wantedHeight 需转换图片的高度.
     * @return 如果已转换, 则返回{@code true}; 否则返回{@code false}.
     */
    public static boolean convertImageToJpeg(Context context, File input, File output, int wantedWidth, int wantedHeight) {
        boolean converted = false;
        // Decoding goes through decodeBitmap, so the output is sampled down toward the wanted size
        // (300 when non-positive) and turned upright per EXIF; it is not a pixel-exact copy.
        Bitmap tBm = decodeBitmap(input.getPath(), wantedWidth, wantedHeight);
        if (tBm != null) {
            OutputStream out = null;
            try {
                // An existing output file is kept and then overwritten by the stream. converted
                // becomes true once compress has run at quality 100.
                output.createNewFile();
                out = new FileOutputStream(output);
                tBm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                converted = true;
            } catch (IOException e) {
                Log.e(TAG, "CAN NOT convert '" + input.getPath() + "' to jpeg. Error:" + e);
            } finally {
                CloseUtils.close(out);
            }
        }
        return converted;
    }

    /**
     * 获取应用程序中默认的位图图片.
     *
     * @param context 应用程序上下文对象.
     * @return 返回默认的位图图片.
     */
    public static Bitmap getDefaultImage(Context context) {
        // Decoded on first use and kept in a static field for the life of the process, so every
        // caller shares this one Bitmap and must not recycle it.
        if (sDefaultImage == null) {
            sDefaultImage =
                    BitmapFactory.decodeResource(context.getResources(), R.drawable
                            .gzb_default_image);
        }

        return sDefaultImage;
    }

    /**
     * 获取真实路径.
     *
     * @param ctx
     * @param contentUri
     * @return
     */
    public static String getRealPath(Context ctx, Uri contentUri) {
        // A null Uri gives an empty string, and a lookup that finds no row also leaves it empty.
        if (contentUri == null) {
            return "";
        }
        String newPath = "";
        Cursor cursor = null;

        // Document Uris whose id contains a colon are looked up by that id in the external images
        // table, so these resolve to a path only for images.
        if (AndroidVersion.isKitKatOrHigher() && DocumentsContract.isDocumentUri(ctx, contentUri)
                && DocumentsContract.getDocumentId(contentUri).contains(":")) {
            String wholeID = DocumentsContract.getDocumentId(contentUri);

            // Document ids have the form "type:id", and the part after the first colon is used as
            // the media _ID. An id with no colon takes the generic query below instead.
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    column, sel,
                    new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                newPath = cursor.getString(columnIndex);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } else {
            // Other Uris are queried directly for the DATA column; the image and audio DATA
            // constants name the same column.
            String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                    MediaStore.Audio.Media.DATA};

            cursor = ctx.getContentResolver().query(contentUri, proj, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                newPath = cursor.getString(column_index);
            } else {
                String temp = contentUri.toString().replaceFirst("file:///", "/");
                newPath = Uri.decode(temp);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return newPath;
    }

    /**
     * Uses the byte count the running API level offers: the allocation size from KitKat on, which
     * can exceed the pixels in use when a larger buffer is reused; getByteCount from API 12;
     * otherwise row bytes times height. A 100x100 ARGB_8888 bitmap gives 40000.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
