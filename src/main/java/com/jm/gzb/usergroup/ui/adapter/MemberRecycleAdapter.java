/*
 * Backs a RecyclerView list of group members, one row per SimpleVCard, with a check state per
 * member keyed by jid. The states live in mCheckHashMap and are kept across changeData calls. The
 * single and bulk check methods, and the row checkboxes, write that map and report to
 * OnItemActionListener, usually with a recomputed all-checked flag. When a row is bound and its
 * card has no fetched detail in mSimpleVCardMap, the listener is asked to fetch one, and
 * updateSimpleVCard later stores it and refreshes that row on the main thread. Checkboxes are set
 * up only for group check type CHECK_TYPE_USER_GROUP_ALL; in other modes a row click goes to
 * onItemClick.
 */
package com.jm.gzb.usergroup.ui.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.ui.adapter.BaseSelectAdapter;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemberRecycleAdapter extends BaseSelectAdapter<MemberRecycleAdapter.BaseViewHolder> {

    public static final String TAG = "OrgContactAdapter";

    public static final int CHECK_TYPE_UNCHECK = 0;
    public static final int CHECK_TYPE_CHECKED = 1;
    /**
     * Locked-checked state. Bulk check and uncheck skip it, the row shows checked but disabled,
     * and isAllCheck counts it as checked.
     */
    public static final int CHECK_TYPE_CHECKED_UNCHANGE = 2;

    private SelectViewParameter mSelectViewParameter;
    /**
     * Rows in display order. CopyOnWriteArrayList iterators run on a snapshot, so a loop here does
     * not throw ConcurrentModificationException if changeData runs at the same time.
     */
    private List<SimpleVCard> mSimpleVCardList = new CopyOnWriteArrayList<>();

    // 存放unchecked、checked、checked_un_able状态
    private LinkedHashMap<String, Integer> mCheckHashMap = new LinkedHashMap<>();

    /**
     * Maps jid to its fetched card. changeData stores a null value for every jid, meaning the
     * detail is not loaded yet, and updateSimpleVCard only accepts jids that are already keys.
     */
    private LinkedHashMap<String, SimpleVCard> mSimpleVCardMap = new LinkedHashMap<>();

    private Context mContext;

    private OnItemActionListener mOnItemActionListener;

    /**
     * Its user list is read by row position in onBindViewHolder to fill the duty line.
     */
    private UserGroup mUserGroup;

    private String mTenementId;

    public void setmTenementId(String tenementId){
        this.mTenementId = tenementId;
    }

    public MemberRecycleAdapter(Context context, boolean skinAble, SelectViewParameter selectViewParameter) {
        super(context, skinAble);
        mContext = context;
        mSelectViewParameter = selectViewParameter;
    }

    /**
     * Sets every row that is not locked to checked and passes exactly those cards to onCheckAll.
     * Example: rows A (locked), B and C give the listener [B, C]. There is no notify call, so the
     * caller has to refresh the views.
     */
    public void setAllItemChecked() {
        List<SimpleVCard> simpleVCardList = new ArrayList<>();
        for (SimpleVCard vCard : mSimpleVCardList) {
            Integer isCheckType = mCheckHashMap.get(vCard.getJid());
            if (isCheckType != null && isCheckType.equals(CHECK_TYPE_CHECKED_UNCHANGE)) {
                continue;
            }
            mCheckHashMap.put(vCard.getJid(), CHECK_TYPE_CHECKED);
            simpleVCardList.add(vCard);
        }
        if (this.mOnItemActionListener != null) {
            this.mOnItemActionListener.onCheckAll(simpleVCardList);
        }
    }

    /**
     * Mirror of setAllItemChecked: rows that are not locked become unchecked and are passed to
     * onUnCheckAll, while locked rows keep their state.
     */
    public void setAllItemUnCheck() {
        List<SimpleVCard> simpleVCardList = new ArrayList<>();
        for (SimpleVCard vCard : mSimpleVCardList) {
            Integer isCheckType = mCheckHashMap.get(vCard.getJid());
            if (isCheckType != null && isCheckType.equals(CHECK_TYPE_CHECKED_UNCHANGE)) {
                continue;
            }
            mCheckHashMap.put(vCard.getJid(), CHECK_TYPE_UNCHECK);
            simpleVCardList.add(vCard);
        }
        if (this.mOnItemActionListener != null) {
            this.mOnItemActionListener.onUnCheckAll(simpleVCardList);
        }
    }


    /**
     * Writes the state even for a jid not in the current rows, but the all-checked flag is
     * computed over current rows only. Views show the change only on their next bind.
     */
    public void uncheck(String jid) {
        this.mCheckHashMap.put(jid, CHECK_TYPE_UNCHECK);
        if (this.mOnItemActionListener != null) {
            this.mOnItemActionListener.onIsAllCheck(isAllCheck(this.mSimpleVCardList));
        }
    }

    /**
     * A null or empty list returns without calling the listener. Otherwise onIsAllCheck is called
     * once, after all the writes.
     */
    public void uncheck(List<String> jidList) {
        if (jidList == null || jidList.size() == 0) {
            return;
        }

        for (String jid : jidList) {
            this.mCheckHashMap.put(jid, CHECK_TYPE_UNCHECK);
        }
        if (this.mOnItemActionListener != null) {
            this.mOnItemActionListener.onIsAllCheck(isAllCheck(this.mSimpleVCardList));
        }
    }

    /**
     * Overwrites any earlier state for this jid, including the locked state.
     */
    public void check(String jid) {
        this.mCheckHashMap.put(jid, CHECK_TYPE_CHECKED);
        if (this.mOnItemActionListener != null) {
            this.mOnItemActionListener.onIsAllCheck(isAllCheck(this.mSimpleVCardList));
        }
    }

    /**
     * Batch form of check(String) with a single onIsAllCheck at the end. A null or empty list does
     * nothing.
     */
    public void check(List<String> jidList) {
        if (jidList == null || jidList.size() == 0) {
            return;
        }
        for (String jid : jidList) {
            this.mCheckHashMap.put(jid, CHECK_TYPE_CHECKED);
        }
        if (this.mOnItemActionListener != null) {
            this.mOnItemActionListener.onIsAllCheck(isAllCheck(this.mSimpleVCardList));
        }
    }

    /**
     * Ignores cards whose jid was not in the last changeData list. The map and the row are
     * replaced before the redraw is posted to the main looper, so this can be called from a worker
     * thread.
     */
    public synchronized void updateSimpleVCard(SimpleVCard simpleVCard) {
        if (this.mSimpleVCardMap.containsKey(simpleVCard.getJid())) {
            this.mSimpleVCardMap.put(simpleVCard.getJid(), simpleVCard);

            int index = -1;
            for (SimpleVCard sv : mSimpleVCardList) {
                if (sv.getJid().equals(simpleVCard.getJid())) {
                    index = mSimpleVCardList.indexOf(sv);
                }
            }

            // The index stays -1 when the jid is no longer in the row list, for example if the
            // list was cleared after the map check. The method then returns without changing
            // anything.
            if (index == -1) {
                return;
            }

            mSimpleVCardList.set(index, simpleVCard);

            // The anonymous Runnable needs a final copy of the index.
            final int notifyIndex = index;
            // 切换到主线程刷新对应条目
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception from the refresh is dropped without logging.
                        notifyItemChanged(notifyIndex);
                    } catch (Exception e) {

                    }
                }
            };
            handler.post(r);
        }
    }

    /**
     * Returns the live row list itself, not a copy.
     */
    public List<SimpleVCard> getDataSounce() {
        return this.mSimpleVCardList;
    }

    /**
     * Pre-marks jids as checked without notifying anyone. A later setFinalCheckedJidList call for
     * the same jid turns it into locked, and calling the two in the other order leaves it plain
     * checked.
     */
    public void setHadcheckJidList(List<String> jidList) {
        if (jidList == null) {
            Log.e(TAG, "setHadcheckJidList() == null");
            return;
        }
        for (String jid : jidList) {
            mCheckHashMap.put(jid, CHECK_TYPE_CHECKED);
        }
    }

    /**
     * Marks jids as locked-checked, which bulk operations skip and whose rows are shown disabled.
     */
    public void setFinalCheckedJidList(List<String> jidList) {
        if (jidList == null) {
            Log.e(TAG, "setFinalCheckedJidList() == null");
            return;
        }
        for (String jid : jidList) {
            mCheckHashMap.put(jid, CHECK_TYPE_CHECKED_UNCHANGE);
        }
    }


    /**
     * A null list is treated as empty. This method and updateSimpleVCard are synchronized, and the
     * check map is kept across calls.
     */
    public synchronized void changeData(List<SimpleVCard> newData, UserGroup userGroup) {
        if (newData == null) {
            newData = new ArrayList<>();
        }
        mUserGroup = userGroup;
        // The first notifyDataSetChanged reports an empty list before the new rows are added. The
        // second one, at the end, shows the new rows.
        mSimpleVCardList.clear();
        notifyDataSetChanged();
        mSimpleVCardList.addAll(newData);
        mSimpleVCardMap.clear();
        for (SimpleVCard card : newData) {
            // Null values mark every card as not fetched, so binding each row asks the listener
            // for its detail.
            mSimpleVCardMap.put(card.getJid(), null);
        }

        if (this.mOnItemActionListener != null) {
            this.mOnItemActionListener.onIsAllCheck(isAllCheck(newData));
        }

        notifyDataSetChanged();
    }

    /**
     * Returns false as soon as a row has no entry or is UNCHECK, and true for an empty list.
     * Example: {A:1, B:2} gives true, while {A:1} with B absent gives false.
     */
    private boolean isAllCheck(List<SimpleVCard> data) {
        boolean allCheck = true;
        for (SimpleVCard simpleVCard : data) {
            if (mCheckHashMap.get(simpleVCard.getJid()) == null) {
                allCheck = false;
                break;
            }
            if (!mCheckHashMap.get(simpleVCard.getJid()).equals(CHECK_TYPE_CHECKED_UNCHANGE) &&
                    mCheckHashMap.get(simpleVCard.getJid()).equals(CHECK_TYPE_UNCHECK)) {
                allCheck = false;
                break;
            }
        }
        return allCheck;
    }

    @Override
    public MemberRecycleAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
        return new BaseViewHolder(itemView, mSkinAble);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (mSimpleVCardList == null) {
            Log.e(TAG, "onBindViewHolder() mSimpleVCardList is null");
            return;
        }

        if (position >= mSimpleVCardList.size()) {
            Log.e(TAG, "onBindViewHolder() position >= mSimpleVCardList.size()");
            return;
        }

        final SimpleVCard dataItem = mSimpleVCardList.get(position);
        if (dataItem == null) {
            Log.e(TAG, "onBindViewHolder() dataItem is null");
            return;
        }
        Integer checkType = mCheckHashMap.get(dataItem.getJid());

        // The checkbox is configured only in this mode. In other modes its visibility and state
        // are left as the layout or the last bind left them.
        if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
            holder.mCbCheck.setVisibility(View.VISIBLE);
            holder.mCbCheck.setEnabled(true);
            holder.mCbCheck.setClickable(true);
            // Detaching the listener before setChecked stops a recycled holder's old listener from
            // firing and writing another row's jid.
            holder.mCbCheck.setOnCheckedChangeListener(null);

            if (checkType != null && (checkType.equals(CHECK_TYPE_CHECKED)
                    || checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE))) {
                holder.mCbCheck.setChecked(true);
            } else {
                holder.mCbCheck.setChecked(false);
            }

            // A user toggle updates the map first and then notifies. The map is written even when
            // no listener is set.
            holder.mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mCheckHashMap.put(dataItem.getJid(), CHECK_TYPE_CHECKED);
                    } else {
                        mCheckHashMap.put(dataItem.getJid(), CHECK_TYPE_UNCHECK);
                    }
                    if (mOnItemActionListener == null) {
                        return;
                    }

                    if (isChecked) {
                        mOnItemActionListener.onCheck(dataItem);
                    } else {
                        mOnItemActionListener.onUncheck(dataItem);
                    }
                    mOnItemActionListener.onIsAllCheck(isAllCheck(mSimpleVCardList));
                }
            });
        }

        // Holders are recycled, so text and visibility are reset before being filled.
        holder.mTextName.setText("");
        holder.mTextExtra.setText("");

        holder.mTextName.setVisibility(View.VISIBLE);
        holder.mTextExtra.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(dataItem.getAvatar())) {
            GlideUtils.loadSmallImage(mContext, dataItem.getAvatar(), holder.imgAvatar, true, R.drawable.gzb_icon_default_circle_user);
        } else {
            holder.imgAvatar.setImageResource(R.drawable.gzb_icon_default_circle_user);
        }

        holder.mTextName.setText(dataItem.getName());

        // Reads the duty of the group user at the same position as this row, so the group's user
        // list is expected to line up with the rows.
        if (mUserGroup != null && mUserGroup.getUsers() != null && mUserGroup.getUsers().size() > 0) {
            if (!TextUtils.isEmpty(mUserGroup.getUsers().get(position).getDuty())) {
                holder.mTextExtra.setText(mUserGroup.getUsers().get(position).getDuty());
            } else {
                holder.mTextExtra.setVisibility(View.GONE);
            }
        } else {
            holder.mTextExtra.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mOnItemActionListener == null) {
                    return;
                }

                // In checkbox mode, toggling the box fires the change listener set above, which
                // updates the map and notifies. No onItemClick is sent in that mode.
                if (mSelectViewParameter.getGroupCheckType() == SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL) {
                    // setChecked fires the change listener set above when check type is 2, and
                    // that listener writes the map, calls onCheck/onUncheck and reports
                    // onIsAllCheck for this item.
                    holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
                } else {
                    // getAdapterPosition gives the holder's current position rather than the one
                    // captured at bind time.
                    mOnItemActionListener.onItemClick(holder.itemView, holder.getAdapterPosition(), dataItem);
                }
            }
        });

        // Must follow the click listener setup above: for a locked row it removes that listener
        // and disables the checkbox, so the row can't be toggled.
        if (checkType != null && checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE)) {
            holder.mCbCheck.setEnabled(false);
            holder.mCbCheck.setClickable(false);
            holder.itemView.setOnClickListener(null);
        }

        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null) {
                    // Passes the position captured when the row was bound.
                    mOnItemActionListener.imgAvatarClick(position, dataItem);
                }
            }
        });

        // A null value also covers jids missing from the map. The request repeats on every bind
        // until updateSimpleVCard stores a card for that jid.
        if (this.mOnItemActionListener != null && this.mSimpleVCardMap.get(dataItem.getJid()) == null) {
            this.mOnItemActionListener.onNeedUpdateSimpleVCard(dataItem);
        }

        // Colors are reapplied from the current skin on every bind.
        holder.mBaseLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub_bg));
        holder.mTextName.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
        holder.mTextExtra.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        holder.divider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub));
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the row click listener when the holder is recycled.
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return this.mSimpleVCardList != null ? this.mSimpleVCardList.size() : 0;
    }

    public static class BaseViewHolder extends SkinBaseRecyclerViewHolder {

        public ConstraintLayout mBaseLayout;

        public RelativeLayout rlText;

        /**
         * 名称
         */
        public TextView mTextName;

        /**
         * 职位
         */
        public TextView mTextExtra;

        /**
         * 头像
         */
        public ImageView imgAvatar;

        public CheckBox mCbCheck;

        public View divider;

        public String jid;


        /**
         * The name and duty views are looked up inside rlText. With skinning on, the views are
         * registered for skin changes; otherwise only a fixed background color is set.
         */
        public BaseViewHolder(View itemView, boolean isSkin) {
            super(itemView);
            mBaseLayout = (ConstraintLayout) itemView.findViewById(R.id.baseLayout);

            rlText = (RelativeLayout) itemView.findViewById(R.id.rlText);
            mTextName = (TextView) rlText.findViewById(R.id.textMain);
            mTextExtra = (TextView) rlText.findViewById(R.id.textSub);

            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            mCbCheck = (CheckBox) itemView.findViewById(R.id.cbCheck);

            divider = itemView.findViewById(R.id.divider);
            if (isSkin) {
                setUpSkin();
            } else {
                mBaseLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_sub_bg));
            }
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseLayout, "background", R.color.color_sub_bg);

            dynamicAddView(mTextName, "textColor", R.color.color_maintext);
            dynamicAddView(mTextExtra, "textColor", R.color.color_subtext);

            dynamicAddView(divider, "background", R.color.color_sub);
        }
    }

    /**
     * Callbacks for check changes, bulk check results, detail fetch requests and clicks. All of
     * them are called on whatever thread triggered the change.
     */
    public interface OnItemActionListener {

        void onSelectAllCheckable(boolean allCheckedUnable);

        void onCheck(SimpleVCard simpleVCard);

        void onUncheck(SimpleVCard simpleVCard);

        void onCheckAll(List<SimpleVCard> simpleVCardList);

        void onUnCheckAll(List<SimpleVCard> simpleVCardList);

        void onNeedUpdateSimpleVCard(SimpleVCard simpleVCard);

        void onIsAllCheck(boolean allCheck);

        void onItemClick(View v, int position, SimpleVCard simpleVCard);

        void imgAvatarClick(int position, SimpleVCard simpleVCard);
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.mOnItemActionListener = onItemActionListener;
    }
}
