/*
 * Callbacks through which a presenter drives the file manager screen: it delivers sent and
 * received file lists separately, refreshes single rows by position or the whole list, toggles the
 * bottom bar and shows messages.
 */
package com.jm.gzb.settings.ui;

import android.app.Activity;

import com.jm.gzb.base.IContractView;
import com.jm.gzb.chatting.ui.model.FileWrapper;

import java.util.List;

public interface IMyFileManagerView extends IContractView {

    /**
     * 显示底部栏
     */
    void showBottomBar();

    /**
     * 隐藏底部栏
     */
    void dismissBottomBar();

    /**
     * 数据查询成功
     *
     * @param dataList
     */
    void loadSentFileMessagesSuccess(List<FileWrapper> dataList);

    /**
     * 数据查询成功
     *
     * @param dataList
     */
    void loadReceiveFileMessagesSuccess(List<FileWrapper> dataList);

    void notifyReceiveFileItemChanged(int position);

    void notifySentFileItemChanged(int position);

    void notifyDataChanged();

    void errorToast(String errorMsg, int code);

    void toastTips(String msg, int tag);

    /**
     * Gives callers the hosting Activity.
     */
    Activity getActivity();
}
