package com.jm.gzb.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** File helpers: sizes, names, types, copying, deleting, zipping, the gallery. */
public class FileUtils {
    private static final Pattern INCREMENT = Pattern.compile("^(.*)\\((\\d+)\\)$");

    /** "1.5 MB" style size text. */
    public static String convertSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = (int) (Math.log10(size) / Math.log10(1024));
        group = Math.min(group, units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The extension with its dot (".jpg"), or "" when the name has none. */
    public static String getExtensionName(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int slash = filename.lastIndexOf('/');
        int dot = filename.lastIndexOf('.');
        if (dot > slash && dot < filename.length() - 1) {
            return filename.substring(dot);
        }
        return "";
    }

    public static String getMIMEType(File file) {
        String ext = getExtensionName(file.getName());
        if (ext.length() > 1) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase(Locale.ROOT));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }

    /** "a.txt" → "a(1).txt", "a(1).txt" → "a(2).txt" (a path keeps its folder). */
    public static String renameIncrementFilename(String filename) {
        String ext = getExtensionName(filename);
        String stem = filename.substring(0, filename.length() - ext.length());
        Matcher m = INCREMENT.matcher(stem);
        if (m.matches()) {
            return m.group(1) + "(" + (Long.parseLong(m.group(2)) + 1) + ")" + ext;
        }
        return stem + "(1)" + ext;
    }

    /** The drawable for a file's type ("file_icon_pdf" etc.), else the given default. */
    public static int matchFileIconID(Context context, String filename, int defaultId) {
        String ext = getExtensionName(filename);
        if (ext.length() > 1) {
            int id = context.getResources().getIdentifier("file_icon_" + ext.substring(1).toLowerCase(Locale.ROOT),
                    "drawable", context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return defaultId;
    }

    /** MD5 hex of a key, usable as a file name. */
    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(key.hashCode());
        }
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        return copyFile(new File(src), new File(dst));
    }

    /** Deletes a file or a folder with its contents. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(Uri uri) {
        return uri != null && uri.getPath() != null && deleteFile(new File(uri.getPath()));
    }

    /** Zips a folder's files (recursively) into zipFile. */
    public static boolean compressDir(File dir, File zipFile) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(zos, dir, "");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void addToZip(ZipOutputStream zos, File file, String prefix) throws IOException {
        if (file.isDirectory()) {
            addDir(zos, file, prefix);
        } else {
            putFile(zos, file, file.getName());
        }
    }

    private static void addDir(ZipOutputStream zos, File dir, String name) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String childName = name.isEmpty() ? child.getName() : name + "/" + child.getName();
            if (child.isDirectory()) {
                addDir(zos, child, childName);
            } else {
                putFile(zos, child, childName);
            }
        }
    }

    private static void putFile(ZipOutputStream zos, File file, String name) throws IOException {
        zos.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                zos.write(buf, 0, n);
            }
        }
        zos.closeEntry();
    }

    /** Tells the media scanner about a saved picture or video so the gallery shows it. */
    public static void addFileToGallery(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
