package com.jm.gzb.utils;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/** A Bitmap as zxing's grey-level source, for decoding a QR code in a saved picture. */
public class BitmapLuminanceSource extends LuminanceSource {
    private final byte[] mLuminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        mLuminances = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            mLuminances[i] = (byte) ((r + 2 * g + b) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int w = getWidth();
        if (row == null || row.length < w) {
            row = new byte[w];
        }
        System.arraycopy(mLuminances, y * w, row, 0, w);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return mLuminances;
    }
}
