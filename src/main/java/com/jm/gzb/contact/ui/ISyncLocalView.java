/*
 * Reports whether agreeing to sync contacts succeeded or failed, without error detail.
 */
package com.jm.gzb.contact.ui;

import com.jm.gzb.base.IContractView;

public interface ISyncLocalView extends IContractView {
    void onAgreeSyncContactsSuccess();

    void onAgreeSyncContactsFail();
}
