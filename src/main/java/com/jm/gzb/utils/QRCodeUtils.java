/*
 * Decodes a QR code from an image file by trying several downsampled copies. The file's bounds are
 * read first, and its shorter side is divided by each of six divisors to get candidate sample
 * sizes. Each distinct size is decoded into a bitmap and passed to the ZXing QR reader. The first
 * size that decodes wins: the callback gets that bitmap and the text, and the method returns. If
 * every size fails, onAnalyzeFailed is called. All of this, callbacks included, runs on the
 * calling thread.
 */
package com.jm.gzb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jm.toolkit.Log;

import java.util.ArrayList;
import java.util.Hashtable;

public class QRCodeUtils {

    public static final String RESULT_STRING = "result_string";
    public static final String RESULT_TYPE = "result_type";

    public static final String LAYOUT_ID = "layout_id";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private static final String TAG = "QRCodeUtils";


    /**
     * Receives the result of analyzeBitmap: either the downsampled bitmap that decoded plus its
     * text, or a single failure call.
     */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * <p/>
     * 解析一个图片文件中的二维码信息
     * @param filePath
     * @param analyzeCallback
     */
    public static void analyzeBitmap(String filePath, final AnalyzeCallback analyzeCallback) {
        // 解析二维码/条码
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels; the flag is
        // then cleared so later decodes return real bitmaps.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int sampleNum = options.outHeight > options.outWidth ? options.outWidth : options.outHeight;
        int[] samplesNum = {250, 300, 350, 400, 450, 500};
        ArrayList<Integer> samples = new ArrayList<>();
        for (int simple : samplesNum) {
            // Sizes never grow along the divisor list. For a 1080-pixel shorter side they are 4,
            // 3, 3, 2, 2, 2. An unreadable file reports bounds of -1, which gives 0, clamped to 1.
            int size = sampleNum / simple;
            if (size <= 0) {
                size = 1;
            }
            samples.add(size);
        }

        Log.i(TAG, "begin analyzeBitmap");
        int prevSimple = 0;
        for (Integer simple : samples) {
            options.inSampleSize = simple;
            // Skips a size equal to the one just tried, so the 1080-pixel example decodes only at
            // 4, 3 and 2.
            if (prevSimple == options.inSampleSize) {
                continue;
            }
            prevSimple = options.inSampleSize;
            try {
                Bitmap mBitmap = BitmapFactory.decodeFile(filePath, options);
                Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
                hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
                hints.put(DecodeHintType.POSSIBLE_FORMATS, (BarcodeFormat.QR_CODE));
                QRCodeReader mQRCodeReader = new QRCodeReader();
                Result result = mQRCodeReader.decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(mBitmap))), hints);
                String resultStr = result.getText();
                Log.i(TAG, "simple:" + options.inSampleSize + " w:" + options.outWidth + " h:" + options.outHeight + " ok");
                if (analyzeCallback != null) {
                    analyzeCallback.onAnalyzeSuccess(mBitmap, resultStr);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "simple:" + options.inSampleSize + " w:" + options.outWidth + " h:" + options.outHeight + " failed");
            }
        }
        if (analyzeCallback != null) {
            analyzeCallback.onAnalyzeFailed();
        }
    }

}
