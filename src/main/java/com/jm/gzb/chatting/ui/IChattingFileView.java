/*
 * Callback contract a presenter uses to drive the chat file and image list screen. It reads the
 * session and host activity, hands over loaded image and file lists, then asks for a full refresh
 * or a single-item refresh by position.
 */
package com.jm.gzb.chatting.ui;

import android.app.Activity;

import com.jm.gzb.base.IContractView;
import com.jm.gzb.chatting.ui.model.FileWrapper;

import java.util.List;

public interface IChattingFileView extends IContractView {
    void showBottomBar();

    void dismissBottomBar();

    String session();

    Activity getActivity();

    void toastTips(String tips, int duration);

    void errorToast(String tips, int duration);

    void notifyDataChanged();

    void loadImageMessagesSuccess(List<FileWrapper> images);

    void loadFileMessagesSuccess(List<FileWrapper> files);

    void notifyFileItemChanged(int position);

    void notifyImageItemChanged(int position);
}
