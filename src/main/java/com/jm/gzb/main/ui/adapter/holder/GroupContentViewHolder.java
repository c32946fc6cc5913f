package com.jm.gzb.main.ui.adapter.holder;

import android.view.View;

import com.jm.gzb.main.presenter.ConversationPresenter;

/**
 * Row of a conversation group (folder) in the conversation list, in its own layout. It binds like
 * any conversation row: the group name as title, and a tap opens the group.
 */
public class GroupContentViewHolder extends ContentViewHolder {

    public GroupContentViewHolder(ConversationPresenter presenter, View itemView) {
        super(presenter, itemView);
    }
}
