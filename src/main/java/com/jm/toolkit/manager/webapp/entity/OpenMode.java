/*
 * Two string constants naming whether a web app opens in the foreground or the background.
 */
package com.jm.toolkit.manager.webapp.entity;

/**
 * 功能说明： 网页应用前天还是后台打开方式 <br>
 *
 */
public class OpenMode {

    public static String FOREGROUND = "foreground";
    public static String BACKGROUND = "background";
}
