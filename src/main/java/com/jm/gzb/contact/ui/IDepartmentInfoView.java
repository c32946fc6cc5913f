/*
 * Receives the outcome of a VCard request: the VCard on success, or an error callback with no
 * detail.
 */
package com.jm.gzb.contact.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.VCard;

public interface IDepartmentInfoView extends IContractView {
    void onGetVCardSuccess(VCard vCard);

    void onGetVCardError();
}
