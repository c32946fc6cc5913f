/*
 * Guesses the encoding of a text stream and returns one of the name constants below. A byte-order
 * mark in the first bytes decides first. Without one, the start of the stream is rewound and
 * scanned for valid UTF-8 lead and continuation byte patterns, and GBK is the fallback. The File
 * overload opens the stream and closes it after the check.
 */
package com.velreren.gzbx.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class CharsetUtils {
	/**
	 * GBK
	 */
	public static String CODE_GBK = "GBK";
	/**
	 * UTF-16
	 */
	public static String CODE_UTF16 = "UTF-16";
	/**
	 * UTF-8
	 */
	public static String CODE_UTF8 = "UTF-8";
	/**
	 * UTF-8带有BOM
	 */
	public static String CODE_UTF8_BOM = "UTF-8_BOM";
	/**
	 * Unicode
	 */
	public static String CODE_UNICODE = "Unicode";

	private static int BYTE_SIZE = 8;

	public static String getEncode(File file,boolean isDefaultUTF8) throws Exception {
		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
			return getEncode(bis, isDefaultUTF8);
		}
	}

	public static String getEncode(BufferedInputStream bis,boolean isDefaultUTF8) throws Exception {
		String charset = CODE_GBK;

		// The start is marked so that isUTF8 can rewind and scan the bytes from the beginning,
		// including the three read here.
		bis.mark(0);
		
		byte[] first3Bytes = new byte[3];
		bis.read(first3Bytes);
		//判断文件是：unicode littleendian
		if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
			charset = CODE_UTF16;
		} 
		//判断文件是：unicode
		else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
			charset = CODE_UNICODE;
		}
		//判断文件是：utf8 with bom
		else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB && first3Bytes[2] == (byte) 0xBF){
			// isDefaultUTF8 decides whether a UTF-8 stream with a BOM is reported as plain UTF-8
			// or with the separate BOM name.
			if(isDefaultUTF8){
				charset = CODE_UTF8;
			}else{
				charset = CODE_UTF8_BOM;
			}
		}
		else {
			//判断文件是：默认是unicode
			if(CODE_UNICODE.equals(charset)){
				charset = CODE_UTF16;
			}
            //判断文件是:utf8
            else if(isUTF8(bis)){
            	// Reached when none of the byte-order marks matched.
            	charset = CODE_UTF8;
            }
            //判断文件是：gbk
            else{
            	charset = CODE_GBK;
            }
        }

		return charset;

	}
	
    /**
     * Only one read of up to 1 MB is inspected. A read that returns -1 skips the loop and gives
     * true, and so does a multi-byte sequence cut off at the end of the buffer.
     */
    private static boolean isUTF8(BufferedInputStream bis) throws Exception{
        bis.reset();
        byte[] buf = new byte[1024 * 1024];
        int len = bis.read(buf);
        // number of continuation bytes still expected
        int n = 0;
        for (int j = 0; j < len; j++) {
            if (n == 0) {
                // Bytes of the form 10xxxxxx seen without a pending sequence, and bytes of the
                // form 11111xxx, leave n at 0 and do not cause a failure.
                if ((buf[j] & 0x80) != 0) {
                    // lead bytes 110xxxxx, 1110xxxx, 11110xxx; other bytes are skipped
                    if ((buf[j] & 0xE0) == 0xC0) {
                        n = 1;
                    } else if ((buf[j] & 0xF0) == 0xE0) {
                        n = 2;
                    } else if ((buf[j] & 0xF8) == 0xF0) {
                        n = 3;
                    }
                }
            } else {
                // Any byte that is not 10xxxxxx while continuation bytes are still expected ends
                // the check with false.
                if ((buf[j] & 0xC0) != 0x80) {
                    return false;
                } else {
                    n--;
                }
            }
        }
        return true;
    }
}
