/*
 * Singleton giving the application's external cache directory, which Android returns as null when
 * shared storage is unavailable.
 */
package com.velreren.gzbx.utils;

import com.velreren.gzbx.GzbFlutterApplication;

import java.io.File;

public enum  AppDirectory {
    INSTANCE;

    public static AppDirectory getInstance()
    {
        return INSTANCE;
    }

    /**
     * 获取APP缓存目录
     */
    public File getCacheDir()
    {
        return GzbFlutterApplication.instance().getExternalCacheDir();
    }
}
