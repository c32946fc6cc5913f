/*
 * Callbacks reporting each stage of one queued video compression, keyed by the task id.
 */
package com.jm.sdk.jmtoolkit.media;

public interface CompressVideoInterface {
  void onStart(String taskId);

  void onSuccess(String taskId, String outputPath);

  void onFailure(String taskId, String error);

  void onCancelled(String taskId);

  void onProgress(String taskId, float percent);
}
