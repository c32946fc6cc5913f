/*
 * Declares what a contact-picking screen must implement: click, check and uncheck events for
 * organization members, chat rooms, recent contacts, user groups, public accounts, local contacts
 * and other-company cards; results of loading those lists; navigation to sub-pages; and queries
 * for the checked ids. Every method is abstract, so an implementer supplies each one, unlike
 * ISelectConfirmView's no-op defaults. Load results arrive as success and failure pairs, and the
 * onNeedUpdate methods pass only an id.
 */
package com.jm.gzb.select.ui;

import com.jm.gzb.base.IContractView;
import com.jm.gzb.ui.browser.model.ExtVCard;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.misc.entity.RecentContact;
import com.jm.toolkit.manager.organization.entity.Department;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.List;

/**
 * 提交联系人、部门view层接口
 */

public interface ISelectView extends IContractView {

    /**
     * 成员被点击
     *
     * @param vCard
     */
    void onOrgContactClickItem(SimpleVCard vCard);

    /**
     * 选中成员
     *
     * @param vCard
     */
    void onOrgContactCheck(SimpleVCard vCard);

    /**
     * 取消选中成员
     *
     * @param vCard
     */
    void onOrgContactUncheck(SimpleVCard vCard);

    /**
     * 跳转讨论组聊天详情
     *
     * @param chatRoom
     */
    void onChatRoomClick(ChatRoom chatRoom);

    /**
     * 讨论组选中
     *
     * @param chatRoom
     */
    void onChatRoomCheck(ChatRoom chatRoom);

    /**
     * 讨论组取消
     *
     * @param chatRoom
     */
    void onChatRoomUnCheck(ChatRoom chatRoom);

    /**
     * 跳转会话
     *
     * @param recentContact
     */
    void onRecentContactsClick(RecentContact recentContact);

    /**
     * 最近会话选中
     *
     * @param recentContact
     */
    void onRecentContactCheck(RecentContact recentContact);

    /**
     * 最近会话取消选中
     *
     * @param recentContact
     */
    void onRecentContactUnCheck(RecentContact recentContact);

    /**
     * 群组选中
     *
     * @param userGroup
     */
    void onUserGroupCheck(UserGroup userGroup);

    /**
     * 群组取消选中
     *
     * @param userGroup
     */
    void onUserGroupUnCheck(UserGroup userGroup);

    /**
     * 公众号被点击
     *
     * @param publicAccount
     */
    void onPublicAccountClickItems(PublicAccount publicAccount);

    /**
     * 公众号选中
     *
     * @param publicAccount
     */
    void onPublicAccountCheck(PublicAccount publicAccount);

    /**
     * 公众号取消选中
     *
     * @param publicAccount
     */
    void onPublicAccountUncheck(PublicAccount publicAccount);

    /**
     * 全选
     *
     * @param vCards
     */
    void onCheckAll(List<SimpleVCard> vCards);

    /**
     * 全不选
     *
     * @param vCards
     */
    void onUnCheckAll(List<SimpleVCard> vCards);

    /**
     * 获取最近联系人数据成功
     *
     * @param recentContacts
     * @return void
     */
    void getRecentContactsSuccess(List<RecentContact> recentContacts);

    /**
     * 获取最近联系人数据失败
     *
     * @return void
     */
    void getRecentContactsError();

    /**
     * 所属部门获取成功
     *
     * @param result
     */
    void getDepartmentsSuccess(List<Department> result);

    /**
     * 所属群组获取成功
     */
    void getUserGroupSuccess(List<UserGroup> result);

    /**
     * 所属公众号获取成功
     */
    void getChatAvailablePublicAccountsSuccess(List<PublicAccount> result);

    /**
     * 所属讨论组获取成功
     */
    void getChatRoomsSuccess(List<ChatRoom> result);

    /**
     * 获得所属群组失败
     */
    void getUserGroupFail();

    /**
     * 获得所属公众号失败
     */
    void getChatAvailablePublicAccountsError();

    /**
     * 获得所属讨论组失败
     */
    void getChatRoomsError();

    /**
     * 获得所属部门失败
     */
    void getDepartmentsFail();

    /**
     * 我的好友成功
     */
    void getMyFriendSuccess(List<SimpleVCard> vCards);

    /**
     * 我的好友失败
     */
    void getMyFriendError();

    /**
     * 好友被点击
     *
     * @param vCard
     */
    void onFriendClick(SimpleVCard vCard);

    /**
     * 本地联系人被点击
     *
     * @param id
     */
    void onLocalContactClick(String id);

    /**
     * 好友选中
     *
     * @param vCard
     */
    void onLocalContactCheck(LocalContact vCard);

    /**
     * 好友取消选中
     *
     * @param vCard
     */
    void onLocalContactUnCheck(LocalContact vCard);

    /**
     * 获取选中的id
     *
     * @return
     */
    List<String> getCheckedIdList();

    /**
     * 获取最后选中的id
     *
     * @return
     */
    List<String> getFinalCheckedIdList();

    /**
     * 获取人员信息
     *
     * @param id
     */
    void onGetSimpleVCardByCancelableCheckedIdArraySuccess(SimpleVCard id);

    /**
     * Failure counterpart of onGetSimpleVCardByCancelableCheckedIdArraySuccess; it carries no
     * reason, so an implementer cannot tell why the lookup failed.
     */
    void onGetSimpleVCardByCancelableCheckedIdArrayFail();

    /**
     * 获取简化版人员信息成功
     */
    void onGetSimpleVCardSuccess(SimpleVCard simpleVCard);

    /**
     * 获取简化版人员信息失败
     */
    void onGetSimpleVCardError();

    /**
     * 获取主企业id成功
     */
    void onGetMainCorpIdSuccess();

    /**
     * 获取主企业id失败
     */
    void onGetMainCorpIdError();

    /**
     * 外抄没有选中
     */
    void onOtherCompanyUnCheck(ExtVCard vCard);

    /**
     * 外抄选中
     */
    void onOtherCompanyCheck(ExtVCard vCard);

    /**
     * 跳转自定义选择页面
     */
    void toCustomSelectTableView(String custom_title);

    /**
     * 跳转外线
     */
    void toOutsideLinesView();

    /**
     * 到我的好友
     */
    void toMyFriendView();

    /**
     * 到公众号
     */
    void toPublishAccountView();

    /**
     * 到最近联系人
     */
    void toRecentContactView();

    /**
     * 到聊天室
     */
    void toChatRoomsView();

    /**
     * Unlike toCustomSelectTableView and toOrgView, this navigation method takes no argument.
     */
    void toLocalContactView();

    /**
     * Receives a String here, while the recent-contact callbacks above receive RecentContact
     * objects.
     */
    void toOrgView(String recentContact);

    /**
     * 刷新数据
     */
    void onRefreshData();

    /**
     * By-id lookups for public accounts, user groups, chat rooms and local contacts each report
     * success with the found entity and failure with no argument.
     */
    void onGetPublicAccountByIdSuccess(PublicAccount result);

    /**
     * The public account pair lists success first; the three pairs below list the error first.
     */
    void onGetPublicAccountByIdError();


    /**
     * Carries no reason, like the other by-id errors.
     */
    void onGetUserGroupByIdError();

    void onGetUserGroupByIdSuccess(UserGroup result);

    /**
     * Pairs with onGetChatRoomByIdSuccess below, which receives the found ChatRoom.
     */
    void onGetChatRoomByIdError();

    void onGetChatRoomByIdSuccess(ChatRoom result);


    /**
     * Pairs with onGetLocalContactByIdSuccess below, which receives the found LocalContact.
     */
    void onGetLocalContactByIdError();

    void onGetLocalContactByIdSuccess(LocalContact result);

    /**
     * Each onNeedUpdate method passes only an id, not the entity, so the implementer has to fetch
     * the data itself.
     */
    void onNeedUpdateSimpleVCard(String id);

    void onNeedUpdatePublicAccount(String id);

    void onNeedUpdateChatRoom(String id);

    /**
     * Takes one String like its siblings even though its parameter is named ids; the declaration
     * fixes no format for it.
     */
    void onNeedUpdateLocalContact(String ids);
}
