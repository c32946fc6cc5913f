/*
 * Intercom member list view that exposes its chatroom id and refreshes rows.
 */
package com.jm.gzb.chatting.ui;

import com.jm.gzb.base.IContractView;

public interface IIntercomMemberView extends IContractView {

    void notifyDataChanged();

    void notifyDataItem(int position);

    String chatroomId();

}
