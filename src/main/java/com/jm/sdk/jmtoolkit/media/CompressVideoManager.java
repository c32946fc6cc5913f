/*
 * A process-wide singleton runs video compressions one at a time from a first-in, first-out queue.
 * compressVideo checks the paths, queues a task and calls processNextTask. processNextTask returns
 * early while a task is running, the queue is empty or the toolkit context is null; otherwise it
 * takes the next task and either reports it cancelled at once or starts an asynchronous transcode.
 * The transcoder listener forwards progress, success or failure to the task's callback, and those
 * outcomes call completeProcessing, which clears the running task and pulls the next one. The
 * queue and the running task are guarded by the instance's monitor.
 */
package com.jm.sdk.jmtoolkit.media;

import android.text.TextUtils;
import android.util.Log;

import com.jm.sdk.jmtoolkit.JMToolkit;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.TranscoderOptions;
import com.otaliastudios.transcoder.source.DataSource;
import com.otaliastudios.transcoder.source.FilePathDataSource;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;
import com.otaliastudios.transcoder.strategy.TrackStrategy;
import com.otaliastudios.transcoder.resize.AtMostResizer;
import com.otaliastudios.transcoder.validator.DefaultValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Future;

public class CompressVideoManager {
  public static final String TAG = "CompressVideoManager";
  /**
   * volatile so the double-checked lock in getInstance never hands another thread a partly
   * constructed instance.
   */
  private static volatile CompressVideoManager instance;
  private final Queue<CompressTask> taskQueue = new LinkedList<>();
  /**
   * Non-null while a transcode is running; processNextTask refuses to start another until
   * completeProcessing resets it, which keeps compressions strictly sequential.
   */
  private CompressTask taskProcessing;
  private TrackStrategy mTranscodeAudioStrategy;
  private TrackStrategy mTranscodeVideoStrategy;
  private Future<Void> mTranscodeFuture;

  public static CompressVideoManager getInstance() {
    if (instance == null) {
      synchronized (CompressVideoManager.class) {
        if (instance == null) {
          instance = new CompressVideoManager();
        }
      }
    }
    return instance;
  }

  /**
   * An empty or null path on either side is rejected before queuing: the callback, if any, gets
   * onFailure and nothing is queued. Task ids are not checked, so a duplicate id queues as a
   * separate task.
   */
  public synchronized void compressVideo(String taskId, String sourceFilePath, String destFile,
      CompressVideoInterface compressVideoInterface) {
    Log.d(TAG, "compressVideo: taskId" + taskId);
    if (TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(destFile)) {
      Exception e = new Exception("TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destinationPath)");
      Log.e(TAG, "compressVideo task:" + taskId + "e:" + e.getMessage(), e);
      if (compressVideoInterface != null) {
        compressVideoInterface.onFailure(taskId, "Invalid path parameters");
      }
      return;
    }

    // 将任务加入队列
    CompressTask task = new CompressTask(taskId, sourceFilePath, destFile, compressVideoInterface);
    taskQueue.add(task);

    // Starts this task right away only if nothing else is running; otherwise it waits its turn in
    // the queue.
    processNextTask();
  }

  /**
   * Only queued tasks can be flagged, because the running task returns early and keeps
   * transcoding. Only the first queued task with a matching id is flagged, and its onCancelled
   * fires later, when processNextTask reaches it.
   */
  public void cancel(String taskId) {
    Log.d(TAG, "cancel:" + taskId);
    if (taskId == null || TextUtils.isEmpty(taskId)) {
      return;
    }
    synchronized (this) {
      if (taskProcessing != null && taskId.equals(taskProcessing.taskId)) {
        return;
      }
      for (CompressTask task : taskQueue) {
        if (null == task) {
          continue;
        }
        if (taskId.equals(task.taskId)) {
          task.isCancelled = true;
          break;
        }
      }
    }
  }

  /**
   * Cuts from the last dot onward, e.g. "clip.v2.mp4" gives "clip.v2"; a name with no dot is
   * returned unchanged.
   */
  private String getFileNameWithoutExtension(String fileName) {
    int dotIndex = fileName.lastIndexOf('.');
    if (dotIndex == -1) {
      return fileName;
    } else {
      return fileName.substring(0, dotIndex);
    }
  }

  // Helper function to copy a file to external storage
  private static void copyFileToExternalStorage(File sourceFile, File destFile) throws IOException {
    // Copies in 1 KB chunks, creating or overwriting destFile; try-with-resources closes both
    // streams even when a read or write throws, and the IOException goes to the caller.
    try (InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(destFile)) {
      byte[] buffer = new byte[1024];
      int bytesRead;
      while ((bytesRead = in.read(buffer)) > 0) {
        out.write(buffer, 0, bytesRead);
      }
    }
  }


  /**
   * Runs on whichever thread calls it: the caller of compressVideo, or the thread delivering a
   * transcoder outcome through completeProcessing.
   */
  private synchronized void processNextTask() {
    Log.d(TAG, "processNextTask");
    // 如果JMToolkit的mContext为空，则不处理任务
    if (JMToolkit.instance().mContext == null) {
      // Queued tasks stay put here; only a later compressVideo call tries again.
      return;
    }

    if (taskProcessing != null || taskQueue.isEmpty()) {
      return;
    }

    // 获取下一个待处理的压缩任务
    CompressTask task = taskQueue.poll();

    if (null == task) {
      return;
    }

    Log.d(TAG, "processNextTask task:" + task.taskId + ",task.isCancelled:" + task.isCancelled + " onCancelled.");
    // 如果任务已取消，则直接调用 onCancelled 回调
    if (task.isCancelled) {
      // Cancelled tasks never become taskProcessing; their callback fires on the current thread
      // and completeProcessing re-enters this method, so a run of cancelled tasks is skipped in
      // one pass.
      if (task.compressVideoInterface != null) {
        task.compressVideoInterface.onCancelled(task.taskId);
      }

      // 完成当前任务，继续处理下一个任务
      completeProcessing();
      return;
    }

    // Set before the transcode starts so any call made while it runs stops at the guard above.
    this.taskProcessing = task;

    CompressVideoInterface compressVideoInterface = task.compressVideoInterface;
    try {
      // Rebuilt for each task: output is capped at 30 fps and 3072000 bit/s (about 3 Mbit/s), and
      // the resizer only scales down, so a 1920x1080 source fits within 1280x720.
      mTranscodeVideoStrategy = new DefaultVideoStrategy.Builder()
          .frameRate(30) // Set the output frame rate
          .addResizer(new AtMostResizer(720, 1280)) // Ensure the output resolution is 720p or lower
          .bitRate(3072000) // Set the bit rate for the output video
          .build();

      Log.e(TAG, "Building transcoding options...");
      // The destination is made absolute; a relative path resolves against the process's working
      // directory.
      TranscoderOptions.Builder builder = Transcoder.into(new File(task.destinationPath).getAbsolutePath());
      DataSource source = new FilePathDataSource(task.sourcePath);
      builder.addDataSource(source);

      Log.e(TAG, "Starting transcoding!");
      // transcode() starts the work and returns a Future at once, so this method returns while the
      // task is still running and the listener ends it later. No extra rotation is applied, and
      // DefaultValidator may judge that no transcode is needed.
      mTranscodeFuture = builder.setListener(new TranscoderListener() {
            public void onTranscodeProgress(double progress) {
              Log.d(TAG, "Compression in progress: task=" + task.taskId + ", Progress=" + progress);
              // 如果存在进度回调，则更新进度
              if (compressVideoInterface != null) {
                // Narrowed to float without scaling, so callers receive the transcoder's progress
                // value as it was reported.
                float progressValue = Double.valueOf(progress).floatValue(); // 转换为 float
                compressVideoInterface.onProgress(task.taskId, progressValue);
              }
            }

            public void onTranscodeCompleted(int successCode) {
              Log.d(TAG, "Compression onTranscodeCompleted");
              // When the validator finds no transcoding needed, nothing is written: the source
              // itself becomes the output.
              if (successCode == Transcoder.SUCCESS_NOT_NEEDED) {
                // A failed copy is routed to onTranscodeFailed so the caller gets onFailure
                // instead of onSuccess; the return keeps completeProcessing from running twice.
                try {
                  copyFileToExternalStorage(new File(task.sourcePath), new File(task.destinationPath));
                } catch (IOException e) {
                  onTranscodeFailed(e);
                  return;
                }
              }
              if (compressVideoInterface != null) {
                compressVideoInterface.onSuccess(task.taskId, task.destinationPath);
              }

              // 完成当前任务，继续处理下一个任务
              completeProcessing();
            }


            public void onTranscodeCanceled() {
              Log.d(TAG, "Compression onTranscodeCanceled");
            }

            // The exception message may be null and is passed through unchanged as the error text.
            public void onTranscodeFailed(Throwable exception) {
              Log.d(TAG, "Compression onTranscodeFailed");
              Log.e(TAG, "Compression failed: task=" + task.taskId + ",reason:" + exception.getMessage(), exception);
              if (compressVideoInterface != null) {
                compressVideoInterface.onFailure(task.taskId, exception.getMessage());
              }

              // 完成当前任务，继续处理下一个任务
              completeProcessing();
            }
          }).setAudioTrackStrategy(mTranscodeAudioStrategy).setVideoTrackStrategy(mTranscodeVideoStrategy)
          .setVideoRotation(0).setValidator(new DefaultValidator()).transcode();
    } catch (Exception e) {
      // Catches exceptions thrown synchronously while building the options or starting the
      // transcode; the task fails and the queue moves on, as it does for a listener failure.
      Log.e(TAG, "Exception failed: Reason=" + e.getMessage());
      if (compressVideoInterface != null) {
        compressVideoInterface.onFailure(task.taskId, e.getMessage());
      }
      // 完成当前任务，继续处理下一个任务
      completeProcessing();
    }
  }

  // 完成当前任务，继续处理下一个任务
  private synchronized void completeProcessing() {
    // Must be cleared before processNextTask runs, or its guard would still see a running task and
    // the queue would stall.
    this.taskProcessing = null;
    processNextTask();
  }

  /**
   * isCancelled is written by cancel and read by processNextTask, both under the manager's lock.
   */
  private static class CompressTask {
    String taskId;
    String sourcePath;
    String destinationPath;
    boolean isCancelled = false;
    CompressVideoInterface compressVideoInterface;

    CompressTask(String taskId, String sourcePath, String destinationPath,
        CompressVideoInterface compressVideoInterface) {
      this.taskId = taskId;
      this.sourcePath = sourcePath;
      this.destinationPath = destinationPath;
      this.compressVideoInterface = compressVideoInterface;
    }
  }

  /**
   * Queues four tasks on one source with no callbacks. With a context set, task 1 starts at once
   * and task 2 is flagged while still queued; when task 1 ends, task 2 is skipped and task 3
   * starts, then task 4.
   */
  public void test() {
    CompressVideoManager.getInstance().compressVideo("1",
        "/storage/emulated/0/Android/data/com.example.videoapp/files/VideoData/user1/video/REC2001134427992393454.mp4",
        "/storage/emulated/0/Android/data/com.example.videoapp/files/VideoData/user1/video/1.mp4", null);
    CompressVideoManager.getInstance().compressVideo("2",
        "/storage/emulated/0/Android/data/com.example.videoapp/files/VideoData/user1/video/REC2001134427992393454.mp4",
        "/storage/emulated/0/Android/data/com.example.videoapp/files/VideoData/user1/video/2.mp4", null);
    CompressVideoManager.getInstance().cancel("2");
    CompressVideoManager.getInstance().compressVideo("3",
        "/storage/emulated/0/Android/data/com.example.videoapp/files/VideoData/user1/video/REC2001134427992393454.mp4",
        "/storage/emulated/0/Android/data/com.example.videoapp/files/VideoData/user1/video/3.mp4", null);
    CompressVideoManager.getInstance().compressVideo("4",
        "/storage/emulated/0/Android/data/com.example.videoapp/files/VideoData/user1/video/REC2001134427992393454.mp4",
        "/storage/emulated/0/Android/data/com.example.videoapp/files/VideoData/user1/video/4.mp4", null);
  }
}
