package com.jm.gzb.utils;

import java.io.Closeable;
import java.io.IOException;

/** Closes streams without throwing. */
public class CloseUtils {
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
