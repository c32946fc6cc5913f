/*
 * Shows intercom members as a five-column grid of avatar-and-name cells, and tapping a cell opens
 * that member's name card. setIntercomMemberWrappers swaps in the whole list by reference and
 * redraws every cell, so the grid is empty until it is first called. The caller is expected to
 * attach the manager from getLayoutManager to the RecyclerView, because the adapter sets no column
 * count of its own. Each holder binds one wrapper and falls back to a default avatar and a blank
 * name when the wrapper or its vCard is null.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.model.IntercomMemberWrapper;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.glide.GlideUtils;

import java.util.List;

public class IntercomMemberAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<IntercomMemberWrapper>> {

    private Context context;
    /**
     * Kept by reference, not copied. Null means no list has been set yet, and getItemCount then
     * reports zero.
     */
    private List<IntercomMemberWrapper> intercomMemberWrappers;
    private GridLayoutManager layoutManager;

    public IntercomMemberAdapter(Context context) {
        this.context = context;
    }

    public void setIntercomMemberWrappers(List<IntercomMemberWrapper> intercomMemberWrappers) {
        this.intercomMemberWrappers = intercomMemberWrappers;
        notifyDataSetChanged();
    }

    /**
     * Built on the first call with five spans and cached after that, so every call returns the
     * same manager and the column count stays at five.
     */
    public GridLayoutManager getLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(context, 5);
        }
        return layoutManager;
    }

    @NonNull
    @Override
    public SkinBaseRecyclerViewHolder<IntercomMemberWrapper> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ItemViewHolder.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SkinBaseRecyclerViewHolder<IntercomMemberWrapper> holder, int position) {
        // Called only for positions below getItemCount, so the list is non-null here.
        holder.onBindViewHolder(intercomMemberWrappers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return intercomMemberWrappers == null ? 0 : intercomMemberWrappers.size();
    }


    private static class ItemViewHolder extends SkinBaseRecyclerViewHolder<IntercomMemberWrapper> {

        private ImageView iv_avatar;
        private TextView tv_name;

        public static ItemViewHolder from(Context context) {
            // The view is inflated with no parent, so the layout width and height declared on the
            // item layout's root are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_intercom_member, null);
            return new ItemViewHolder(view);
        }

        public ItemViewHolder(View view) {
            super(view);
            this.iv_avatar = itemView.findViewById(R.id.iv_avatar);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            // Run once per holder so that the name's text colour follows the active skin.
            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(tv_name, "textColor", R.color.color_maintext);
        }

        @Override
        public void onBindViewHolder(IntercomMemberWrapper intercomMemberWrapper, int position) {
            // A wrapper without a simple vCard is shown as an empty default entry with no click
            // action.
            if (intercomMemberWrapper == null || intercomMemberWrapper.getSimpleVCard() == null) {
                iv_avatar.setImageResource(R.drawable.gzb_icon_default_circle_user);
                tv_name.setText(null);
                itemView.setOnClickListener(null);
                return;
            }
            GlideUtils.loadSmallImage(itemView.getContext(), intercomMemberWrapper.getSimpleVCard().getAvatar(),
                    iv_avatar, true, R.drawable.gzb_icon_default_circle_user);
            tv_name.setText(intercomMemberWrapper.getSimpleVCard().getName());
            // A new listener is set on every bind, so a recycled cell opens the card of the member
            // it now shows and not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jid is read from the wrapper at tap time.
                    NameCardActivity.startActivity(itemView.getContext(), intercomMemberWrapper.getSimpleVCard().getJid());
                }
            });
        }
    }

}
