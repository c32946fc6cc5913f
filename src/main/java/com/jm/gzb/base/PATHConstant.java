/*
 * Holds the app's external-storage folder layout as mutable static strings, each built by
 * appending a subfolder name to GZB_ROOT_PATH. The first values are computed once at class load
 * from the default GZB_APP_DIR. changeAllPath later swaps the folder name and rebuilds every path
 * from the new root. A path string read and kept before that call still points at the old root, so
 * read the field when it is needed.
 */
package com.jm.gzb.base;

import android.content.Context;
import android.os.Environment;

public class PATHConstant {
    private static final String TAG = PATHConstant.class.getSimpleName();

    /**
     * Assigning this field directly does not refresh GZB_ROOT_PATH or any other path; only
     * changeAllPath rebuilds them.
     */
    public static String GZB_APP_DIR = "GzbApp";//这个路径会因为sdk切换环境， 而发生改变
    /**
     * If the storage path were /sdcard, this would give "/sdcard/GzbApp/"; every path below relies
     * on that trailing slash.
     */
    public static String GZB_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + GZB_APP_DIR + "/";
    // 新增应用层面日志存储路径
    public static String APPLICATION_LOG_PATH = GZB_ROOT_PATH + "application_log/";
    //新增日志保存目录
    public static String LOG_PATH = GZB_ROOT_PATH + "app_log/";
    // 新增smack日志存储路径
    public static String SMACK_LOG_PATH = GZB_ROOT_PATH + "smack_log/";
    // 新增push日志存储路径
    public static String PUSH_LOG_PATH = GZB_ROOT_PATH + "push_log/";
    @Deprecated
    public static String IMAGE_PATH = GZB_ROOT_PATH + ".image/";
    public static String IMAGE_PATH2 = GZB_ROOT_PATH + ".image2/";
    public static String GLIDE_PATH = GZB_ROOT_PATH + ".glide/";
    public static String IMAGE_SAVE = GZB_ROOT_PATH + "image_save/";// 手动保存的图片
    public static String VOICE_PATH = GZB_ROOT_PATH + "voice/";
    public static String FILE_PATH = GZB_ROOT_PATH + "file/";
    public static String VIDEO_PATH = GZB_ROOT_PATH + "video/";

    public static String ORG_PATH = GZB_ROOT_PATH + "org_file/";


    public static String WEB_DOWNLOAD_PATH = GZB_ROOT_PATH+"web_download/";
    /**
     * Unlike the folders above, this path, IMAGE_TEMP_PATH and VERSION_PATH have no trailing
     * slash, so callers must add a separator before a file name.
     */
    public static String THUMBNAIL_IMAGE_PATH = GZB_ROOT_PATH + ".thumbnail_image";
    @Deprecated
    public static String IMAGE_TEMP_PATH = GZB_ROOT_PATH + "image_temp";
    public static String VERSION_PATH = GZB_ROOT_PATH + "version";
    public static String CRASH_LOG_PATH = GZB_ROOT_PATH + "crash_log/";
    public static String EMOJIS_PATH = GZB_ROOT_PATH + ".emoji/";

    public static String EMOJI_FAVORITES_PATH = GZB_ROOT_PATH + "emoji_favorites/";
    public static String TEMP_FILES_PATH = GZB_ROOT_PATH + "temp_files/";

    public static String CFG_FILE_PATH = GZB_ROOT_PATH + ".cfg_files/";


    /**
     * Sets the root first because each later line concatenates the new GZB_ROOT_PATH. Any path
     * field added to the class must also be rebuilt here, or it keeps the old root.
     */
    public static void changeAllPath(Context appContext, String appDirName) {
        GZB_APP_DIR = appDirName;
        GZB_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + GZB_APP_DIR + "/";
        APPLICATION_LOG_PATH = GZB_ROOT_PATH + "application_log/";
        LOG_PATH = GZB_ROOT_PATH + "app_log/";
        PUSH_LOG_PATH = GZB_ROOT_PATH + "push_log/";
        SMACK_LOG_PATH = GZB_ROOT_PATH + "smack_log/";
        IMAGE_PATH = GZB_ROOT_PATH + ".image/";
        IMAGE_PATH2 = GZB_ROOT_PATH + ".image2/";
        GLIDE_PATH = GZB_ROOT_PATH + ".glide/";
        IMAGE_SAVE = GZB_ROOT_PATH + "image_save/";// 手动保存的图片
        VOICE_PATH = GZB_ROOT_PATH + "voice/";
        FILE_PATH = GZB_ROOT_PATH + "file/";
        VIDEO_PATH = GZB_ROOT_PATH + "video/";

        ORG_PATH = GZB_ROOT_PATH + "org_file/";

        WEB_DOWNLOAD_PATH = GZB_ROOT_PATH+"web_download/";
        THUMBNAIL_IMAGE_PATH = GZB_ROOT_PATH + ".thumbnail_image";
        IMAGE_TEMP_PATH = GZB_ROOT_PATH + "image_temp";
        VERSION_PATH = GZB_ROOT_PATH + "version";
        CRASH_LOG_PATH = GZB_ROOT_PATH + "crash_log/";
        EMOJIS_PATH = GZB_ROOT_PATH + ".emoji/";
        EMOJI_FAVORITES_PATH = GZB_ROOT_PATH + "emoji_favorites/";
        TEMP_FILES_PATH = GZB_ROOT_PATH + "temp_files/";
        CFG_FILE_PATH = GZB_ROOT_PATH + ".cfg_files/";



    }

}
