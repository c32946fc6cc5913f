/*
 * Callbacks through which chat-settings logic drives its screen. The screen gets loading-indicator
 * toggles, full and single-row redraw requests, and incoming message synchronization events.
 * Success and error pairs cover the room operations: renaming, loading by id, removing members,
 * transferring admin, the add-member, exit and conference permission toggles, deleting or leaving,
 * do-not-disturb, signature, tenement listing and binding, and the QR-code and notifications URLs.
 */
package com.jm.gzb.chatroom.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.message.event.SynchronizeMessageEvent;
import com.jm.toolkit.manager.organization.entity.Tenement;

import java.util.List;

public interface IChatSettingView extends IContractView {

    void showLoading();

    void hideLoading();

    void refreshView();

    /**
     * Asks the view to redraw only the list row at this adapter position rather than the whole
     * screen.
     */
    void notifyItemData(int position);

    /**
     * Carries the new name, so the view can show it without loading the room again.
     */
    void modifyChatRoomNameSuccess(String name);

    void modifyChatRoomNameError();

    void onGetChatRoomByIdSuccess(ChatRoom chatRoom);

    void onGetChatRoomByIdError();

    void onRemoveChatRoomMembersSuccess();

    void onRemoveChatRoomMembersError();

    void onTransferChatRoomAdminSuccess();

    void onTransferChatRoomAdminError();

    void onAllowAddMemberSuccess();

    void onAllowAddMemberRoomError();

    void onAllowMemberExitSuccess();

    void onAllowMemberExitError();

    void onDeleteChatRoomSuccess();

    void onDeleteChatRoomError();

    void onExitChatRoomSuccess();

    void onExitChatRoomError();

    void onAllowMakeConferenceSuccess();

    void onAllowMakeConferenceError();

    void setDNDConfigSuccess();

    void setDNDConfigError();

    void onSynchronizeMessageEvent(SynchronizeMessageEvent event);

    void onModifyRoomSignatureSuccess();

    void onModifyRoomSignatureError();

    void onGetTenementListdSuccess(List<Tenement> tenements);

    void onGetTenementListdError();

    void onSetTenementChatRoomSuccess();

    void onSetTenementChatRoomError();

    void onGetChatroomQrcodeUrlSuccess(String Url);

    void onGetChatroomQrcodeUrlError();

    void onGetChatroomNotificationsUrlSuccess(String Url);

    void onGetChatroomNotificationsUrlError();
}
