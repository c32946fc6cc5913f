/*
 * Keeps a base path and an optional log path, and maps each kind of user file to a fixed subfolder
 * of the base path that is created when first requested. Every folder getter builds on
 * getBaseDirectory, except getLogDirectory when a log path is set, so setBaseDirectory must be
 * called first; with a null base, new File(null) throws NullPointerException.
 */
package com.jm.toolkit.manager.system.entity;

import android.text.TextUtils;

import java.io.File;

public class DirectoryConfigs {
    /**
     * Any user file will be stored in base directory.
     */
    private String mBaseDirectory;

    /**
     * Only logs
     */
    private String mLogDirectory;

    public void setBaseDirectory(String directory) {
        mBaseDirectory = directory;
    }

    public void setLogDirectory(String directory) {
        mLogDirectory = directory;
    }

    public String getBaseDirectory(){
        return mBaseDirectory;
    }

    /**
     * Resolves the name under the base path (base "/sdcard/app" plus "image" gives
     * "/sdcard/app/image") and runs mkdirs only when it is absent; the result of mkdirs is not
     * checked, so the returned File may still not exist.
     */
    private File getDirectory(String directory) {
        File dir = new File(new File(getBaseDirectory()), directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getTempDirectory() {
        return getDirectory("temp");
    }

    public File getVideoDirectory() {
        return getDirectory("video");
    }

    public File getImageDirectory() {
        return getDirectory("image");
    }

    public File getVoiceDirectory() {
        return getDirectory("voice");
    }

    public File getMediaDirectory() {
        return getDirectory("media");
    }

    public File getFileDirectory() {
        return getDirectory("file");
    }

    /**
     * A non-empty log path is used as given and is not created here; null or "" falls back to base
     * plus "log", which getDirectory creates.
     */
    public File getLogDirectory() {
        if (!TextUtils.isEmpty(mLogDirectory)) {
            return new File(mLogDirectory);
        }
        return getDirectory("log");
    }
}
