/*
 * Handles image calls from the Flutter channel: converting an image to JPEG, reading its pixel
 * size and file length, and writing a scaled JPEG thumbnail. The first two work on the calling
 * thread: the JPEG path comes back as the returned result, and the image info goes through
 * result.success. Thumbnails are queued on a HandlerThread created in the constructor, so they run
 * one at a time in the order received. For thumbnails, handle returns ChannelAsynResult and the
 * reply arrives later through result.
 */
package com.velreren.gzbx.channel.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.velreren.gzbx.channel.ChannelAsynResult;
import com.velreren.gzbx.channel.ChannelErrorResult;
import com.velreren.gzbx.channel.ChannelResult;
import com.velreren.gzbx.channel.handler.BaseHandler;
import com.velreren.gzbx.channel.media.album.ImageInfo;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.utils.ImageUtils;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class ImageHandler implements BaseHandler {
    public static final String TAG = "MediaChannel";
    /**
     * One thread per instance; its looper backs bgHandler.
     */
    HandlerThread bgThread;
    Handler bgHandler;
    Context context;

    public ImageHandler(Context context) {
        bgThread = new HandlerThread("ImageHandler");
        bgThread.start();
        bgHandler = new Handler(bgThread.getLooper());
        this.context = context;
    }


    @Override
    public ChannelResult handle(String method, Map<String, Object> arguments, MethodChannel.Result result) {
        MyLog.d(TAG, "[Native-Media-#-MediaChannel.handlerMethod] method:" + method);
        switch (method) {

            case "getJpegRepresentation":
                String path = (String) arguments.get("path");
                String imgDir = (String) arguments.get("imgDir");
                MyLog.d(TAG, "getJpegRepresentation() path:" + path + ",imgDir:" + imgDir);
                // Runs the conversion on the calling thread and returns the path ImageUtils
                // reports, as a TYPE_STRING result.
                String jpegPath = ImageUtils.jpegRepresentation(path, imgDir);
                return new ChannelResult("getJpegRepresentation", ChannelResult.TYPE_STRING, jpegPath);

            case "getImageInfo":
                MyLog.d(TAG, "[Native-Media-#-MediaChannel.getImageInfo]");
                String imageInfoPath = (String) arguments.get("path");
                // The size ImageUtils reports is the fallback when EXIF data is missing or
                // unreadable.
                Size imageSize = ImageUtils.getImageSize(imageInfoPath);
                int width = imageSize.getWidth();
                int height = imageSize.getHeight();

                try {
                    ExifInterface exifInterface = new ExifInterface(imageInfoPath);
                    int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

                    // Each EXIF tag defaults to the current value and a zero tag is ignored, so a
                    // present non-zero EXIF size wins. For example, ImageUtils 1000x750 with EXIF
                    // 4000x3000 gives 4000x3000.
                    int w = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, width);
                    int l = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, height);
                    if (w != 0) {
                        width = w;
                    }
                    if (l != 0) {
                        height = l;
                    }
                    // Orientations 6 and 8 are ExifInterface's ORIENTATION_ROTATE_90 and
                    // ORIENTATION_ROTATE_270. The stored image is turned a quarter turn, so a
                    // stored 4000x3000 is reported as 3000x4000.
                    if (rotation == 6 || rotation == 8) {
                        //  横屏 图片的宽和高互换
                        int temp = width;
                        width = height;
                        height = temp;
                    }

                    MyLog.d(TAG, "[Native-Media-#-MediaChannel.getImageInfo] rotation:" + rotation);

                } catch (Exception e) {
                    MyLog.e(TAG, "[Native-Media-#-MediaChannel.getImageInfo] exception:" + e.getMessage(), e);
                }

                File imgFile = new File(imageInfoPath);
                ImageInfo imageInfo = new ImageInfo();
                // ImageInfo holds doubles, so the sizes are widened. File.length gives 0 for a
                // missing file.
                imageInfo.imageHeight = height * 1d;
                imageInfo.imageWidth = width * 1d;
                imageInfo.dataSize = imgFile.length();
                ChannelResult imageInfoResult = new ChannelResult("getImageInfo", ChannelResult.TYPE_JSON, imageInfo);

                Map<String, Object> imageInfoResultMap = imageInfoResult.toChannelResultMap();
                MyLog.d(TAG, "[Native-Media-#-MediaChannel.getImageInfo] result:" + imageInfoResultMap);

                result.success(imageInfoResultMap);

                break;
            case "createThumbnailImage":

                String thumbnailImagePath = (String) arguments.get("thumbnailImagePath");
                String imagePath = (String) arguments.get("imagePath");
                // These three arguments are required. A missing one unboxes from null, and the
                // NullPointerException leaves handle before any work is queued.
                int thumbnailWidth = (int) arguments.get("width");
                int thumbnailHeight = (int) arguments.get("height");
                int quality = (int) arguments.get("quality");

                MyLog.d(TAG, "createThumbnailImage() width:" + thumbnailWidth + ",height:" + thumbnailHeight + ",quality:" + quality);

                bgHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChannelResult channelResult;
                        try {
                            // Quality is capped at 80: a request for 95 is written at 80, while
                            // one for 60 stays 60.
                            int finalQuality = quality >= 80 ? 80 : quality;
                            FutureTarget<Bitmap> target = Glide.with(context).asBitmap().load(imagePath).submit(thumbnailWidth, thumbnailHeight);
                            boolean isSuccess;
                            try {
                                Bitmap bitmap = target.get();
                                // try-with-resources closes the output file even when compress
                                // throws; isSuccess is compress's own report.
                                try (FileOutputStream out = new FileOutputStream(thumbnailImagePath)) {
                                    isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, finalQuality, out);
                                }
                            } finally {
                                // The target is cleared only after the bitmap is written, and also
                                // on failure, so Glide can reclaim the bitmap.
                                Glide.with(context).clear(target);
                            }
                            channelResult = new ChannelResult("createThumbnailImage", ChannelResult.TYPE_BOOL, isSuccess);

                        } catch (Exception e) {
                            // Any failure, such as a failed or interrupted Glide load or a file
                            // that cannot be opened, is reported as false rather than as an error.
                            MyLog.e(TAG, "[Native-Media-#-MediaChannel.createThumbnailImage] : error" + e.getMessage(), e);
                            channelResult = new ChannelResult("createThumbnailImage", ChannelResult.TYPE_BOOL, false);
                        }

                        // A null result just drops the reply.
                        if (result != null) {
                            Map<String, Object> thumbnailResultMap = channelResult.toChannelResultMap();
                            MyLog.d(TAG, "[Native-Media-#-MediaChannel.createThumbnailImage] createThumbnailImage:" + thumbnailResultMap);
                            result.success(thumbnailResultMap);
                        }
                    }
                });
                return new ChannelAsynResult();
        }

        return new ChannelErrorResult("had not method");

    }
}
