/*
 * Callback contract through which a chat room's members, grouped into sections, are handed to the
 * mention-picker view, or a failure is reported.
 */
package com.jm.gzb.chatroom.ui;

import com.jm.gzb.base.IContractView;
import com.jm.gzb.chatroom.ui.adapter.GroupItemData;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.List;

public interface IAtMemberAndSelectView extends IContractView {

    void onGetChatRoomMembersGroupByIdSuccess(List<GroupItemData<SimpleVCard>> groupItemDatas);

    void onGetChatRoomMembersGroupByIdError();
}
