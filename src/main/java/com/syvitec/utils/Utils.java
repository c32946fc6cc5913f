/*
 * Estimates an AMR recording's length in seconds by walking its frames, and converts between bytes
 * or strings and a URL-safe Base64 form without padding. The walk reads one header byte per frame,
 * uses bits 3 to 6 of it to look up the frame size, and counts frames at 20 ms each. The encoder
 * and decoder are inverse steps around Base64 encode and decode calls.
 */
package com.syvitec.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * 获取AMR语音时长，单位为秒（四舍五入）
     *
     * @throws IOException 注意：部分amr格式的文件不会被解析，会返回-1
     */
    public static long getAmrDuration(File file) throws IOException {
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = file.length();//文件的长度
            // Frames are read starting at offset 6.
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            byte[] datas = new byte[1];//初始数据值
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, datas.length) != datas.length) {
                    // When a read comes up short the duration is estimated from the file length
                    // instead, and the loop ends.
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Shifting by 3 and masking with 0x0F keeps an index from 0 to 15, always inside
                // the 16-entry table; a header byte of 0x3C gives index 7, entry 31, so pos
                // advances 32 bytes.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            duration += frameCount * 20;//帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        // 毫秒换算为秒并四舍五入
        if (duration != -1 && duration != 0) {
            double seconds = duration / 1000.0F;
            // Adding 0.5 before floor rounds half up: 1490 ms gives 1 second and 1500 ms gives 2.
            return (long) Math.floor(seconds + 0.5);
        }
        return duration;
    }

    public static String encodeSafeBase64(String src) {
        return encodeSafeBase64(src.getBytes(Charset.forName("UTF-8")));
    }

    public static String encodeSafeBase64(byte[] src) {
        String result = "";
        try {
            result = Base64.encodeBytes(src, Base64.URL_SAFE);
            result = result.replace("=", ""); // 去除结尾的'='
            result = result.replace("+", "-"); // 替换'+'为'-'
            result = result.replace("/", "_"); // 替换'/'为'_'
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns an empty string when encoding throws.
        return result;
    }

    public static String decodeSafeBase64(String src) {
        String result = "";
        src = src.replace('-', '+').replace('_', '/'); // 替换'-'为'+'、'_'为'/'
        // Example: "YQ" has remainder 2 and becomes "YQ==", remainder 3 gets one '=', and
        // remainders 0 or 1 are left as they are.
        int remainder = src.length() % 4; // 四字节一组，对长度取余
        switch (remainder) {
            case 2:
                src += "==";
                break;
            case 3:
                src += "=";
                break;
            default:
                break;
        }
        try {
            result = new String(Base64.decode(src));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
