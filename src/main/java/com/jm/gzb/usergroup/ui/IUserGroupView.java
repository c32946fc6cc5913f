package com.jm.gzb.usergroup.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.List;

/**
 *
 *
 *    功    能：用户组列表
 */
public interface IUserGroupView extends IContractView {


    /**
     * 获取用户组成功
     *
     * @param userGroups
     */
    void getUserGroupsSuccess(String tenementId,List<UserGroup> userGroups);

    /**
     * 获取用户组失败
     */
    void getUserGroupsFail();

    /**
     * 获取单个用户组信息成功
     *
     * @param tenementId
     * @param userGroupId
     * @param userGroup
     */
    void onGetUserGroupMemberSuccess(String tenementId, String userGroupId, UserGroup userGroup);

    /**
     * 获取用户组信息失败
     */
    void onGetUserGroupMemberFail();

    /**
     * 获取企业信息成功
     *
     * @param tenement 企业信息
     */
    void onGetTenementSuccess(Tenement tenement);

    /**
     * 获取当前登录用户的企业列表
     *
     * @param tenementList
     */
    void onGetTenementsSuccess(List<Tenement> tenementList);

    /**
     * Called once the tenement update has succeeded. The string is passed through unchanged, and
     * nothing here fixes its format, so implementations should treat it as an opaque value.
     */
    void updateTenementSuccess(String onlySignTenement);
}
