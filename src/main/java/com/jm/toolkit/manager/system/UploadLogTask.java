/*
 * Collects the app's log files into a temporary directory, zips that directory and posts the zip
 * to an upload URL, running the work on its own thread. The state counter moves from 0 (idle) to 1
 * (collecting), 3 (compressing) and 4 (uploading), and notifyUploadFinish puts it back to 0. Each
 * step reports through UploadLogEvent: timed progress from 0 to 30 while collecting and
 * compressing, then 30 to 100 from the bytes sent. A final event with state 5 carries result 0
 * (success), 1 (failure) or 2 (canceled). The cancel flag is checked between and inside the
 * collect and compress steps; the upload step itself does not read it.
 */
package com.jm.toolkit.manager.system;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.system.event.UploadLogEvent;
import com.jm.toolkit.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadLogTask {
  private static final String TAG = "UploadLogTask";
  /**
   * Created lazily on the first instance() call and then reused, so the state counter and cancel
   * flag are shared by every caller.
   */
  private static UploadLogTask sTask;
  // 0 idle, 1 collecting, 3 compressing, 4 uploading, 5 finished
  private AtomicInteger mUploadLogState = new AtomicInteger(0);
  private static final String CRLF = "\r\n";
  /**
   * Built with the no-argument Handler constructor, so delayed progress runnables run on the
   * looper of the thread that first created this singleton.
   */
  private Handler mMainHandler = new Handler();
  /**
   * Set by cancelUpload and cleared by upload and notifyUploadFinish; the worker thread polls it
   * instead of being interrupted.
   */
  private boolean mCanceled;
  /**
   * Static, so a version set before the first upload goes into every later temp directory name; an
   * empty or null value becomes "unknown-version".
   */
  private static String mAppVersion;

  public static UploadLogTask instance() {
    if (sTask == null) {
      sTask = new UploadLogTask();
    }
    return sTask;
  }

  public static void setAppVersion(String version) {
    mAppVersion = version;
  }

  public static String getAppVersion() {
    if (TextUtils.isEmpty(mAppVersion)) {
      return "unknown-version";
    }
    return mAppVersion;
  }

  /**
   * Returns false without doing anything unless the state is 0, so only one run can be in
   * progress; otherwise it starts the worker thread and returns true before any work is done.
   */
  public boolean upload(Context context, String preferUrl, String preferToken) {
    if (mUploadLogState.get() != 0) {
      Log.e(TAG, "ANOTHER UPLOAD LOG TASK IS RUNNING");
      return false;
    }

    this.mCanceled = false;
    mUploadLogState.set(1);
    notifyUploadProgress(0);
    // Starts the one-second ticker that counts progress 0..30 while files are still being
    // gathered, since no byte count exists before the upload.
    notifyFakeUploadProgress(0);

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Log.i(TAG, "begin collect logs");
          // copy log files to a temp directory
          File logDir = collectLogs(context, getAppVersion());
          // A cancel seen after collecting ends the run with result 2 and removes the partial
          // copy.
          if (mCanceled) {
            // result 2: canceled
            notifyUploadFinish(2);
            FileUtils.deleteFile(logDir);
            return;
          }

          mUploadLogState.set(3);
          Log.i(TAG, "begin compress log dir");
          // make temp log zip file
          File logZip = compressDir(logDir);
          // The copied directory is removed whether compression produced a zip or returned null.
          FileUtils.deleteFile(logDir);

          // canceled while compressing
          if (mCanceled) {
            notifyUploadFinish(2);
            if (logZip != null) {
              logZip.delete();
            }
            return;
          }

          Log.i(TAG, "begin upload logs");
          mUploadLogState.set(4);
          // Hands over to the token and URL steps, which finish the run asynchronously and call
          // notifyUploadFinish themselves.
          getUploadUrl(preferUrl, preferToken, logZip);
        } catch (Exception e) {
          // Any exception from collecting or compressing ends the run with result 1, which also
          // puts the state back to 0 so a new upload can start.
          notifyUploadFinish(1);
        }
      }
    }, "uploadLogsThread").start();
    return true;
  }

  public void cancelUpload() {
    // Nothing runs in the idle state, so the flag is left clear and cannot cancel a later upload.
    if (mUploadLogState.get() == 0) {
      return;
    }
    mCanceled = true;
  }

  public int getUploadState() {
    return mUploadLogState.get();
  }

  private void notifyFakeUploadProgress(final int progress) {
    mMainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        int currentState = mUploadLogState.get();
        // The chain stops once the state leaves 1, 2 or 3, so the ticker never overwrites the
        // byte-based progress posted in state 4.
        if (currentState != 1 && currentState != 2 && currentState != 3) {
          return;
        }
        Log.i(TAG, "notifyFakeUploadProgress:" + (progress + 1));
        notifyUploadProgress(progress);
        // After posting 30 the chain stops, which is where byte-based progress takes over (it
        // starts at 30).
        if (progress >= 30) {
          return;
        }
        notifyFakeUploadProgress(progress + 1);
      }
    }, 1000);
  }

  public static String encodeSafeBase64(String data) {
    try {
      // Padding is stripped; for example "ab" encodes to "YWI=" and becomes "YWI". URL_SAFE
      // already uses '-' and '_' instead of '+' and '/'.
      String bytesEncoded = Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8),
          Base64.URL_SAFE | Base64.NO_WRAP).replace("=", "");
      return bytesEncoded.replace("+", "-").replace("/", "_");
    } catch (Exception e) {
      Log.e(TAG, "encodeSafeBase64 failed:" + e + ", data:" + data);
      // An empty result leaves only the fixed prefix as the directory name.
      return "";
    }
  }

  public static int compareDate(Date date1, Date date2) {
    // Counts whole local days since the epoch and returns date2 minus date1, so two times on the
    // same local day give 0.
    long date1Days = (date1.getTime() + TimeZone.getDefault().getOffset(date1.getTime())) / (60 * 60 * 24 * 1000);
    // Example: 23:00 on one local day and 01:00 on the next give 1, though only two hours apart.
    long date2Days = (date2.getTime() + TimeZone.getDefault().getOffset(date2.getTime())) / (60 * 60 * 24 * 1000);
    // A first date later than the second gives a negative result.
    return (int)(date2Days - date1Days);
  }

  // collect log files into a temp dir named by user, datetime and app version
  private File collectLogs(Context context, String appVersion) throws IOException {
    Log.i(TAG, "begin to upload logs");
    Log.flush();
    // temp directory name: base64 of Android-diagnose-<user>-<datetime>-<version>
    String userJid = JMToolkit.instance().getSystemManager().getMyJid();
    String user = JMToolkit.instance().getSystemManager().getBareId(userJid);
    Date date = new Date(System.currentTimeMillis());// 获取当前时间
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    String logDirName = "Android-diagnose-" + user + "-"
        + simpleDateFormat.format(date) + "-" + appVersion;
    // The fixed prefix plus URL-safe Base64 keeps user and version text out of the raw file name.
    logDirName = "YmFzZTY0." + encodeSafeBase64(logDirName);

    File[] logFiles = JMToolkit.instance().getSystemManager().getDirectoryConfig()
        .getLogDirectory().listFiles();
    File tmpLogDir = new File(JMToolkit.instance().getSystemManager()
        .getDirectoryConfig().getTempDirectory(), logDirName);
    // When the log directory cannot be listed, the temp directory is never created; compressDir
    // then returns null and the upload step reports failure.
    if (logFiles != null) {
      tmpLogDir.mkdirs();
      // copy log files, and gzip files of the last 7 days, to the temp directory
      for (File srcLogFile : logFiles) {
        if (mCanceled) {
          // Returns the partial copy so the caller can see the flag and delete it.
          return tmpLogDir;
        }
        File copy = new File(tmpLogDir, srcLogFile.getName());
        if (srcLogFile.getName().endsWith(".txt")
            || srcLogFile.getName().endsWith(".xml")
            || srcLogFile.getName().endsWith(".log")) {

          FileUtils.copyFile(srcLogFile, copy);
        } else if (srcLogFile.getName().endsWith("gzip")) {
          long lastModifiedTime = srcLogFile.lastModified();
          // Keeps gzip files whose local day is at most 7 days before today; a difference of 8 or
          // more skips the file, and future times (negative) are kept.
          if (compareDate(new Date(lastModifiedTime), new Date()) <= 7) {
            FileUtils.copyFile(srcLogFile, copy);
          }
        }
      }
    }
    return tmpLogDir;
  }

  // compress to file <log dir name>.zip next to the log dir
  private File compressDir(File logDir) throws IOException {
    // A null or absent directory gives a null zip, which getUploadUrl turns into result 1.
    if (logDir == null || !logDir.exists()) {
      return null;
    }
    // The zip sits next to the directory, for example <temp>/<name> becomes <temp>/<name>.zip.
    File zip = new File(logDir.getParent(), logDir.getName() + ".zip");
    compressDir(logDir, zip);
    return zip;
  }

  /**
   * IO errors on close are only printed so cleanup goes on; runtime exceptions still propagate.
   */
  private static void close(final Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (final RuntimeException rethrown) {
      throw rethrown;
    } catch (final IOException e) {
      e.printStackTrace();
    }
  }

  // compress directory to file
  private boolean compressDir(final File sourceFile, final File storeFile)
      throws IOException {
    // make sure
    if (!sourceFile.exists()) {
      return false;
    }

    // make sure
    if (!storeFile.getParentFile().exists()) {
      storeFile.getParentFile().mkdirs();
    }

    ZipOutputStream zipOutput = null;
    try {
      // The source directory itself is passed with an empty prefix, so every entry is stored under
      // the directory's own name, such as "<name>/" and "<name>/app.log".
      zipOutput = new ZipOutputStream(new FileOutputStream(storeFile));
      // add files in sourceFile
      tarArchiveEntry(sourceFile, zipOutput, "");
      zipOutput.finish();
    } catch (IOException e) {
      e.printStackTrace();
      // compress failed delete file
      storeFile.delete();
      // The half-written zip is deleted before rethrowing, so the worker thread only ends up with
      // a complete file or none.
      throw e;
    } finally {
      // Runs after finish(), or after a failure, so the file handle is released either way.
      close(zipOutput);
    }
    return true;
  }

  // add file to ZipOutputStream
  private void tarArchiveEntry(
      final File sourceFile, final ZipOutputStream zipOutput,
      final String parentPath) throws IOException {
    if (!sourceFile.exists()) {
      return;
    }
    // Returning on cancel leaves the archive partial; the worker thread then deletes it.
    if (mCanceled) {
      return;
    }
    if (sourceFile.isFile()) {
      ZipEntry archiveEntry = new ZipEntry(parentPath + sourceFile.getName());
      BufferedInputStream input = new BufferedInputStream(new FileInputStream(sourceFile));
      // Size and time come from the source file before the entry is opened, so the zip keeps each
      // log's modification time.
      archiveEntry.setSize(sourceFile.length());
      archiveEntry.setTime(sourceFile.lastModified());
      zipOutput.putNextEntry(archiveEntry);
      int len;
      byte[] buffer = new byte[128 * 1024];
      while ((len = input.read(buffer)) != -1) {
        zipOutput.write(buffer, 0, len);
      }
      // close stream
      close(input);
      zipOutput.closeEntry();
    } else if (sourceFile.isDirectory()) {
      // write path to zip
      String newParentPath = parentPath + sourceFile.getName() + File.separator;
      // A name ending in a separator marks a directory entry; it has no data, so it is closed
      // right away.
      ZipEntry archiveEntry = new ZipEntry(newParentPath);
      zipOutput.putNextEntry(archiveEntry);
      zipOutput.closeEntry();

      // deep this dir
      File[] files = sourceFile.listFiles();
      for (final File childrenFile : files) {
        tarArchiveEntry(childrenFile, zipOutput, newParentPath);
      }
    }
  }

  // get upload url
  private void getUploadUrl(String preferUrl, String preferToken, final File zipFile) {
    if (zipFile == null) {
      Log.e(TAG, "upload logs error, zip is empty");
      notifyUploadFinish(1);
      return;
    }

    String url = preferUrl;
    // An empty preferred URL falls back to the user config key; if both are empty the run fails
    // with result 1.
    if (TextUtils.isEmpty(url)) {
      url = JMToolkit.instance().getSystemManager().getUserStringConfig(
          "client.log.bakbox.upload.url", "");
    }
    if (TextUtils.isEmpty(url)) {
      Log.e(TAG, "doUploadLogs failed because url is empty");
      notifyUploadFinish(1);
      return;
    }

    final String finalUrl = url;

    // get token, fall back to preferToken on error
    JMToolkit.instance().getFileManager().getToken(new IJMCallback<String, JMResult>() {
      @Override
      public void onSuccess(String result) {
        onGetFileToken(finalUrl, result, zipFile);
      }

      @Override
      public void onError(JMResult error) {
        // A token error still uploads when the caller supplied a fallback token; without one the
        // run ends with result 1.
        Log.e(TAG, "on getToken error, still try again:" + error);
        if (!TextUtils.isEmpty(preferToken)) {
          onGetFileToken(finalUrl, preferToken, zipFile);
        } else {
          notifyUploadFinish(1);
        }
      }
    });
  }

  private void onGetFileToken(String url, String token, final File zipFile) {
    // The file name goes at the end of the path, before any query string the URL has.
    int query = url.contains("?") ? url.indexOf('?') : url.length();
    String realUrl = url.substring(0, query) + "/" + zipFile.getName() + url.substring(query);
    if (url.contains("?")) {
      realUrl = realUrl + "&token=" + token;
    } else {
      realUrl = realUrl + "?token=" + token;
    }

    // The upload only starts with the URL the privacy manager returns; an error there ends the run
    // with result 1.
    JMToolkit.instance().getPrivacyManager().replaceUrl(realUrl,
        new IJMCallback<String, JMResult>() {
          @Override
          public void onSuccess(String result) {
            Log.i(TAG, "onGetFileToken success");
            doUploadLogs(result, zipFile);
          }

          @Override
          public void onError(JMResult error) {
            Log.e(TAG, "onGetFileToken failed");
            notifyUploadFinish(1);
          }
        });
  }

  // do upload logs http-post utf-8
  private void doUploadLogs(String urlString, File zipFile) {
    Log.i(TAG, "doUploadLogs:" + zipFile.getName());
    InputStream inputStream = null;
    URL url;
    HttpURLConnection urlConnection = null;
    DataOutputStream dos = null;
    FileInputStream fis = null;
    try {
      url = new URL(urlString);
      urlConnection = (HttpURLConnection)url.openConnection();

      // 随机boundary
      Random random = new Random();
      byte[] bytes = new byte[16];
      random.nextBytes(bytes);
      // The 16 random bytes become a 24-character Base64 string used as the multipart boundary in
      // the Content-Type header.
      String boundary = Base64.encodeToString(bytes, Base64.NO_WRAP);

      long fileLength = zipFile.length();
      urlConnection.setReadTimeout(10 * 1000);
      urlConnection.setConnectTimeout(10 * 1000);
      // 允许输出
      urlConnection.setDoOutput(true);
      // 允许输入
      urlConnection.setDoInput(true);
      //必须设置大小，否则系统接口会去将整个文件加载到内存，导致OOM
      urlConnection.setFixedLengthStreamingMode((int)fileLength);
      urlConnection.setUseCaches(false);
      urlConnection.setRequestMethod("POST");
      urlConnection.setRequestProperty("Connection", "Keep-Alive");
      urlConnection.setRequestProperty("Charsert", "UTF-8");
      urlConnection.setRequestProperty("Content-Type",
          "multipart/form-data;boundary=" + boundary);
      //post请求，不需要缓存
      urlConnection.setRequestProperty("Cache-Control", "no-cache");
      OutputStream os = urlConnection.getOutputStream();
      dos = new DataOutputStream(os);

      fis = new FileInputStream(zipFile);
      long readLength = 0L;
      int len;
      byte[] buf = new byte[8192];
      while ((len = fis.read(buf)) != -1) {//fis等于-1，代表读完。
        readLength += len;
        dos.write(buf, 0, len);
        // Maps the bytes sent onto 30..100, following the 0..30 collection phase; half the file
        // gives 0.5 * 100 * 0.7 + 30 = 65.
        double percent = readLength / (double)fileLength * 100 * 0.7f + 30;
        notifyUploadProgress((int)percent);
      }

      // 100 is posted only when the bytes read match the size taken before the upload began.
      if (readLength == fileLength) {
        notifyUploadProgress(100);
      }
      dos.flush();
      fis.close();
      Log.i(TAG, "try to get response");
      // Blocks until the server answers; the read and connect timeouts above are 10 seconds each.
      int responseCode = urlConnection.getResponseCode();
      String responseMessage = "";
      String reasonPhrase = urlConnection.getResponseMessage();
      // The response code has already arrived at this point. A failure reading the body is logged,
      // and the upload is still reported as success unless the code is 400 or above.
      try {
        inputStream = urlConnection.getInputStream();
        InputStream input = urlConnection.getInputStream();
        InputStreamReader in = new InputStreamReader(input, "UTF-8");
        BufferedReader buff = new BufferedReader(in);
        String line;
        while ((line = buff.readLine()) != null) {
          responseMessage += line;
        }
        buff.close();
      } catch (Exception e) {
        Log.e(TAG, "get response failed, but upload success.", e);
      }
      // Only status codes of 400 and above count as failure; any lower code reports result 0.
      if (responseCode >= 400) {
        Log.e(TAG, "doUploadLogs failed, response code:"
            + responseCode + ", msg2:" + reasonPhrase);
        notifyUploadFinish(1);
        return;
      }
      Log.i(TAG, "doUploadLogs success, response code:"
          + responseCode + ", msg:" + responseMessage + ", msg2:" + reasonPhrase);
      notifyUploadFinish(0);
    } catch (Exception e) {
      Log.e(TAG, "doUploadLogs failed:", e);
      notifyUploadFinish(1);
    } finally {
      // The zip is deleted on every path, success or failure, so a retry builds a fresh one.
      FileUtils.deleteFile(zipFile);
      // try to close input stream
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (dos != null) {
        try {
          dos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // disconnect
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
  }

  private void notifyUploadFinish(int result) {
    // Resetting state and flag here is what lets upload accept a new request; every ending of a
    // run comes through this method.
    mUploadLogState.set(0);
    mCanceled = false;
    Log.i(TAG, "notifyUploadFinish result:" + result);
    UploadLogEvent event = new UploadLogEvent();
    // The finish event always uses state 5, which the counter never holds, and has progress 100
    // only on success.
    event.setState(5);
    event.setResult(result);
    if (result == 0) {
      event.setProgress(100);
    }
    JMToolkit.instance().postEvent(event);
  }

  private void notifyUploadProgress(int progress) {
    UploadLogEvent event = new UploadLogEvent();
    // The event carries whatever state is current when posted, so listeners can tell collecting,
    // compressing and uploading apart.
    event.setState(mUploadLogState.get());
    event.setProgress(progress);
    JMToolkit.instance().postEvent(event);
  }
}
