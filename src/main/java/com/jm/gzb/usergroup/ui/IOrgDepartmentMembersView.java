/*
 * Callback contract for a screen that lists the members of one department. A loaded list arrives
 * together with the tenement and department ids it belongs to, while an empty result and a failure
 * each have their own callback with no data.
 */
package com.jm.gzb.usergroup.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.List;

/**
 *
 *    功    能：部门用户列表
 */
public interface IOrgDepartmentMembersView extends IContractView {
    /**
     * 获取部门用户列表成功
     *
     * @param tenementId
     * @param departmentId
     * @param simpleVCards
     */
    void onGetDepartmentMembersSuccess(String tenementId,String departmentId, List<SimpleVCard> simpleVCards);

    /**
     * 获取部门用户列表为空
     */
    void onGetDepartmentMembersEmpty();
    
    /**
     * 获取部门用户列表失败
     */
    void onGetDepartmentMembersFail();

    /**
     * Delivers a single SimpleVCard apart from the department list, so one member entry can be
     * replaced on its own.
     */
    void onUpdateSimpleVCard(SimpleVCard simpleVCard);
}
