package com.jm.gzb.system;

import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.system.entity.DirectoryConfigs;

import java.io.File;

/**
 * The app's folders, under the base folder that GzbApplication gives the messaging core
 * (DirectoryConfigs); each is created on first use.
 */
public class AppDirectory {

    private static DirectoryConfigs configs() {
        return JMToolkit.instance().getSystemManager().getDirectoryConfig();
    }

    public static File getTempDirectory() {
        return configs().getTempDirectory();
    }

    public static File getVideoDirectory() {
        return configs().getVideoDirectory();
    }

    public static File getImageDirectory() {
        return configs().getImageDirectory();
    }

    public static File getVoiceDirectory() {
        return configs().getVoiceDirectory();
    }

    public static File getMediaDirectory() {
        return configs().getMediaDirectory();
    }

    public static File getFileDirectory() {
        return configs().getFileDirectory();
    }

    public static File getLogDirectory() {
        return configs().getLogDirectory();
    }

    /** Thumbnails and other pictures the app can make again. */
    public static File getImageCacheDirectory() {
        File dir = new File(new File(configs().getBaseDirectory()), "image_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
