/*
 * View callbacks for a conversation list: refresh everything or one item, show network-error tips,
 * and toggle a tab red dot.
 */
package com.jm.gzb.main.ui;

import com.jm.gzb.base.IContractView;

public interface IConversationView extends IContractView {
    void onUpdateConversations();

    void showNetworkErrorTips(boolean show);

    void setTabViewRedDotVisible(boolean visible);

    void notifyDataItemChanged(int pos);

}
