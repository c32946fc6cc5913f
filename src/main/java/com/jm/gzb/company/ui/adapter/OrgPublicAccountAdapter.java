/*
 * Lists public accounts with name, optional description, avatar and an admin badge shown when the
 * signed-in user's JID is among the account's admins. changeData posts the list swap and full
 * refresh to the main looper, and the adapter hands its CheckListener to each holder on bind so
 * row taps reach it; avatar taps open the account's card screen.
 */
package com.jm.gzb.company.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseRecyclerViewHolder;
import com.jm.gzb.publicaccount.ui.activity.WebPublicAccountUniteCardActivity;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.ArrayList;
import java.util.List;

public class OrgPublicAccountAdapter extends RecyclerView.Adapter<OrgPublicAccountAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Created lazily by getLinearLayoutManager and reused on later calls.
     */
    private LinearLayoutManager linearLayoutManager;
    private List<PublicAccount> mPublicAccounts = new ArrayList<>();

    public CheckListener mCheckListener;

    public OrgPublicAccountAdapter(Context context){
        mContext = context;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        if(linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(mContext);
        }
        return linearLayoutManager;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_public_account_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        PublicAccount publicAccount = mPublicAccounts.get(position);
        // The listener is handed over on every bind, so one set after holders exist reaches them
        // once they are rebound.
        holder.setCheckListener(mCheckListener);
        holder.onBindViewHolder(publicAccount, position);
    }

    @Override
    public int getItemCount() {
        return mPublicAccounts.size();
    }

    public void changeData(final List<PublicAccount> newData){
        // The swap and the refresh are posted to the main looper, so changeData may be called off
        // the main thread. Null is shown as an empty list.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The previous list is cleared after the swap, so a list passed to an earlier
                // changeData call is emptied; passing the current list again makes swapData return
                // null and nothing is cleared.
                List<PublicAccount> old = swapData(newData != null ? newData : new ArrayList<PublicAccount>());
                if(old != null){
                    old.clear();
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns null when newData is the list already held, which keeps changeData from clearing the
     * data it just kept; otherwise installs newData and returns the replaced list.
     */
    private List<PublicAccount> swapData(final List<PublicAccount> newData){
        final List<PublicAccount> currentData = mPublicAccounts;
        if(newData==currentData) {
            return null;
        }
        List<PublicAccount> oldData = currentData;
        mPublicAccounts = newData;
        return oldData;
    }

     static class ItemViewHolder extends GzbBaseRecyclerViewHolder<PublicAccount> {
         View mBaseItem;
         TextView mName;
         TextView mDescription;
         ImageView mAvatar;
         ImageView mAdminFlag;
         String myJid;
         CheckListener mCheckListener;

        ItemViewHolder(View view) {
            super(view);
            mBaseItem     = view.findViewById(R.id.baseItem);

            mAvatar       = view.findViewById(R.id.public_account_avatar);
            mName         = view.findViewById(R.id.public_name_text);
            mAdminFlag    = view.findViewById(R.id.public_account_admin_flag);
            mDescription  = view.findViewById(R.id.public_description_text);
            // Read once per holder at creation and reused for each bind's admin check.
            myJid         = JMToolkit.instance().getSystemManager().getMyJid();
        }



        static ItemViewHolder from(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_public_account_item, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PublicAccount pa, int position) {
            String name = pa.getName();
            String avatarUrl = pa.getIcon();
            String desc =pa.getDescription();

            // Accounts with an empty name show a fallback string instead of blank text.
            mName.setText(TextUtils.isEmpty(name)? itemView.getResources().getString(R.string.qx_unkonwnname): name);
            if(!TextUtils.isEmpty(desc)) {
                mDescription.setText(desc);
                mDescription.setVisibility(View.VISIBLE);
            } else {
                mDescription.setVisibility(View.GONE);
            }

            List<String> admins = pa.getAdmins();
            // Reset to hidden first because holders are reused; shown only if admins is non-empty,
            // the own JID is known, and the list contains it.
            mAdminFlag.setVisibility(View.GONE);
            if(admins != null && admins.size()>0 && !TextUtils.isEmpty(myJid) && admins.contains(myJid)) {
                mAdminFlag.setVisibility(View.VISIBLE);
            }

            //avatar
            Glide.with(itemView.getContext()).load(avatarUrl).into(mAvatar);
            // Uses the account bound here, so the card screen opens for this row's account JID.
            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebPublicAccountUniteCardActivity.startActivity(v.getContext(), pa.getJid());
                }
            });

            // Row taps do nothing until a listener has been handed over.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCheckListener!=null) {
                        mCheckListener.onClickItems(pa);
                    }
                }
            });
        }

         public void setCheckListener(CheckListener checkListener) {
             mCheckListener = checkListener;
         }
     }

    /**
     * Takes effect for each row on its next bind.
     */
    public void setCheckListener(CheckListener checkListener) {
        mCheckListener = checkListener;
    }

    public interface CheckListener {
        void onClickItems(PublicAccount publicAccount);
    }
}
