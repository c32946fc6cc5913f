/*
 * Declares the callbacks a selection-confirm screen receives about conference creation,
 * participant addition, appointment conferences and time checks, chat room creation and member
 * lists, and refreshed entities. Methods with empty default bodies may be skipped by implementers;
 * the rest must be implemented.
 */
package com.jm.gzb.select.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.List;

public interface ISelectConfirmView extends IContractView {
    /**
     * Conference error callbacks here carry the JMResult, unlike the no-argument errors in
     * IConfirmConferenceView; an implementer that doesn't override a default method silently
     * ignores that event.
     */
    default void onGetLocalContactsFail() {}

    /**
     * 创建会议失败
     */
    default void onCreateConferenceError(JMResult code) {}

    /**
     * 创建会议成功并加入会议
     *
     * @param message
     */
    default void onCreateConferenceSuccess(Conference message) {}

    /**
     * 添加与会人员成功
     */
    default void onAddParticipatorSuccess() {}

    /**
     * 添加与会人员失败
     */
    default void onAddParticipatorError(JMResult code) {}

    /**
     * 获取与会人员成功
     */
    void onGetSimpleVCardSuccess(SimpleVCard simpleVCard);

    /**
     * 获取与会人员失败
     */
    void onGetSimpleVCardError();

    void onUpdateChatRoomByIdSuccess(ChatRoom chatRoom);

    /**
     * 获取vCard成功
     */
    default void onGetVCardByNumberSuccess(String number, VCard vCard) {

    }

    default void onCreateAppointmentConfError() {

    }

    default void onCreateAppointmentConfSuccess(Conference result) {

    }

    /**
     * Overloaded below by a variant taking the Conference to rejoin; both default to no-ops, so
     * overriding one leaves the other doing nothing.
     */
    default void onCheckAppointTimeSuccess() {

    }

    default void onCheckAppointTimeError() {

    }

    /**
     * 获取复用会议信息成功
     * 跳转加入复用会议
     *
     * @param conference
     */
    default void onCheckAppointTimeSuccess(Conference conference) {

    }

    /**
     * 获取讨论组内人员列表成功
     *
     * @param simpleVCards
     */
    void onGetChatroomUserInfoSuccess(String chatRoomId, List<SimpleVCard> simpleVCards);

    /**
     * 获取讨论组内人员列表错误
     */
    void onGetChatroomUserInfoError();

    /**
     * 创建讨论组成功
     *
     * @param chatRoomId
     */
    default void onCreateChatRoomSuccess(String chatRoomId, String maxRoomName) {

    }

    /**
     * Receives the JMResult, so an implementer can report why creation failed.
     */
    default void onCreateChatRoomError(JMResult result) {

    }

    /**
     * Has no default and no success/error pair, so implementations must handle it directly.
     */
    void onUpdateUserGroupById(UserGroup userGroup);

    void onUpdatePublicAccountEventSuccess(PublicAccount publicAccount);

    void onUpdateLocalContactByIdSuccess(LocalContact localContact);

}
