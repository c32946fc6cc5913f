package com.jm.gzb.utils.debug;

import android.util.Log;

/** Logs how much heap a screen used between start and end. */
public class MemoryTools {
    private static String sTag;
    private static long sStartUsed;

    private static long used() {
        Runtime rt = Runtime.getRuntime();
        return rt.totalMemory() - rt.freeMemory();
    }

    public static void startMemoryLog(String tag) {
        sTag = tag;
        sStartUsed = used();
        Log.i("MemoryTools", tag + " start, heap used " + sStartUsed / 1024 + " KB");
    }

    public static void endMemoryLog() {
        long now = used();
        Log.i("MemoryTools", sTag + " end, heap used " + now / 1024 + " KB (" + (now - sStartUsed) / 1024 + " KB more)");
    }
}
