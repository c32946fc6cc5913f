/*
 * View callbacks for a personal page: the user's vCard and online status, plus success or error
 * when fetching the online-terminal URL and the password-change URL.
 */
package com.jm.gzb.main.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.status.entity.OnlineStatus;

public interface IMeView extends IContractView {
    void getVCardSuccess(VCard vCard);

    void onGetMyStatus(OnlineStatus onlineStatus);

    void onGetOnlineTerminalUrlError();

    void onGetOnlineTerminalUrlSuccess(String url);

    void onQueryModifyPasswordUrlSuccess(String url);

    void onQueryModifyPasswordUrlError();

}
