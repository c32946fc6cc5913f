/*
 * Debug logger. When debugEnabled is set, it sends each message to logcat under one tag and
 * appends it as a line to a text file under the app's external cache directory, one file per
 * formatted date. context and dateFormat must be set before logging while debugging is on.
 */
package sdk.log;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class WpsLog {
    public static Context context;
    public static boolean debugEnabled;
    public static SimpleDateFormat dateFormat;

    public static void error(String msg) {
        if (debugEnabled) {
            Log.e("WpsSdkLog", msg);
            writeToFile(msg);
        }
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d("WpsSdkLog", msg);
            writeToFile(msg);
        }
    }

    public static void writeToFile(String msg) {
        try {
            // A null dateFormat or context throws here and is reported only to logcat; exceptions
            // from this method never reach the caller.
            String fileName = "wps_sdk_log_" + dateFormat.format(new Date()) + ".txt";
            String path = context.getExternalCacheDir() + File.separator + "WpsSdkLog" + File.separator;
            File parent = new File(path);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            File file = new File(path, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            Log.d("WpsSdkLog", "logToFile: file=" + file.getAbsolutePath());
            // Opened in append mode, so messages build up in the file with the same name; closing
            // in finally flushes it and releases it even if a write fails.
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter writer = new BufferedWriter(fileWriter);
            try {
                writer.write(msg);
                writer.newLine();
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            Log.e("WpsSdkLog", "logToFile: e=" + e);
            e.printStackTrace();
        }
    }
}
