// Stand-in for the Tencent TBS file reader SDK (vendor library), which can't be had here. Its engine is not on this device.
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The reader engine needs a licence key issued for the app; without a valid one (and there is
 * none) engine initialisation fails with action 7002 and code -1, so the engine never loads and
 * no file can be opened.
 */
public class TbsFileInterfaceImpl {
    public static final int ACTION_INIT_ENGINE = 7002;
    public static final int ERROR_NO_ENGINE = -1;

    private static final Set<String> EXTENSIONS = new HashSet<>(Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub"));
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();
    private static String sLicenseKey;
    private static boolean sEngineLoaded;

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static void setLicenseKey(String licenseKey) {
        sLicenseKey = licenseKey;
    }

    public static boolean isEngineLoaded() {
        return sEngineLoaded;
    }

    /** Reports the result through action 7002: the licence is refused, so the code is -1. */
    public static void initEngineAsync(Context context, ITbsReaderCallback callback) {
        sEngineLoaded = false;
        if (callback != null) {
            callback.onCallBackAction(ACTION_INIT_ENGINE, ERROR_NO_ENGINE,
                    sLicenseKey == null ? "no license key" : "license refused");
        }
    }

    /** Whether the engine can show files of this extension; nothing without a loaded engine. */
    public static boolean canOpenFileExt(String ext) {
        return sEngineLoaded && ext != null && EXTENSIONS.contains(ext.toLowerCase(Locale.US));
    }

    public int openFileReader(Context context, Bundle bundle, ITbsReaderCallback callback, FrameLayout container) {
        return sEngineLoaded ? 0 : ERROR_NO_ENGINE;
    }

    public void closeFileReader() {
    }
}
