/*
 * Shows conversation groups as a single-choice list. Each row shows the group's name, up to four
 * avatars of its child conversations, and a check mark on the row whose id equals mCheckedGroupId.
 * A click on an unchecked row moves the selection to it and redraws every row, and callers read
 * the result through getCheckedGroupId. setConversations swaps in a new list, and the layout
 * manager is built on first request and then reused.
 */
package com.jm.gzb.main.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conversation.entity.Conversation;
import com.jm.toolkit.manager.conversation.entity.IdType;

import java.util.ArrayList;
import java.util.List;

public class ConversationGroupManagerAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<Conversation>> {
    private Context mContext;
    /**
     * Id of the selected group, or null after clearCheckedGroupId. It changes only through row
     * clicks and clearCheckedGroupId, and it is never checked against the ids in the current list.
     */
    private String mCheckedGroupId;
    private List<Conversation> conversations = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;

    public String getCheckedGroupId() {
        return mCheckedGroupId;
    }

    public ConversationGroupManagerAdapter(Context context,String conversationGroupId) {
        this.mContext = context;
        this.mCheckedGroupId = conversationGroupId;
    }

    /**
     * Built lazily from the adapter's context and cached, so every call returns the same manager
     * instance.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        if (null == linearLayoutManager) {
            linearLayoutManager = new LinearLayoutManager(mContext);
        }
        return linearLayoutManager;
    }

    public void clearCheckedGroupId(){
        this.mCheckedGroupId = null;
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the caller's list itself is
     * stored rather than copied, so later edits to it show up on the next refresh.
     */
    public void setConversations(List<Conversation> conversations) {
        if (null != conversations) {
            this.conversations = conversations;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public SkinBaseRecyclerViewHolder<Conversation> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used, so every row is inflated from the same layout.
        return ItemViewHolder.from(mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull SkinBaseRecyclerViewHolder<Conversation> holder, int position) {
        Conversation conversation = conversations.get(position);
        holder.onBindViewHolder(conversation, position);

        // TextUtils.equals tolerates nulls, so once the selection is cleared no row with a
        // non-null id shows the mark. INVISIBLE rather than GONE keeps the mark's space, so titles
        // stay aligned.
        if (TextUtils.equals(conversation.getId(), mCheckedGroupId)){
            ((ItemViewHolder)holder).iv_checked.setVisibility(View.VISIBLE);
        }else {
            ((ItemViewHolder)holder).iv_checked.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind and captures the conversation bound now, so a
        // recycled holder never acts on its old item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the already checked row changes nothing, so a click can move the
                // selection but never remove it.
                if (!TextUtils.equals(conversation.getId(),mCheckedGroupId)){
                    mCheckedGroupId = conversation.getId();
                    // Every row is refreshed, not only this one, because the row that showed the
                    // old check mark must be rebound to hide it.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    private static class ItemViewHolder extends SkinBaseRecyclerViewHolder<Conversation> {
        private ImageView imageAvatar;
        private ImageView iv_checked;
        private TextView textTitle;
        private View v_line;

        private ImageView iv_avatar_1;
        private ImageView iv_avatar_2;
        private ImageView iv_avatar_3;
        private ImageView iv_avatar_4;
        private ConstraintLayout cl_avatar_container;

        private ItemViewHolder(View view) {
            super(view);
            imageAvatar = view.findViewById(R.id.imageAvatar);
            iv_checked = view.findViewById(R.id.iv_checked);
            textTitle = view.findViewById(R.id.textTitle);
            v_line = view.findViewById(R.id.v_line);

            iv_avatar_1 = itemView.findViewById(R.id.iv_avatar_1);
            iv_avatar_2 = itemView.findViewById(R.id.iv_avatar_2);
            iv_avatar_3 = itemView.findViewById(R.id.iv_avatar_3);
            iv_avatar_4 = itemView.findViewById(R.id.iv_avatar_4);
            cl_avatar_container = itemView.findViewById(R.id.cl_avatar_container);
            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(itemView, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(cl_avatar_container,"background",R.drawable.shape_conversation_group_avatar_bg);
            dynamicAddView(textTitle,"textColor",R.color.color_maintext);
            dynamicAddView(v_line,"background",R.color.color_sub);
        }

        public static ItemViewHolder from(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_conversation_group_manager, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Conversation conversation, int position) {
            super.onBindViewHolder(conversation, position);
            if (conversation.isGrouping()) {
                textTitle.setText(conversation.getGroupingName());
            }


            // All four slots are hidden first because holders are reused. Without this, a group
            // with 2 children bound after one with 4 would still show the 3rd and 4th avatars of
            // the earlier group.
            iv_avatar_1.setVisibility(View.INVISIBLE);
            iv_avatar_2.setVisibility(View.INVISIBLE);
            iv_avatar_3.setVisibility(View.INVISIBLE);
            iv_avatar_4.setVisibility(View.INVISIBLE);

            List<Conversation> childConversations = conversation.getChildConversations();
            if (null != childConversations && !childConversations.isEmpty()) {
                // Child index i fills slot i+1, and the loop stops after the fourth. With 6
                // children, slots 1 to 4 show children 0 to 3. With 2 children, only slots 1 and 2
                // become visible.
                for (int i = 0; i < childConversations.size(); i++) {
                    if (i == 0){
                        fitImageView(iv_avatar_1,childConversations.get(i).getId());
                    }else if (i == 1){
                        fitImageView(iv_avatar_2,childConversations.get(i).getId());
                    }else if (i == 2){
                        fitImageView(iv_avatar_3,childConversations.get(i).getId());
                    }else if (i == 3){
                        fitImageView(iv_avatar_4,childConversations.get(i).getId());
                        break;
                    }
                }
            }
        }

        /**
         * Shows the slot, then picks which avatar URL to load from the type of the jid. For a jid
         * of any type not listed, the slot is made visible but no avatar is requested.
         */
        private void fitImageView(ImageView imageView,String jid){
            imageView.setVisibility(View.VISIBLE);
            // jid types IdType.USER and IdType.VISITOR use the vcard avatar
            switch (JMToolkit.instance().getSystemManager().getJidType(jid)){
                case IdType.USER:
                case IdType.VISITOR:
                    CompositeInfoController.getInstance()
                            .fitView(itemView.getContext(), jid, imageView, TargetValue.VCARD_AVATAR_URL);
                    break;
                case IdType.CHAT_ROOM:
                    CompositeInfoController.getInstance()
                            .fitView(itemView.getContext(), jid, imageView, TargetValue.CHATROOM_AVATAR_URL);
                    break;
                case IdType.PUBLIC_ACCOUNT:
                    CompositeInfoController.getInstance()
                            .fitView(itemView.getContext(), jid, imageView, TargetValue.PUBLICACCOUNT_AVATAR_URL);
                    break;
                case IdType.WEB_APP:
                    CompositeInfoController.getInstance()
                            .fitView(itemView.getContext(), jid, imageView, TargetValue.WEBAPP_AVATAR_URL);
                    break;
                default:
                    break;
            }
        }
    }
}
