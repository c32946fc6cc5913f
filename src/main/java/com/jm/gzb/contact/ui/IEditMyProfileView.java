/*
 * Callbacks for editing one's own profile. They cover loading the VCard, with or without a
 * Tenement, and updating it with a count. They also cover the bind-email and change-password URLs
 * and changing the main tenement. Each of these has a failure callback except the update.
 */
package com.jm.gzb.contact.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.organization.entity.VCard;

public interface IEditMyProfileView extends IContractView {

    void onGetVCardSuccess(VCard v);

    void onGetVCardSuccess(VCard v, Tenement tenement);

    void onGetVCardError();

    void onUpdateVCardSuccess(int count);

    void onQueryBindEmailUrlSuccess(String url);

    void onQueryBindEmailUrlError();

    void onQueryModifyPasswordUrlSuccess(String url);

    void onQueryModifyPasswordUrlError();

    void onModifyMainTenementFail();

    void onModifyMainTenementSuccess();
}
