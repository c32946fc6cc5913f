/*
 * View callbacks reporting that a conversation group was created, or that a session was moved into
 * a group.
 */
package com.jm.gzb.main.ui;

import com.jm.gzb.base.IContractView;

public interface IConversationGroupManagerView extends IContractView {
    void createConversationGroupSuccess();

    void moveInConversationGroupSuccess(String cGroupId);


}
