/*
 * Callbacks reporting the success or failure of three chat-room operations to a member-list
 * screen: loading a room by id, removing members and transferring the admin role.
 */
package com.jm.gzb.chatroom.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

public interface IChatRoomMemberListView extends IContractView {

    void onGetChatRoomByIdSuccess(ChatRoom chatRoom);

    void onGetChatRoomByIdError();

    void onRemoveChatRoomMembersSuccess();

    void onRemoveChatRoomMembersError();

    void onTransferChatRoomAdminSuccess();

    void onTransferChatRoomAdminError();
}
