/*
 * View callbacks that track a log upload: its start, progress updates, and its finish with a
 * success flag and an optional exception.
 */
package com.jm.gzb.main.ui;

import com.jm.gzb.base.IContractView;

public interface IUploadLogView extends IContractView {
    void startUploadLogs();
    void uploadLogUploadingProgress(int progress);
    void finishUploadLogs(boolean success, Exception e);
}
