/*
 * Callbacks through which a presenter reports a department's member cards, an empty result or a
 * failure, and pushes changes to single member cards.
 */
package com.jm.gzb.company.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.List;

public interface IOrgDepartmentMembersView extends IContractView {


    void onGetDepartmentMembersSuccess(String tenementId, String depatmentId,  List<SimpleVCard>
            simpleVCards);

    void onGetDepartmentMembersEmpty();

    void onGetDepartmentMembersFail();

    void onUpdateSimpleVCard(SimpleVCard simpleVCard);
}
