package com.syvitec.utils;

import java.io.IOException;

/** Base64 encoding and decoding (RFC 4648); URL_SAFE selects the URL and file name alphabet. */
public class Base64 {

    public static final int NO_OPTIONS = 0;
    public static final int URL_SAFE = 16;

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static String encodeBytes(byte[] source, int options) throws IOException {
        if (source == null) {
            throw new IOException("Cannot serialize a null array.");
        }
        java.util.Base64.Encoder encoder = (options & URL_SAFE) != 0
                ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
        return encoder.encodeToString(source);
    }

    public static byte[] decode(String s) throws IOException {
        if (s == null) {
            throw new IOException("Input string was null.");
        }
        try {
            return java.util.Base64.getMimeDecoder().decode(s.trim());
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad Base64 input: " + e.getMessage(), e);
        }
    }
}
