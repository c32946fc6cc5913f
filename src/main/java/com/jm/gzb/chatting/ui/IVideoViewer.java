/*
 * Provides a message id, then receives video download progress and the finished local path.
 */
package com.jm.gzb.chatting.ui;

import com.jm.gzb.base.IContractView;

public interface IVideoViewer extends IContractView {
    void updateVideoProgress(int progress);

    void downloadVideoFinish(String videoPath);

    String messageId();

}
