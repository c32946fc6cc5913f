/*
 * Callbacks a presenter uses to report tenement loading, a single tenement lookup, the end of
 * organization-state loading and a tenement name update to the view.
 */
package com.jm.gzb.company.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.Tenement;

import java.util.List;

public interface IOrgContactView extends IContractView {

    void getTenementsSuccess(List<Tenement> tenements);

    void getTenementsFail();

    void onGetTenementSuccess(Tenement tenement);

    void onLoadOrgStateEventFinished();

    void updateTenementSuccess(String name);
}
