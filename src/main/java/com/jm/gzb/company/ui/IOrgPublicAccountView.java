/*
 * Callbacks reporting the broadcast public accounts fetched for a tenement, or that the fetch
 * failed.
 */
package com.jm.gzb.company.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.List;

public interface IOrgPublicAccountView extends IContractView {

    void onGetBroadcastAccountsWithTenementSuccess(List<PublicAccount> list);

    void onGetBroadcastAccountsWithTenementError();
}
