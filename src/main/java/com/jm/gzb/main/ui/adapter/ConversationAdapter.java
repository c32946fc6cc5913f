/*
 * Lists the presenter's conversations and picks a holder for each position. Grouped conversations
 * get the group layout, types 3 and 4 get the web-app holder, and everything else, including a
 * null entry or an unlisted type, gets the standard content holder. The count and the data for
 * each row both come from the presenter by position, and the adapter itself holds no state besides
 * the presenter.
 */
package com.jm.gzb.main.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.main.presenter.ConversationPresenter;
import com.jm.gzb.main.ui.adapter.holder.ContentViewHolder;
import com.jm.gzb.main.ui.adapter.holder.GroupContentViewHolder;
import com.jm.gzb.main.ui.adapter.holder.WebAppViewHolder;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.toolkit.manager.conversation.entity.Conversation;

public class ConversationAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder> {

    private ConversationPresenter mPresenter;

    private final int CONVERSATION_GROUP_TYPE = 100;

    public ConversationAdapter(ConversationPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing conversation maps to type 0, so it gets a content holder. onBindViewHolder
        // then passes that null on to the holder.
        Conversation conversation = mPresenter.getConversation(position);
        if (conversation == null) return 0;
        else if (conversation.isGrouping()) return CONVERSATION_GROUP_TYPE;
        return conversation.getType();
    }

    @Override
    public SkinBaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 5:
                return new ContentViewHolder(mPresenter, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_item, parent, false));
            // conversation types 3 and 4 are shown as web-app items
            case 3:
            case 4:
                return new WebAppViewHolder(mPresenter, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_item, parent, false));
            case CONVERSATION_GROUP_TYPE:
                return new GroupContentViewHolder(mPresenter, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_conversation_item, parent, false));
        }
        // Reached for any view type not matched above, such as a getType value of 6, which then
        // renders as an ordinary conversation row.
        return new ContentViewHolder(mPresenter, LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_item, parent, false));
}

    @Override
    public void onBindViewHolder(SkinBaseRecyclerViewHolder holder, int position) {
        Conversation conversation = mPresenter.getConversation(position);
        holder.onBindViewHolder(conversation, position);
    }

    @Override
    public void onViewRecycled(SkinBaseRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mPresenter.getConversationCount();
    }

}
