/*
 * Receives chat settings results: message synchronization events, and a VCard lookup that ends
 * either in success with the card or in an error with no argument.
 */
package com.jm.gzb.chatting.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.message.event.SynchronizeMessageEvent;
import com.jm.toolkit.manager.organization.entity.VCard;

public interface IChattingSettingView extends IContractView {
    void onSynchronizeMessageEvent(SynchronizeMessageEvent event);

    void onGetVCardSuccess(VCard vCard);

    void onGetVCardError();
}
