/*
 * Shows organization contact cards in a RecyclerView, with optional per-row checkboxes whose state
 * is kept by JID in a map separate from the card list. Each JID maps to unchecked, checked, or a
 * fixed checked state that select-all, unselect-all and row taps cannot change. changeData
 * replaces the list and seeds a card cache with empty entries; binding a row whose cache entry is
 * still empty asks the listener for fresh data, and updateSimpleVCard stores the result and
 * refreshes that row on the main thread. Check changes are reported to OnItemActionListener with a
 * recomputed all-checked flag.
 */
package com.jm.gzb.company.ui.adapter;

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

import com.bumptech.glide.util.LruCache;
import com.jm.gzb.R;
import com.jm.gzb.select.ui.adapter.BaseSelectAdapter;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.SimpleVcardPostion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrgContactRecycleAdapter extends BaseSelectAdapter<OrgContactRecycleAdapter.BaseViewHolder> {

    public static final int CHECK_TYPE_UNCHECK = 0;   //未选
    public static final int CHECK_TYPE_CHECKED = 1;   //已选
    public static final int CHECK_TYPE_CHECKED_UNCHANGE= 2;   //不可改变状态

    public static final String TAG = "OrgContactAdapter";

    /**
     * Passed as the card cache's maximum size.
     */
    public static final int maxSize = 5 * 1024 * 1024;

    private Context mContext;
    private OnItemActionListener mOnItemActionListener;

    private String mTenementId;


    /**
     * Copy-on-write, so the loops here iterate over a snapshot even if changeData or
     * updateSimpleVCard modify the list meanwhile.
     */
    private List<SimpleVCard> mSimpleVCardList = new CopyOnWriteArrayList<>();

    // 内存缓存，当前界面显示的名片列表作为缓存，看到新进入的名片时，如果缓存中没有，就会调用 onNeedUpdateSimpleVCard
    private LruCache<String, SimpleVCard> mSimpleVCardMap = new LruCache<>(maxSize);

    /**
     * Entries survive changeData, so check states persist across list changes; a JID with no entry
     * is drawn unchecked and makes isAllCheck false.
     */
    private LinkedHashMap<String, Integer> mCheckHashMap = new LinkedHashMap<>(); // 使用JID 标记选中

    private int mSelectEnum;
    private boolean mCheckable;

    /**
     * selectEnum is only stored; checkable decides whether row checkboxes are shown and whether a
     * row tap toggles the checkbox or reports onItemClick.
     */
    public OrgContactRecycleAdapter(Context context, boolean isSkin, int selectEnum, boolean checkable) {
        super(context, isSkin);
        mContext = context;
        mCheckable = checkable;
        mSelectEnum = selectEnum;
    }

    public void setmTenementId(String mTenementId) {
        this.mTenementId = mTenementId;
    }

    /**
     * Marks every listed card checked except fixed ones and hands exactly those cards to
     * onCheckAll. No rows are refreshed here, so the caller must redraw visible checkboxes.
     * Example: with a fixed, b unchecked and c checked, b and c are set checked and passed on; a
     * is left out.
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

        if (mOnItemActionListener != null) {
            mOnItemActionListener.onCheckAll(simpleVCardList);
        }
    }

    /**
     * Mirror of setAllItemChecked: fixed cards are skipped, all others are set unchecked and
     * passed to onUnCheckAll, again without refreshing rows.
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

        if (mOnItemActionListener != null) {
            mOnItemActionListener.onUnCheckAll(simpleVCardList);
        }

    }

    /**
     * Overwrites the state for any JID, even a fixed one or one not in the current list, then
     * reports the recomputed all-checked flag; rows redraw only on their next bind.
     */
    public void uncheck(String id) {
        mCheckHashMap.put(id, CHECK_TYPE_UNCHECK);
        if (mOnItemActionListener != null) {
            mOnItemActionListener.onIsAllCheck(isAllCheck(mSimpleVCardList));
        }
    }

    /**
     * Null or empty input returns without reporting anything.
     */
    public void uncheck(List<String> idList) {
        if (idList == null || idList.size() == 0) {
            return;
        }
        for (String id : idList) {
            mCheckHashMap.put(id, CHECK_TYPE_UNCHECK);
        }
        if (mOnItemActionListener != null) {
            mOnItemActionListener.onIsAllCheck(isAllCheck(mSimpleVCardList));
        }
    }

    /**
     * Same as uncheck(String) but sets the JID checked, overwriting a fixed state too.
     */
    public void check(String id) {
        mCheckHashMap.put(id, CHECK_TYPE_CHECKED);
        if (mOnItemActionListener != null) {
            mOnItemActionListener.onIsAllCheck(isAllCheck(mSimpleVCardList));
        }
    }

    public void check(List<String> idList) {
        if (idList == null || idList.size() == 0) {
            return;
        }
        for (String id : idList) {
            mCheckHashMap.put(id, CHECK_TYPE_CHECKED);
        }
        if (mOnItemActionListener != null) {
            mOnItemActionListener.onIsAllCheck(isAllCheck(mSimpleVCardList));
        }
    }

    /**
     * Acts only on JIDs that are keys in the cache, which changeData adds for every card it loads;
     * other cards are ignored.
     */
    public void updateSimpleVCard(SimpleVCard simpleVCard) {
        if (mSimpleVCardMap.contains(simpleVCard.getJid())) {
            mSimpleVCardMap.put(simpleVCard.getJid(), simpleVCard);
            // 从原始数据中找到对应的更新掉
            int index = -1;
            // index stays -1 when no listed card has this JID, and then nothing is replaced or
            // refreshed.
            for (SimpleVCard sv : mSimpleVCardList) {
                if (sv.getJid().equals(simpleVCard.getJid())) {
                    index = mSimpleVCardList.indexOf(sv);
                }
            }
            if (index == -1) {
                return;
            }
            mSimpleVCardList.set(index, simpleVCard);
            int notifyIndex = index;
            // Posting to the main looper lets this be called from any thread while the row refresh
            // runs on the UI thread; a failing refresh is swallowed so it does not propagate.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyItemChanged(notifyIndex);
                    } catch (Exception e) {
                        // 忽略刷新异常
                    }
                }
            };
            handler.post(r);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes by the caller show up in the adapter
     * directly.
     */
    public List<SimpleVCard> getDataSounce() {
        return mSimpleVCardList;
    }

    /**
     * Marks JIDs checked without notifying the listener or refreshing rows; calling it before
     * changeData lets changeData's all-checked report include them.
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
     * Same, but fixes the JIDs as checked and unchangeable, replacing any earlier state for them.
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
     * Null is treated as an empty list. Old rows are dropped and notified first, then the new
     * cards are added, the cache is emptied and reseeded, the all-checked flag is computed on the
     * new data, and all rows are notified again.
     */
    public synchronized void changeData(List<SimpleVCard> newData) {
        if (newData == null) {
            newData = new ArrayList<>();
        }
        mSimpleVCardList.clear();
        notifyDataSetChanged();
        mSimpleVCardList.addAll(newData);
        mSimpleVCardMap.clearMemory();
        // Each JID gets a key with no card yet, so binding that row triggers
        // onNeedUpdateSimpleVCard and updateSimpleVCard accepts the later result.
        for (SimpleVCard card : newData) {
            //先塞个空值进去
            mSimpleVCardMap.put(card.getJid(), null);
        }
        if (mOnItemActionListener != null) {
            mOnItemActionListener.onIsAllCheck(isAllCheck(newData));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns false at the first listed card with no entry or an unchecked entry; fixed entries
     * are ignored, so an empty list or one with only checked or fixed cards yields true. Example:
     * a checked and b fixed gives true; adding c with no entry gives false.
     */
    private boolean isAllCheck(List<SimpleVCard> data) {
        boolean allCheck = true;
        // 有未记录或未选的项就是 false
        for (SimpleVCard simpleVCard : data) {
            if (mCheckHashMap.get(simpleVCard.getJid()) == null) {
                return false;
            }
            if (mCheckHashMap.get(simpleVCard.getJid()).equals(CHECK_TYPE_CHECKED_UNCHANGE)) {
                // 不可改变状态的不在考虑范围之内
                continue;
            } else if (mCheckHashMap.get(simpleVCard.getJid()).equals(CHECK_TYPE_UNCHECK)) {
                return false;
            }
        }
        return allCheck;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
        return new BaseViewHolder(itemView, mSkinAble);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {

        // These guards log and skip the row when the position is past the list end or the card is
        // null, leaving the holder's old content.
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

        final Integer checkType = mCheckHashMap.get(dataItem.getJid());

        if (mCheckable) {
            holder.mCbCheck.setVisibility(View.VISIBLE);

            holder.mCbCheck.setEnabled(true);
            holder.mCbCheck.setClickable(true);
            // The old listener is removed before setChecked, otherwise restoring this card's state
            // would fire a listener still tied to the card this reused holder showed before and
            // change that card's entry.
            holder.mCbCheck.setOnCheckedChangeListener(null); // 消除之前的监听

            if (checkType != null && (checkType.equals(CHECK_TYPE_CHECKED) || checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE))) {
                holder.mCbCheck.setChecked(true);
            } else {
                holder.mCbCheck.setChecked(false);
            }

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

                    // 是否全选不需要刷新UI
                    mOnItemActionListener.onIsAllCheck(isAllCheck(mSimpleVCardList));
                }
            });
        }

        // Text is reset and both lines shown first because holders are reused; the subtitle is
        // hidden again below when there is no position.
        holder.mTextName.setText("");
        holder.mTextExtra.setText("");
        holder.mTextName.setVisibility(View.VISIBLE);
        holder.mTextExtra.setVisibility(View.VISIBLE);

        // 更新数据
        if (TextUtils.isEmpty(dataItem.getAvatar())) {
            holder.imgAvatar.setImageResource(R.drawable.gzb_icon_default_circle_user);
        } else {
            GlideUtils.loadSmallImage(mContext, dataItem.getAvatar(), holder.imgAvatar, true, R.drawable.gzb_icon_default_circle_user);
        }

        holder.mTextName.setText(dataItem.getName());


        // The subtitle is the position stored for the current tenement id; without a tenement id,
        // a positions map, or a non-empty position for it, the line is hidden.
        if (dataItem.getExAttr() != null && dataItem.getExAttr().getPositions() != null && !TextUtils.isEmpty(mTenementId)) {
            SimpleVcardPostion simpleVcardPostion = dataItem.getExAttr().getPositions().get(mTenementId);
            if (simpleVcardPostion != null && !TextUtils.isEmpty(simpleVcardPostion.getPosition())) {
                holder.mTextExtra.setText(simpleVcardPostion.getPosition());
            } else {
                holder.mTextExtra.setVisibility(View.GONE);
            }
        } else {
            holder.mTextExtra.setVisibility(View.GONE);
        }

        // With checkboxes, a tap only flips the checkbox and its listener does the reporting;
        // without them onItemClick gets the holder's current adapter position. With no listener
        // set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null) {
                    if (mCheckable) {
                        holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
                    } else {
                        mOnItemActionListener.onItemClick(holder.itemView, holder.getAdapterPosition(), dataItem);
                    }
                }
            }
        });

        // Fixed rows get a disabled checkbox and no row click, so their state cannot be changed
        // from the UI; the avatar click set below still works.
        if (checkType != null && checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE)) {
            holder.mCbCheck.setEnabled(false);
            holder.mCbCheck.setClickable(false);
            holder.itemView.setOnClickListener(null);
        }

        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null) {
                    mOnItemActionListener.imgAvatarClick(position, dataItem);
                }
            }
        });

        // The cache holds a card only after updateSimpleVCard stores one, so each bind of a row
        // still without fresh data asks the listener again.
        if (mOnItemActionListener != null && mSimpleVCardMap.get(dataItem.getJid()) == null) {
            mOnItemActionListener.onNeedUpdateSimpleVCard(dataItem);
        }

        // Colors are applied from SkinManager on every bind, whether or not skinning was requested
        // for the holder.
        holder.mBaseLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub_bg));
        holder.mTextName.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
        holder.mTextExtra.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        holder.divider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_sub));
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the row click listener so a reused holder cannot report the card it held before.
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return mSimpleVCardList != null ? mSimpleVCardList.size() : 0;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        mOnItemActionListener = onItemActionListener;
    }

    /**
     * Looks up the row views of item_contact, the two text views inside rlText. With skinning on,
     * background, text and divider colors are registered for skin updates; otherwise only the
     * background gets a fixed color here.
     */
    public static class BaseViewHolder extends SkinBaseRecyclerViewHolder {

        public ConstraintLayout mBaseLayout;
        public RelativeLayout rlText;
        public TextView mTextName;
        public TextView mTextExtra;
        public ImageView imgAvatar;
        public CheckBox mCbCheck;
        public View divider;

        public String jid;

        public BaseViewHolder(View itemView, boolean isSkin) {
            super(itemView);
            mBaseLayout = itemView.findViewById(R.id.baseLayout);
            rlText = itemView.findViewById(R.id.rlText);
            mTextName = rlText.findViewById(R.id.textMain);
            mTextExtra = rlText.findViewById(R.id.textSub);
            imgAvatar = itemView.findViewById(R.id.imgAvatar);
            mCbCheck = itemView.findViewById(R.id.cbCheck);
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
     * Callbacks for taps, check changes and card refresh requests; onIsAllCheck follows each
     * single-row toggle, each check or uncheck call and each changeData.
     */
    public interface OnItemActionListener {
        void onItemClick(View item, int position, SimpleVCard simpleVCard); // 点击事件

        void onSelectAllCheckable(boolean checkable);

        void onCheck(SimpleVCard simpleVCard); // 选中某个item

        void onUncheck(SimpleVCard simpleVCard); // 取消选中某个item

        void onCheckAll(List<SimpleVCard> simpleVCardList); // 全选

        void onUnCheckAll(List<SimpleVCard> simpleVCardList); // 全部取消选中

        void onNeedUpdateSimpleVCard(SimpleVCard simpleVCard); // 名片需要更新

        void onIsAllCheck(boolean isAllCheck); // 是否全选

        void imgAvatarClick(int pos, SimpleVCard simpleVCard); // 头像点击
    }

}
