/*
 * Receives the single contact found by LocalNameCardPresenter, which uses these two callbacks for
 * both its number and id lookups.
 */
package com.jm.gzb.contact.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;

public interface ILocalNameCardView extends IContractView {

    /**
     * 获取本地联系人成功
     *
     * @param localContact 本地联系人
     */
    void getLocalContactSuccess(LocalContact localContact);

    void getLocalContactsError();
}
