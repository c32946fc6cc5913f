/*
 * A RecyclerView adapter that lists public accounts for picking, with an optional checkbox per
 * row. Check state lives in a jid-keyed map that is separate from the account list, so it survives
 * data replacement and recycling. Callers seed that map through the check, uncheck and list
 * setters, and changeData swaps the list on the main thread. onBindViewHolder reads the map to set
 * each checkbox and writes toggles back to it before notifying the listener. Rows in the locked
 * state get a disabled checkbox and no row click.
 */
package com.jm.gzb.select.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PublicAccountAdapter extends BaseSelectAdapter<PublicAccountAdapter.ItemViewHolder> {

    public static final int CHECK_TYPE_UNCHECK = 0;
    public static final int CHECK_TYPE_CHECKED = 1;
    // Checked and locked: the user cannot change it
    public static final int CHECK_TYPE_CHECKED_UNCHANGE = 2;
    private static final String TAG = PublicAccountAdapter.class.getSimpleName();
    private Context mContext;
    private OnItemActionListener mOnItemActionListener;
    private boolean mCheckable;
    /**
     * Read once when the adapter is built; only the admin-flag check in onBindViewHolder uses it.
     */
    private String myJid = JMToolkit.instance().getSystemManager().getMyJid();
    private LinearLayoutManager linearLayoutManager;
    private List<PublicAccount> mPublicAccounts = new ArrayList<>();
    /**
     * Keys are account jids, and a missing key counts as unchecked. Entries stay for ids that are
     * not in the current list. The last write for an id wins, so setting an id to locked after
     * checking it leaves it locked.
     */
    public LinkedHashMap<String, Integer> mCheckHashMap = new LinkedHashMap<>();

    public PublicAccountAdapter(Context context, boolean needSkinChangeListener, boolean checkable) {
        super(context, needSkinChangeListener);
        mContext = context;
        setHasStableIds(true);
        mCheckable = checkable;
    }

    /**
     * Overwrites any state, a locked one included. No notify call is made, so rows already on
     * screen change only when they are next bound.
     */
    public void uncheck(String id) {
        mCheckHashMap.put(id, CHECK_TYPE_UNCHECK);
    }

    public void uncheck(List<String> ids) {
        // A null or empty list is a no-op.
        if (ids == null || ids.size() == 0) {
            return;
        }
        for (String id : ids) {
            mCheckHashMap.put(id, CHECK_TYPE_UNCHECK);
        }
    }

    public void check(String id) {
        mCheckHashMap.put(id, CHECK_TYPE_CHECKED);
    }

    public void check(List<String> ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        for (String id : ids) {
            mCheckHashMap.put(id, CHECK_TYPE_CHECKED);
        }
    }

    /**
     * Marks ids as checked but still changeable; a null list is ignored.
     */
    public void setHadcheckJidList(List<String> hasCheckedIdList) {
        if (hasCheckedIdList == null) {
            return;
        }
        for (String id : hasCheckedIdList) {
            mCheckHashMap.put(id, CHECK_TYPE_CHECKED);
        }
    }

    /**
     * Marks ids as checked and locked. onBindViewHolder then disables their checkbox and drops
     * their row click.
     */
    public void setFinalCheckedJidList(List<String> finalCheckedIdList) {
        if (finalCheckedIdList == null) {
            return;
        }
        for (String id : finalCheckedIdList) {
            mCheckHashMap.put(id, CHECK_TYPE_CHECKED_UNCHANGE);
        }
    }

    /**
     * The swap is posted to the main looper, so it can be called from any thread. Until the task
     * runs, getItemCount and binding still see the old list.
     */
    public void changeData(List<PublicAccount> newData) {
        Log.e(TAG, "changeData()");
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                mPublicAccounts.clear();
                // A null input leaves an empty list rather than a null one, so getItemCount stays
                // safe.
                if (newData == null) {
                    mPublicAccounts = new ArrayList<>();
                } else {
                    mPublicAccounts.addAll(newData);
                }
                notifyDataSetChanged();
            }
        };
        handler.post(task);
    }

    public LinearLayoutManager getLinearLayoutManager() {
        // Created on first use and reused after that, so every caller gets the same manager.
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(mContext);
        }
        return linearLayoutManager;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // RecyclerView.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_select_public_account, null);
        return new ItemViewHolder(rootView, mSkinAble);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The guards below skip binding for a bad position or a null entry. The holder then keeps
        // whatever it showed before.
        if (mPublicAccounts == null) {
            com.jm.toolkit.Log.e(TAG, "onBindViewHolder() mData is null");
            return;
        }
        if (position >= mPublicAccounts.size()) {
            com.jm.toolkit.Log.e(TAG, "onBindViewHolder() position >= mData.size()");
            return;
        }
        final PublicAccount publicAccount = mPublicAccounts.get(position);
        if (publicAccount == null) {
            com.jm.toolkit.Log.e(TAG, "onBindViewHolder() position >= recentContact is null");
            return;
        }
        // Avatar and name are filled by jid through CompositeInfoController rather than read
        // straight from the entity.
        CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), publicAccount.getJid(), holder.mAvatar, TargetValue.PUBLICACCOUNT_AVATAR_URL);
        CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), publicAccount.getJid(), holder.mName, TargetValue.PUBLICACCOUNT_NAME);

        // The flag is hidden first because holders are recycled. It is shown only when the bound
        // account's admin list contains this user's jid. The check reads the captured
        // publicAccount, not targetValue.
        CompositeInfoController.getInstance().fitWrapper(holder.itemView.getContext(), publicAccount.getJid(), holder, new IFitWrapperListener<ItemViewHolder>() {
            @Override
            public void onFit(ItemViewHolder itemHolder, Object targetValue) {
                if (targetValue instanceof PublicAccount) {
                    List<String> admins = publicAccount.getAdmins();
                    holder.mAdminFlag.setVisibility(View.GONE);
                    if ((admins != null && admins.size() > 0) && !TextUtils.isEmpty(myJid) && admins.contains(myJid)) {
                        holder.mAdminFlag.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Fetched once and used for both the checkbox state and the lock handling below.
        Integer checkType = mCheckHashMap.get(publicAccount.getJid());
        if (mCheckable) {
            holder.mCbCheck.setVisibility(View.VISIBLE);
            // Re-enabled on every bind so that a recycled holder that was locked before becomes
            // usable again.
            holder.mCbCheck.setEnabled(true);
            holder.mCbCheck.setClickable(true);
            // The old listener must be removed before setChecked. Otherwise the programmatic
            // change would fire it and write this row's state under the previously bound jid.
            holder.mCbCheck.setOnCheckedChangeListener(null);
            // For example, a map entry of 2 shows the box checked here, and the lock block below
            // then disables it.
            if (checkType != null && (checkType.equals(CHECK_TYPE_CHECKED) || checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE))) {
                holder.mCbCheck.setChecked(true);
            } else {
                holder.mCbCheck.setChecked(false);
            }
            holder.mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mCheckHashMap.put(publicAccount.getJid(), CHECK_TYPE_CHECKED);
                    } else {
                        mCheckHashMap.put(publicAccount.getJid(), CHECK_TYPE_UNCHECK);
                    }
                    if (mOnItemActionListener == null) {
                        return;
                    }
                    if (isChecked) {
                        mOnItemActionListener.onCheck(publicAccount);
                    } else {
                        mOnItemActionListener.onUncheck(publicAccount);
                    }
                }
            });
        }

        // Set on every bind, which gives back the click that a locked row removed on an earlier
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckable) {
                    // Toggling the box fires the checked-change listener above, which updates the
                    // map and calls onCheck or onUncheck.
                    holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
                } else {
                    if (mOnItemActionListener != null) {
                        if (mCheckable) {
                            holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
                            if (holder.mCbCheck.isChecked()) {
                                mOnItemActionListener.onCheck(publicAccount);
                            } else {
                                mOnItemActionListener.onUncheck(publicAccount);
                            }
                        } else {
                            // Reached only in non-checkable mode. The live adapter position is
                            // passed, not the bind-time one.
                            mOnItemActionListener.onItemClick(holder.itemView, holder.getAdapterPosition(), publicAccount);
                        }
                    }
                }
            }
        });

        // Runs after the normal setup so it overrides the enabled, clickable and row-click
        // settings made above.
        if (checkType != null && checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE)) {
            holder.mCbCheck.setEnabled(false);
            holder.mCbCheck.setClickable(false);
            holder.itemView.setOnClickListener(null);
        }

        holder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null) {
                    // Passes the position captured at bind time.
                    mOnItemActionListener.onImgAvatarClick(position, publicAccount);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPublicAccounts.size();
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.mOnItemActionListener = onItemActionListener;
    }

    /**
     * onCheck and onUncheck come only from the checkbox listener, after the map is written.
     * onItemClick fires only when the adapter is not checkable.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, int position, PublicAccount publicAccount);

        void onCheck(PublicAccount publicAccount);

        void onUncheck(PublicAccount publicAccount);

        void onImgAvatarClick(int position, PublicAccount publicAccount);
    }

    static class ItemViewHolder extends SkinBaseRecyclerViewHolder {
        View mBaseItem;
        ImageView mAvatar;
        TextView mName;
        ImageView mAdminFlag;
        TextView mDescription;
        CheckBox mCbCheck;
        View mDivider;

        /**
         * Looks up every child view once. setUpSkin is registered only when needSkinChangeListener
         * is true.
         */
        ItemViewHolder(View itemView, boolean needSkinChangeListener) {
            super(itemView);
            mBaseItem = itemView.findViewById(R.id.baseItem);
            mAvatar = (ImageView) itemView.findViewById(R.id.public_account_avatar);
            mName = (TextView) itemView.findViewById(R.id.public_name_text);
            mAdminFlag = (ImageView) itemView.findViewById(R.id.public_account_admin_flag);
            mDescription = (TextView) itemView.findViewById(R.id.public_description_text);
            mCbCheck = (CheckBox) itemView.findViewById(R.id.cbCheck);
            mDivider = itemView.findViewById(R.id.contact_divider);
            if (needSkinChangeListener) {
                setUpSkin();
            }
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mDivider, "background", R.color.color_sub);
            dynamicAddView(mName,"textColor",R.color.color_maintext);
            dynamicAddView(mDescription,"textColor",R.color.color_subtext);
        }
    }
}
