/*
 * Callbacks for searching within a chat room's members: delivers the result list or a failure, and
 * asks for a single result row to be redrawn by position.
 */
package com.jm.gzb.chatroom.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.search.entity.SearchContactResult;

import java.util.List;

public interface ISearchChatRoomMemberView extends IContractView {

    void onSearchChatRoomMembersSuccess(List<SearchContactResult> searchContactResults);

    void onSearchChatRoomMembersError();

    void notifyItemDataChanged(int position);
}
