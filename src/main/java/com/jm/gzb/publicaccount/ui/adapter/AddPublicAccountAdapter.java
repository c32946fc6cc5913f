/*
 * Lists public accounts that the user can add. Rows are backed by
 * AddPublicAccountPresenter.getPublicAccounts(), which is read again on every count and bind, so
 * the presenter owns the list and the adapter has to be notified when that list changes. Each row
 * shows the account's name, or a fallback string, along with its description when present and its
 * icon. Tapping a row opens WebPublicAccountUniteCardActivity for the account's jid as a plain
 * card, with no result expected.
 */
package com.jm.gzb.publicaccount.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseRecyclerViewHolder;
import com.jm.gzb.publicaccount.presenter.AddPublicAccountPresenter;
import com.jm.gzb.publicaccount.ui.activity.WebPublicAccountUniteCardActivity;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

public class AddPublicAccountAdapter extends RecyclerView.Adapter<GzbBaseRecyclerViewHolder<PublicAccount>> {

    private LinearLayoutManager linearLayoutManager;
    private AddPublicAccountPresenter mAddPublicAccountPresenter;
    private Context mContext;


    public AddPublicAccountAdapter(AddPublicAccountPresenter addPublicAccountPresenter, Context context) {
        mAddPublicAccountPresenter = addPublicAccountPresenter;
        mContext = context;
    }

    /**
     * Created lazily on the first call, and the same instance is returned afterwards, so it should
     * be attached to one RecyclerView only.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(mContext);
        }
        return linearLayoutManager;
    }

    @NonNull
    @Override
    public GzbBaseRecyclerViewHolder<PublicAccount> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return ItemViewHolder.from(mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull GzbBaseRecyclerViewHolder<PublicAccount> holder, int position) {
        // The position indexes straight into the presenter's live list, so that list must not
        // change size without notifying the adapter, or get throws IndexOutOfBoundsException.
        holder.onBindViewHolder(mAddPublicAccountPresenter.getPublicAccounts().get(position), position);
    }

    @Override
    public int getItemCount() {
        return mAddPublicAccountPresenter.getPublicAccounts().size();
    }


    static class ItemViewHolder extends GzbBaseRecyclerViewHolder<PublicAccount> {
        private ImageView mAvatar;
        private TextView mName;
        private TextView mDescription;

        private Context mContext;

        static ItemViewHolder from(Context context) {
            // Inflated with a null parent, so layout parameters on the item's root element are not
            // resolved against the RecyclerView.
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_add_public_account_item, null);
            return new ItemViewHolder(itemView);
        }

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            mAvatar = itemView.findViewById(R.id.public_account_avatar);
            mName = itemView.findViewById(R.id.public_name_text);
            mDescription = itemView.findViewById(R.id.public_description_text);
        }

        @Override
        public void onBindViewHolder(PublicAccount itemData, int position) {
            String name = itemData.getName();
            String iconUrl = itemData.getIcon();
            String desc = itemData.getDescription();
            // A null or empty name falls back to the unknown-name string.
            mName.setText(TextUtils.isEmpty(name) ? mContext.getResources().getString(R.string.qx_unkonwnname) : name);
            // Visibility is set in both branches because holders are recycled; a row without a
            // description must hide the text left over from an earlier item.
            if (!TextUtils.isEmpty(desc)) {
                mDescription.setText(desc);
                mDescription.setVisibility(View.VISIBLE);
            } else {
                mDescription.setVisibility(View.GONE);
            }

            GlideUtils.loadSmallImage(itemView.getContext(), iconUrl, mAvatar, true, 0);
            // The listener is replaced on every bind, so a recycled row always opens the account
            // it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebPublicAccountUniteCardActivity.startActivity(itemView.getContext(), itemData.getJid());
                }
            });
        }
    }
}
