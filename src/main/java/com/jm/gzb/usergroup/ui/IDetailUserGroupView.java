/*
 * Callback contract for a user-group detail screen: a success call carries the loaded UserGroup, a
 * failure call carries no data, and single contact cards can be pushed on their own.
 */
package com.jm.gzb.usergroup.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

/**
 *
 *    功    能：用户组详情
 */
public interface IDetailUserGroupView extends IContractView {


    /**
     * 获取用户组信息成功
     */
    void onGetUserGroupMemberSuccess(UserGroup userGroup);

    /**
     * 获取用户组信息失败
     */
    void onGetUserGroupMemberFail();

    /**
     * Delivers one SimpleVCard apart from the group load, so the view can update that one contact.
     */
    void onUpdateSimpleVCard(SimpleVCard simpleVCard);
}
