/*
 * Screen for one file download. It shows the name, icon and size, receives progress as
 * ProgressInfo and state changes with an id, time and URL, then can toast or exit.
 */
package com.jm.gzb.chatting.ui;

import com.jm.gzb.base.IContractView;
import com.jm.gzb.chatting.ui.model.ProgressInfo;

public interface IFileDownloadManagerView extends IContractView {
    void setFileName(String name);

    void setFileIcon(int fileIconId);

    void setDownloadSize(String downloadSize);

    void updateDownloadFileProgress(ProgressInfo progressInfo);

    void changeDownloadFileState(int state, int oId, long time, String url);

    void toast(String msg);

    void exit();
}
