/*
 * Shows a vertical list of member groups, each row being a label plus a container holding one
 * inflated child view per member. Binding fills the container with new child views, and recycling
 * strips their images and listeners and empties it. A holder therefore reaches bind with an empty
 * container. The row at position 0 hides its label and shows a fixed chat-room icon for every
 * child instead of member avatars. Tapping a child row reports that member's SimpleVCard to the
 * listener given at construction.
 */
package com.jm.gzb.chatroom.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jm.gzb.R;
import com.jm.gzb.chatting.utils.ViewUtils;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.List;

public class AtMemberAndSelectAdapter extends RecyclerView.Adapter<AtMemberAndSelectAdapter.BaseViewHolder> {
    /**
     * One entry per row. Position 0 is drawn as the label-less group. Replaced only through
     * changeData.
     */
    private List<GroupItemData<SimpleVCard>> mGroupItemDatas;
    /**
     * Set only by the constructor and may be null. Clicks check it before calling.
     */
    private IOnItemSelectedListener mItemSelectedListener;

    public AtMemberAndSelectAdapter(IOnItemSelectedListener selectedListener) {
        mItemSelectedListener = selectedListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(ViewUtils.inflate(parent.getContext(), R.layout.list_item_at_member_and_select_group, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(mGroupItemDatas.get(position), position, this);
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled(this);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mGroupItemDatas != null ? mGroupItemDatas.size() : 0;
    }

    /**
     * @param groupItemDatas when groupItemDatas is empty, no group is shown
     */
    public void changeData(List<GroupItemData<SimpleVCard>> groupItemDatas) {
        // Whatever list was held before the swap is emptied, so the list passed to the previous
        // call is cleared in the caller's hands too. Passing the same instance again clears
        // nothing.
        List<GroupItemData<SimpleVCard>> old = swapData(groupItemDatas);
        if (old != null) {
            old.clear();
        }
    }

    private List<GroupItemData<SimpleVCard>> swapData(List<GroupItemData<SimpleVCard>> newData) {
        List<GroupItemData<SimpleVCard>> oldData = mGroupItemDatas;
        // Identity check only. Handing in the same list object after editing it returns here
        // without a refresh.
        if (newData == oldData) {
            return null;
        }
        mGroupItemDatas = newData;
        // A null list takes effect without a refresh call.
        if (newData != null) {
            notifyDataSetChanged();
        }
        return oldData;
    }

    /**
     * Holds one group row. The child views inside mChildrenContainer are created per bind and are
     * not kept across recycling.
     */
    public static class BaseViewHolder extends SkinBaseRecyclerViewHolder {
        private TextView mGroupLabel;
        private LinearLayout mChildrenContainer;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mGroupLabel = ViewUtils.findViewById(itemView, R.id.tvGroupLabel);
            mChildrenContainer = ViewUtils.findViewById(itemView, R.id.llChildrenContainer);
            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            // Registered with the skin system so a skin change recolours the label and row
            // backgrounds.
            dynamicAddView(mGroupLabel, "background", R.color.color_sub_bg);
            dynamicAddView(mGroupLabel, "textColor", R.color.color_subtext);
            dynamicAddView(itemView, "background", R.color.color_main_bg);
        }

        public void onViewRecycled(final AtMemberAndSelectAdapter outerAdapter) {
            View childItemView;
            ImageView avatarImg;
            // Walks the children from last to first, dropping each avatar drawable and click
            // listener before the views are removed. This keeps a stale image or a listener
            // capturing an old member from outliving the row.
            for (int childIndex = mChildrenContainer.getChildCount() - 1; childIndex > -1; --childIndex) {
                childItemView = mChildrenContainer.getChildAt(childIndex);
                avatarImg = ViewUtils.findViewById(childItemView, R.id.imgPortrait);
                avatarImg.setImageDrawable(null);
                avatarImg.setOnClickListener(null);
                childItemView.setOnClickListener(null);
            }
            mChildrenContainer.removeAllViews();
        }

        public void onBindViewHolder(GroupItemData<SimpleVCard> groupItemData, int position, final AtMemberAndSelectAdapter outerAdapter) {
            Context context = itemView.getContext();
            // Only the first group hides its label. Its text is also nulled so a recycled holder
            // cannot show a previous group name.
            if (position == 0) {
                mGroupLabel.setVisibility(View.GONE);
                mGroupLabel.setText(null);
            } else {
                mGroupLabel.setVisibility(View.VISIBLE);
                mGroupLabel.setText(groupItemData.getGroupName());
            }
            View childItemView;
            ImageView avatarImg;
            TextView nameTv;
            List<SimpleVCard> itemDatas = groupItemData.getChildrenDataItems();
            if (itemDatas != null && !itemDatas.isEmpty()) {
                for (final SimpleVCard itemData : itemDatas) {
                    // Inflated without attaching and then added explicitly, one child view per
                    // member. Bind only appends, so it relies on onViewRecycled having emptied the
                    // container.
                    childItemView = ViewUtils.inflate(context, R.layout.list_item_at_member_and_select, mChildrenContainer, false);
                    mChildrenContainer.addView(childItemView);
                    avatarImg = ViewUtils.findViewById(childItemView, R.id.imgPortrait);
                    nameTv = ViewUtils.findViewById(childItemView, R.id.txtName);
                    // Each new name view is registered for skin text colour, because child views
                    // are created after setUpSkin ran.
                    dynamicAddView(nameTv, "textColor", R.color.color_maintext);
                    if (position == 0) {
                        // Members in the first group show the fixed chat-room icon rather than
                        // their avatar, and their avatar gets no click listener.
                        Glide.with(context).load(R.drawable.gzb_icon_default_circle_chatroom).into(avatarImg);
                    } else {
                        String glideUrl = itemData.getAvatar();
                        Glide.with(context)
                                .load(glideUrl)
                                .apply(new RequestOptions().placeholder(R.drawable.gzb_icon_default_circle_chatroom).circleCrop())
                                .into(avatarImg);
                        // Giving the avatar a listener makes it clickable, so a tap on the avatar
                        // is handled here and does not reach the row's selection listener.
                        avatarImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                    nameTv.setText(itemData.getName());
                    // The listener captures this row's itemData, so a tap reports exactly the
                    // member that was bound here.
                    childItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (outerAdapter.mItemSelectedListener != null) {
                                outerAdapter.mItemSelectedListener.onItemSelected(itemData);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives the member whose row was tapped.
     */
    public interface IOnItemSelectedListener {
        void onItemSelected(SimpleVCard itemData);
    }
}
