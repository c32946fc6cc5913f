/*
 * Extension helpers and lookup tables: arrays of plain-text and web-page extensions, a map from
 * macro-enabled document extensions to MIME types, and getExtension, which returns the text after
 * a path's last dot.
 */
package sdk.filetype;

import java.io.File;
import java.util.HashMap;

public final class FileTypeUtils {
    public static final String[] textExtensions = new String[]{"log", "lrc", "c", "cpp", "h", "asm", "s", "java", "asp", "bat", "bas", "prg", "cmd"};
    public static final String[] webExtensions = new String[]{"xml", "htm", "html", "mht", "mhtm", "mhtml"};
    /**
     * Filled once by the static block; it is public and mutable, so entries added elsewhere are
     * shared by all users.
     */
    public static HashMap<String, String> mimeTypes = new HashMap();

    static {
        mimeTypes.put("docm", "application/vnd.ms-word.document.macroEnabled.12");
        mimeTypes.put("dotm", "application/vnd.ms-word.template.macroEnabled.12");
        mimeTypes.put("xlsm", "application/vnd.ms-excel.sheet.macroEnabled.12");
        mimeTypes.put("xltm", "application/vnd.ms-excel.template.macroEnabled.12");
        mimeTypes.put("xlam", "application/vnd.ms-excel.addin.macroEnabled.12");
        mimeTypes.put("xlsb", "application/vnd.ms-excel.sheet.binary.macroEnabled.12");
        mimeTypes.put("ppam", "application/vnd.ms-powerpoint.addin.macroEnabled.12");
        mimeTypes.put("pptm", "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
        mimeTypes.put("potm", "application/vnd.ms-powerpoint.template.macroEnabled.12");
        mimeTypes.put("ppsm", "application/vnd.ms-powerpoint.slideshow.macroEnabled.12");
    }

    /**
     * Examples: /dir/photo.JPG gives JPG, with case kept; /a.b/c gives an empty string because the
     * dot comes before the last separator; a trailing dot, or no dot at all, also gives an empty
     * string.
     */
    public static String getExtension(String str) {
        int pos = str.lastIndexOf('.');
        int sepPos = str.lastIndexOf(File.separator);
        if (pos < sepPos) {
            return "";
        }
        int len = str.length();
        if (pos == -1 || pos == len - 1) {
            return "";
        }
        return str.substring(pos + 1, len);
    }
}
