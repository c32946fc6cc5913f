/*
 * View contract for emoticon management: shows or hides a bottom bar, refreshes the whole list or
 * one position, toasts, and updates the subtitle.
 */
package com.jm.gzb.chatting.ui;

import com.jm.gzb.base.IContractView;

public interface IEmoticonManagerView extends IContractView {
    void notifyDataSetChanged();

    void showBottomBar();

    void dismissBottomBar();

    void notifyDataItem(int position);

    void toastTips(String tips);

    void updateSubTitleText(String text);


}
