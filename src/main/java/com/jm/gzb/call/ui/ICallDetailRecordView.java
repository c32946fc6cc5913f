/*
 * Callback contract that a call-record detail screen implements, so its presenter can push list
 * refreshes, contact or public-account identity, online status and a send-message action back to
 * the screen.
 */
package com.jm.gzb.call.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.status.entity.OnlineStatus;

public interface ICallDetailRecordView extends IContractView {
    void showCallDetailRecords();

    void updateUserVCard(VCard vCard);

    void updatePublicAccount(PublicAccount publicAccount);

    void updateUserInfo(String name, String avatar);

    void onGetStatusSuccess(OnlineStatus onlineStatus);

    void showSendMessageButton();
}
