package com.velreren.gzbx.utils;

import java.io.File;

public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Next name in the series "a.txt", "a(1).txt", "a(2).txt": a trailing "(n)" before the
     * extension is counted up, otherwise "(1)" is added.
     */
    public static String renameIncrementFilename(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        int n = 1;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(.*)\\((\\d+)\\)$").matcher(base);
        if (m.matches()) {
            base = m.group(1);
            n = Integer.parseInt(m.group(2)) + 1;
        }
        String renamed = base + "(" + n + ")" + ext;
        return file.getParent() == null ? renamed : new File(file.getParent(), renamed).getPath();
    }
}
