/*
 * Contract for the local contacts list; LocalContactsPresenter calls getLocalContactsSuccess on
 * the UI thread with the split and filtered list.
 */
package com.jm.gzb.contact.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;

import java.util.List;

public interface ILocalContactView extends IContractView{
    /**
     * 获取本地联系人成功
     * @param localContactList 本地联系人
     */
    void getLocalContactsSuccess(List<LocalContact> localContactList);

    /**
     * LocalContactsPresenter never calls this.
     */
    void getLocalContactsError();
}
