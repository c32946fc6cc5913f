/*
 * View callbacks for one conversation group: rename, delete and move-out results, an unread count,
 * and a query for the group's id.
 */
package com.jm.gzb.main.ui;

import com.jm.gzb.base.IContractView;

public interface IConversationGroupView extends IContractView {

    void modifyConversationGroupNameSuccess(String name);

    void setUnReadCount(int unReadCount);

    String conversationGroupId();

    void deleteConversationGroupSuccess();

    void moveOutConversationGroupSuccess(String sessions);
}
