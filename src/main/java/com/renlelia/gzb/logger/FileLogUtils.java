/*
 * Keeps the log directory named by JeLog in check. When the active log grows past a size limit, it
 * is compressed to a timestamped gzip file and the uncompressed copy is removed. Log files older
 * than a fixed age are deleted. The directory path and file name come from JeLog's static fields,
 * so both checks return early while the path is empty. A separate Zip helper archives a file or a
 * whole directory tree recursively, and three file filters select files by extension.
 */
package com.renlelia.gzb.logger;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件大小控制和过期清理
 */
public class FileLogUtils {
	private static final String TAG = FileLogUtils.class.getSimpleName();

	/**
	 * 16 MiB, i.e. 16,777,216 bytes; the active log is compressed only once its length is strictly
	 * greater than this.
	 */
	private static final int COMPRESS_LIMIT = 16 * 1024 * 1024; // 文件大小压缩阀值
	/**
	 * Five days in milliseconds: 5*24*60*60*1000 = 432,000,000, which fits in int arithmetic
	 * before widening to long.
	 */
	private static final long EXPIRED = 5 * 24 * 60 * 60 * 1000; // 文件过期阀值
	private static boolean isSDCardExist = false;
	static {
		String state = Environment.getExternalStorageState();
		isSDCardExist = state.equals(Environment.MEDIA_MOUNTED);
	}
	private static int mLevel = 2;
	
	// 压缩日志压缩包
	public static void detectLogMaxLimit() {
		if (TextUtils.isEmpty(JeLog.LOGFILE_PATH)) {
			return;
		}
		File path = new File(JeLog.LOGFILE_PATH);
		if (!path.exists()) {
			return;
		}
		// Only the active log file's size is checked; nothing happens while it is absent or at
		// most the limit.
		File f = new File(JeLog.LOGFILE_PATH, JeLog.LOGFILE_NAME);

		if (f.exists() && f.length() > COMPRESS_LIMIT) {
			// The path returned by JeLog.renameLogFile() is the file that gets packed; if nothing
			// exists there, the check stops without compressing.
			File toPackFile = new File(JeLog.renameLogFile());
			if (!toPackFile.exists()) {
				return;
			}

			// The uncompressed file is deleted only after the gzip copy was written, so a failed
			// compression leaves the source in place.
			if (compressFile(toPackFile.getPath())) {
				if (toPackFile != null) {
					toPackFile.delete();
				}
			}
		}
	}

	/**
	 * 生成时间+gzip的日志文件名称
	 * 
	 * @return 文件名
	 */
	private static String getFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'log' is a literal, so names read log, underscore, year-month-day,
		// underscore, hour-minute-second, then .gzip, with one-second resolution.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'log'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".gzip";
	}

	/**
	 * 设置log等级
	 */
	public static void setLevel(int level) {
		mLevel = level;
	}

	/**
	 * 压缩日志
	 * @param sourcePath
	 * @return    执行结果
	 */
	private static boolean compressFile(String sourcePath) {
		if (TextUtils.isEmpty(JeLog.LOGFILE_PATH)) {
			return false;
		}
		// LOGFILE_PATH is joined to the name without a separator, so it needs a trailing separator
		// for the archive to land inside the log directory.
		String storePath = JeLog.LOGFILE_PATH + getFileName();
		File sourceFile = new File(sourcePath);
		File storeFile = new File(storePath);

		if (!sourceFile.exists()) {
			return false;
		}
		if (!storeFile.getParentFile().exists()) {
			storeFile.getParentFile().mkdirs();
		}

		BufferedInputStream input = null;
		GZIPOutputStream gzipOutput = null;
		try {
			JeLog.d(TAG, "Gzip File begining...");

			input = new BufferedInputStream(new FileInputStream(sourceFile));
			gzipOutput = new GZIPOutputStream(new FileOutputStream(storeFile));

			// Copies in 128 KiB chunks until read returns -1 at end of file.
			byte[] buffer = new byte[128 * 1024];
			int len = input.read(buffer);
			while (len != -1) {
				gzipOutput.write(buffer, 0, len);
				len = input.read(buffer);
			}
			gzipOutput.finish();
			JeLog.d(TAG, "Gzip File finished...");

		} catch (IOException e) {
			e.printStackTrace();
			// Any read or write failure reports false, which keeps detectLogMaxLimit from deleting
			// the source.
			return false;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (gzipOutput != null) {
					gzipOutput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;

	}

	/**
	 * 清除过期文件
	 */
	public static void detectExpiredFile() {
		if (TextUtils.isEmpty(JeLog.LOGFILE_PATH)) {
			return;
		}
		File file = new File(JeLog.LOGFILE_PATH);
		FileFilter ff = new JeLogFileFilter();
		// Only regular files ending in .txt, .gzip or .xml are considered; listFiles returns null
		// when the directory is missing or unreadable, which ends the check.
		File[] flist = file.listFiles(ff);
		if (flist == null) {
			return;
		}
		int len = flist.length;
		for (int i = 0; i < len; i++) {
			File f = flist[i];
			Long time = f.lastModified();
			Date Now = new Date();
			// Age is measured from each file's last-modified time; a file last written more than
			// five days ago is deleted, and only a successful delete is logged.
			if (Now.getTime() - time > EXPIRED) {
				if (f.delete()) {
					JeLog.i(TAG, "delete expired log file:" + f.getName());
				}
			}
		}
	}

	/**
	 *
	 * Zip 归档压缩
	 *
	 * @param sourceFile  ：源文件或文件夹对象
	 * @param storeFile ：保存的压缩文件全路径
	 */
	public static boolean compressDir(File sourceFile, File storeFile){

		if (!sourceFile.exists()) {
			return false;
		}
		if (!storeFile.getParentFile().exists()) {
			storeFile.getParentFile().mkdirs();
		}

		ZipOutputStream zipOutput = null;

		try {
			zipOutput = new ZipOutputStream(new FileOutputStream(storeFile));
			// Starts with an empty prefix, so entry names begin with the source's own name:
			// zipping a directory logs holding a.txt gives entries logs/ and logs/a.txt.
			tarArchiveEntry(sourceFile,zipOutput,"");
			zipOutput.finish();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed archive is removed so no partial zip remains, and false is returned.
			storeFile.delete();
			return false;
		} finally {
			if(zipOutput != null) {
				try {
					zipOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * Zip归档压缩
	 * @param sourceFile
	 * @param zipOutput
	 * @throws IOException
	 */
	private static void tarArchiveEntry(File sourceFile, ZipOutputStream zipOutput,String parentPath) throws IOException {
		if (!sourceFile.exists()) return;

		ZipEntry archiveEntry;
		if (sourceFile.isFile()) {
			archiveEntry = new ZipEntry(parentPath+sourceFile.getName());
			BufferedInputStream input = new BufferedInputStream(new FileInputStream(sourceFile));
			try {
				archiveEntry.setSize(sourceFile.length());
				archiveEntry.setTime(sourceFile.lastModified());
				zipOutput.putNextEntry(archiveEntry);
				byte[] buffer = new byte[128 * 1024];
				int len;
				while ((len = input.read(buffer)) != -1) {
					zipOutput.write(buffer, 0, len);
				}
			} finally {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Not reached when copying throws, since the exception propagates after the finally
			// block up to compressDir.
			zipOutput.closeEntry();
		} else if (sourceFile.isDirectory()) {
			// A directory becomes an entry whose name ends with the separator, and its children
			// are added recursively with that name as their prefix.
			String newParentPath = parentPath + sourceFile.getName()+File.separator;
			archiveEntry = new ZipEntry(newParentPath);
			zipOutput.putNextEntry(archiveEntry);
			zipOutput.closeEntry();
			for (File childrenFile : sourceFile.listFiles()){
				tarArchiveEntry(childrenFile, zipOutput,newParentPath);
			}
		}
	}

	/**
	 * Matches regular files named *.txt, *.gzip or *.xml, the set detectExpiredFile may delete.
	 */
	public static class JeLogFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			if (file.isFile()) {
				String fileName = file.getName();
				if (fileName.endsWith(".txt") || fileName.endsWith(".gzip") || fileName.endsWith(".xml")) {
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Matches regular files with the .gzip suffix that compressFile gives its output.
	 */
	public static class GzipFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			if (file.isFile()) {
				String fileName = file.getName();
				if (fileName.endsWith(".gzip")) {
					return true;
				}
			}
			return false;
		}

	}


	public static class XLogFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			if (file.isFile()) {
				String fileName = file.getName();
				if (fileName.endsWith(".xlog")) {
					return true;
				}
			}
			return false;
		}

	}

}
