/*
 * Receives the list of image messages loaded for the image viewer.
 */
package com.jm.gzb.chatting.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.message.entity.BaseMessage;

import java.util.List;

public interface IImageViewer extends IContractView {

    void onLoadImageMessages(List<BaseMessage> imageMsgList);

}
