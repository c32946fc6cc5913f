/*
 * Shows the avatars of a supplied participator list in a seven-column grid. The list and a vCard
 * lookup callback are given at construction. Each bind asks the callback for the participator's
 * vCard by jid and passes it to the holder. Holders reset to the default avatar on bind and drop
 * the image when recycled.
 */
package com.jm.gzb.conf.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.util.List;

public class ConfInCommingCallAdapter extends RecyclerView.Adapter<ConfInCommingCallAdapter.ParticipatorViewHolder> {
    private static final String TAG = "ConfControlGridAdapter";

    private Context mContext;
    private List<Participator> mParticipatorList;
    private AdapterInterface mAdapterInterface;
    /**
     * The list is stored by reference, so changes to it need a notify to appear.
     */
    public ConfInCommingCallAdapter(Context context, List<Participator> participators, AdapterInterface adapterInterface) {
        mContext = context;
        mParticipatorList = participators;
        mAdapterInterface =adapterInterface;

    }


    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        // Seven avatars per grid row.
        return new GridLayoutManager(context, 7);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ParticipatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conf_incomming_call_item, parent, false);
        return new ParticipatorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParticipatorViewHolder viewHolder, int position) {
        if (position >= getItemCount()) {
            return;
        }
        Participator participator = mParticipatorList.get(position);
        SimpleVCard simpleVCard = mAdapterInterface.getVCard(participator.getJid());
        viewHolder.onBindViewHolder(mContext, participator, simpleVCard);
    }

    @Override
    public void onViewRecycled(@NonNull ParticipatorViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        if (mParticipatorList == null) {
            return 0;
        }
        return mParticipatorList.size();
    }

    static class ParticipatorViewHolder extends SkinBaseRecyclerViewHolder<Participator> {
        private ImageView mAvatar;

        ParticipatorViewHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.imgAvatar);
            setUpSkin();
        }

        @Override
        public void onViewRecycled() {
            // Drops the image so a recycled view holds no reference to the old avatar.
            mAvatar.setImageDrawable(null);
        }

        /**
         * The default avatar is set before loading. Participators where isNomalUser holds load
         * their vCard avatar, or an empty URL when there is no vCard, with the default as
         * fallback; other participators get the contacts icon.
         */
        public void onBindViewHolder(Context context, Participator participator, SimpleVCard simpleVCard) {
            Drawable drawable = mAvatar.getContext().getResources().getDrawable(R.drawable.gzb_icon_default_circle_user);
            mAvatar.setImageDrawable(drawable);
            if(participator.isNomalUser()){
                String avatar = simpleVCard == null ? "" : simpleVCard.getAvatar();
                GlideUtils.loadSmallImage(itemView.getContext(), avatar, mAvatar, true, R.drawable.gzb_icon_default_circle_user);

            }else{
                GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, true,R.drawable.ic_icon_tongxunlu);
            }
        }

        @Override
        public void setUpSkin() {

        }
    }

    /**
     * Supplies vCards by jid; the adapter calls it on every bind, so a null return is passed on to
     * the holder.
     */
    public interface AdapterInterface{
        SimpleVCard getVCard(String jid);
    }
}
