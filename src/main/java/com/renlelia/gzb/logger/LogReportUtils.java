package com.renlelia.gzb.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogReportUtils {

	/** Copies source to target, making target's directory when needed. */
	public static boolean copyFile(File source, File target) {
		if (source == null || !source.isFile() || target == null) {
			return false;
		}
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[64 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			Log.e("LogReportUtils", "copyFile failed: " + source + " -> " + target, e);
			return false;
		}
	}
}
