/*
 * Lists the public accounts held by PublicAccountPresenter, whose list is read on every count and
 * bind. The signed-in user's jid is read once in the constructor and handed to each holder, which
 * shows an admin flag on rows whose admin list contains that jid. In each row, tapping the avatar
 * opens the account's web profile card, and tapping anywhere else opens a chat with the account.
 * Each holder registers its views with the skin system once, at construction, so their colours are
 * reapplied when the skin changes.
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

import com.bumptech.glide.Glide;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.publicaccount.presenter.PublicAccountPresenter;
import com.jm.gzb.publicaccount.ui.activity.WebPublicAccountUniteCardActivity;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.List;

public class PublicAccountAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<PublicAccount>> {

    private LinearLayoutManager linearLayoutManager;
    private PublicAccountPresenter mPublicAccountPresenter;
    private Context mContext;
    /**
     * Read once per adapter; if the signed-in account changes while this adapter is alive, the
     * admin flags keep using the old jid.
     */
    private String myJid;


    public PublicAccountAdapter(Context context, PublicAccountPresenter publicAccountPresenter) {
        mContext = context;
        mPublicAccountPresenter = publicAccountPresenter;
        myJid = JMToolkit.instance().getSystemManager().getMyJid();
    }

    public LinearLayoutManager getLinearLayoutManager() {
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(mContext);
        }
        return linearLayoutManager;
    }

    @NonNull
    @Override
    public SkinBaseRecyclerViewHolder<PublicAccount> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder receives the same jid, and viewType is ignored.
        return ItemViewHolder.from(mContext, myJid);
    }

    @Override
    public void onBindViewHolder(@NonNull SkinBaseRecyclerViewHolder<PublicAccount> holder, int position) {
        // The position indexes the presenter's live list directly, so the list and getItemCount
        // have to stay in step.
        PublicAccount publicAccount = mPublicAccountPresenter.getPublicAccounts().get(position);
        holder.onBindViewHolder(publicAccount, position);
    }

    @Override
    public int getItemCount() {
        return mPublicAccountPresenter.getPublicAccounts().size();
    }


    static class ItemViewHolder extends SkinBaseRecyclerViewHolder<PublicAccount> {
        ImageView mAvatar;
        TextView mName;
        ImageView mAdminFlag;
        TextView mDescription;
        View mBaseItem;
        View mDividerl;
        String myJid;

        static ItemViewHolder from(Context context, String myJid) {
            // Inflated with a null parent, so layout parameters on the item's root element are not
            // applied against the RecyclerView.
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_public_account_item, null);
            return new ItemViewHolder(itemView, myJid);
        }

        ItemViewHolder(@NonNull View itemView, String myJid) {
            super(itemView);
            this.myJid = myJid;
            mAvatar = itemView.findViewById(R.id.public_account_avatar);
            mName = itemView.findViewById(R.id.public_name_text);
            mAdminFlag = itemView.findViewById(R.id.public_account_admin_flag);
            mDescription = itemView.findViewById(R.id.public_description_text);
            mBaseItem = itemView.findViewById(R.id.baseItem);
            mDividerl = itemView.findViewById(R.id.contact_divider);
            // Skin registration happens once per holder rather than once per bind, because the
            // same views are reused for each item.
            setUpSkin();
        }

        @Override
        public void onBindViewHolder(PublicAccount pa, int position) {
            String name = pa.getName();
            String avatarUrl = pa.getIcon();
            String desc = pa.getDescription();
            mName.setText(TextUtils.isEmpty(name) ? itemView.getResources().getString(R.string.qx_unkonwnname) : name);
            if (!TextUtils.isEmpty(desc)) {
                mDescription.setText(desc);
                mDescription.setVisibility(View.VISIBLE);
            } else {
                mDescription.setVisibility(View.GONE);
            }

            // 显示管理员
            List<String> admins = pa.getAdmins();
            // Reset to GONE first because holders are recycled. The flag shows only when the admin
            // list is non-empty, myJid is non-empty and the list contains it. For example, admins
            // [a, b] with myJid b shows the flag, while an empty myJid never does.
            mAdminFlag.setVisibility(View.GONE);
            if (admins != null && admins.size() > 0 && !TextUtils.isEmpty(myJid)) {
                if (admins.contains(myJid)) {
                    mAdminFlag.setVisibility(View.VISIBLE);
                }
            }
            Glide.with(itemView.getContext()).load(avatarUrl).into(mAvatar);
            GlideUtils.loadSmallImage(itemView.getContext(), avatarUrl, mAvatar, true, 0);
            // The avatar has its own listener, so a tap on it opens the profile card and does not
            // also trigger the row's chat listener.
            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebPublicAccountUniteCardActivity.startActivity(itemView.getContext(), pa.getJid());
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw name is passed here, so it can be empty even though the row displays
                    // the fallback string.
                    ChattingActivity.startActivity(itemView.getContext(), pa.getJid(), pa.getName());
                }
            });
        }

        //设置皮肤
        @Override
        public void setUpSkin() {
            // Registers the row background, the divider and both text colours, so each one is
            // reapplied from the current skin when the skin changes.
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mDividerl, "background", R.color.color_overlying);
            dynamicAddView(mName, "textColor", R.color.color_maintext);
            dynamicAddView(mDescription, "textColor", R.color.color_subtext);
        }
    }
}
