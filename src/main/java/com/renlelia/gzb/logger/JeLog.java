package com.renlelia.gzb.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to LOGFILE_PATH/LOGFILE_NAME. Lines are buffered until JNI_fflush().
 */
public class JeLog {
	public static String LOGFILE_PATH = "";
	public static String LOGFILE_NAME = "log.txt";

	private static Writer sWriter;
	private static final SimpleDateFormat sTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public static synchronized void init(String path, String name) {
		close();
		LOGFILE_PATH = path.endsWith(File.separator) ? path : path + File.separator;
		LOGFILE_NAME = name;
	}

	public static void d(String tag, String msg) {
		write("D", tag, msg);
	}

	public static void i(String tag, String msg) {
		write("I", tag, msg);
	}

	public static void w(String tag, String msg) {
		write("W", tag, msg);
	}

	public static void e(String tag, String msg) {
		write("E", tag, msg);
	}

	private static synchronized void write(String level, String tag, String msg) {
		if (LOGFILE_PATH == null || LOGFILE_PATH.length() == 0) {
			return;
		}
		try {
			if (sWriter == null) {
				File dir = new File(LOGFILE_PATH);
				if (!dir.exists() && !dir.mkdirs()) {
					return;
				}
				sWriter = new FileWriter(new File(dir, LOGFILE_NAME), true);
			}
			sWriter.write(sTimeFormat.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			close();
		}
	}

	/** Writes the buffered lines out to the log file. */
	public static synchronized void JNI_fflush() {
		if (sWriter != null) {
			try {
				sWriter.flush();
			} catch (IOException e) {
				close();
			}
		}
	}

	/**
	 * Moves the current log file aside under a time-stamped name, so logging starts a new file.
	 * Returns the path of the moved file ("" when there was nothing to move).
	 */
	public static synchronized String renameLogFile() {
		close();
		File current = new File(LOGFILE_PATH, LOGFILE_NAME);
		File renamed = new File(LOGFILE_PATH, new SimpleDateFormat("'log'_yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt");
		if (current.exists() && current.renameTo(renamed)) {
			return renamed.getPath();
		}
		return "";
	}

	private static void close() {
		if (sWriter != null) {
			try {
				sWriter.close();
			} catch (IOException ignored) {
			}
			sWriter = null;
		}
	}
}
