/*
 * Feeds a RecyclerView with contact search results, each row showing an avatar, a main line, an
 * optional sub line and, in checkable mode, a check box. Check state is kept in mCheckHashMap by
 * contact id rather than on the rows, so callers can set it before or between data loads, and
 * every bind reads it back. New result lists are swapped in on the main looper. Binding picks how
 * to fill a row from the id type the toolkit reports, and sends checks, row taps and avatar taps
 * to one shared listener. User rows get a sub line built from their vCard's org unit and position,
 * preferring the main corp id when one is set.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.select.bean.MySearchContactResult;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.SimpleVcardOrgUnit;
import com.jm.toolkit.manager.organization.entity.SimpleVcardPostion;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the result list and the check map separately; map entries for ids not in the current list
 * are kept, so a selection survives a new search.
 */
public final class SearchSelectAdapter extends BaseSelectAdapter<SearchSelectAdapter.ViewHolder> {

    private static final String TAG = "SearchSelectAdapter";

    private String mMainCorpId;//组织主企业id
    /**
     * Read by getItemCount, getItemId and onBindViewHolder; its contents are replaced only inside
     * the Runnable that changeData posts to the main looper.
     */
    private List<MySearchContactResult> mSearchContactResultList = new ArrayList<>();
    /**
     * Values are the CHECK_TYPE_* constants, and an id missing from the map binds as unchecked.
     * Re-putting an id keeps its first insertion position, because LinkedHashMap orders by first
     * insertion.
     */
    public LinkedHashMap<String, Integer> mCheckHashMap = new LinkedHashMap<>();
    /**
     * Cleared on every changeData; nothing else in this adapter writes to it.
     */
    public LinkedHashMap<String, MySearchContactResult> mSearchContactResultMap = new LinkedHashMap<>();
    private Context mContext;
    /**
     * Fixed at construction. When false, the check box visibility and enabled state are never set
     * here, and a row tap goes to onItemClick instead of toggling.
     */
    private boolean mCheckable;

    public SearchSelectAdapter(Context context, boolean skinAble, boolean checkable) {
        super(context, skinAble);
        mContext = context;
        // With stable ids on, getItemId hashes each contact id, so an id follows its contact
        // rather than its slot.
        setHasStableIds(true);
        mCheckable = checkable;
    }

    public String getMainCorpId() {
        return mMainCorpId;
    }

    public void setMainCorpId(String mainCorpId) {
        mMainCorpId = mainCorpId;
    }

    /**
     * Overwrites any earlier state, including CHECK_TYPE_CHECKED_UNCHANGE, so this unlocks a
     * locked id. No notify is sent; visible rows change only on their next bind.
     */
    public void uncheck(String s) {
        mCheckHashMap.put(s, CHECK_TYPE_UNCHECK);
    }

    public void check(String s) {
        mCheckHashMap.put(s, CHECK_TYPE_CHECKED);
    }

    /**
     * A null or empty list is ignored, and duplicate ids just rewrite the same entry.
     */
    public void uncheck(List<String> hadCheckedList) {
        if (hadCheckedList == null || hadCheckedList.size() == 0) {
            return;
        }
        for (String s : hadCheckedList) {
            mCheckHashMap.put(s, CHECK_TYPE_UNCHECK);
        }
    }

    public void check(List<String> shouldBeCheckedList){
        if (shouldBeCheckedList == null || shouldBeCheckedList.size() == 0) {
            return;
        }
        for (String s : shouldBeCheckedList) {
            mCheckHashMap.put(s, CHECK_TYPE_CHECKED);
        }
    }

    /**
     * Same effect as check(List), except that an empty list is not rejected up front; the loop
     * then does nothing.
     */
    public void setHadcheckJidList(List<String> hadcheckJidList) {
        if (hadcheckJidList == null) {
            return;
        }
        for (String jId : hadcheckJidList) {
            mCheckHashMap.put(jId, CHECK_TYPE_CHECKED);
        }
    }

    /**
     * Marks ids as checked and locked. On bind, such a row shows a ticked but disabled box and
     * loses its row click. A later check or uncheck of the same id replaces the lock.
     */
    public void setFinalCheckedJidList(List<String> finalCheckedJidList) {
        if (finalCheckedJidList == null) return;
        for (String jId : finalCheckedJidList) {
            mCheckHashMap.put(jId, CHECK_TYPE_CHECKED_UNCHANGE);
        }
    }

    /**
     * The synchronized modifier covers only creating and posting the Runnable; the swap runs later
     * on the main thread. A null list becomes an empty list. Posts run in order, so the last
     * call's list wins.
     */
    public synchronized void changeData(final List<MySearchContactResult> searchContactResultList) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable action = new Runnable() {
            @Override
            public void run() {
                List<MySearchContactResult> data = searchContactResultList;
                if (data == null) {
                    data = new ArrayList<>();
                }
                // The list is emptied and the RecyclerView told before the new items are added,
                // then told again once they are in. Check states in mCheckHashMap are left
                // untouched across the swap.
                mSearchContactResultList.clear();
                notifyDataSetChanged();
                mSearchContactResultList.addAll(data);
                mSearchContactResultMap.clear();
                notifyDataSetChanged();
            }
        };
        handler.post(action);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every id type; the switch in onBindViewHolder decides what fills it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_i, parent, false);
        return new ViewHolder(view, mSkinAble);
    }

    /**
     * With stable ids on, the id is derived from the contact id, so an id follows the contact and
     * not the slot.
     */
    @Override
    public long getItemId(int position) {
        // Example: id "a@x" maps to the long value of its String hashCode; a null item or null id
        // falls back to the position. With stable ids off, every item reports -1.
        if (hasStableIds()) {
            MySearchContactResult item = mSearchContactResultList.get(position);
            return item != null && item.getId() != null ? item.getId().hashCode() : position;
        }
        return -1L;
    }

    @Override
    public int getItemCount() {
        return mSearchContactResultList != null ? mSearchContactResultList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mSearchContactResultList == null) {
            Log.e(TAG, "onBindViewHolder() mData is null");
            return;
        }
        // For an out-of-range position or a null entry, the error is logged and the row keeps
        // whatever it showed from its previous bind.
        if (position >= mSearchContactResultList.size()) {
            Log.e(TAG, "onBindViewHolder() position >= mData.size()");
            return;
        }

        final MySearchContactResult searchContactResult = mSearchContactResultList.get(position);
        if (searchContactResult == null) {
            Log.e(TAG, "onBindViewHolder() position >= recentContact is null");
            return;
        }

        String jId = searchContactResult.getId();
        // An id type that matches no case leaves avatar and texts untouched; only the check box
        // and the click listeners below are bound for it.
        switch (JMToolkit.instance().getSystemManager().getJidType(jId)) {
            case IdType.USER:
            case IdType.VISITOR:
                //组织通讯录
                CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), searchContactResult.getId(),
                        holder.mImgAvatar, TargetValue.VCARD_AVATAR_URL);
                CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), searchContactResult.getId(),
                        holder.mTextMain, TargetValue.VCARD_NAME);

                // The sub line is set only when the lookup returns a SimpleVCard; otherwise
                // mTextSub keeps the visibility and text left by the row's previous bind. The
                // callback writes through the captured holder, not the wrapper argument.
                CompositeInfoController.getInstance().fitWrapper(holder.itemView.getContext(), searchContactResult.getId(),
                        holder, new IFitWrapperListener<ViewHolder>() {
                            @Override
                            public void onFit(ViewHolder wrapper, Object obj) {
                                if (obj instanceof SimpleVCard) {
                                    holder.mTextSub.setVisibility(View.VISIBLE);
                                    holder.mTextSub.setText(getSimpleVCardSubText((SimpleVCard) obj));
                                }
                            }
                        });
                break;
            case IdType.CHAT_ROOM:
                //普通聊天室
                CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), searchContactResult.getId(),
                        holder.mImgAvatar, TargetValue.CHATROOM_AVATAR_URL);
                CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), searchContactResult.getId(),
                        holder.mTextMain, TargetValue.CHATROOM_NAME);
                holder.mTextSub.setVisibility(View.GONE);
                break;
            case IdType.PUBLIC_ACCOUNT:
                // public account
                CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), searchContactResult.getId(),
                        holder.mImgAvatar, TargetValue.PUBLICACCOUNT_AVATAR_URL);
                CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), searchContactResult.getId(),
                        holder.mTextMain, TargetValue.PUBLICACCOUNT_NAME);
                holder.mTextSub.setVisibility(View.GONE);
                break;
            case IdType.LOCAL_CONTACT:
                // local phone contact
                GlideUtils.loadNativeImage(mContext, holder.mImgAvatar, true, R.drawable.ic_icon_tongxunlu);
                CompositeInfoController.getInstance().fitWrapper(holder.itemView.getContext(), searchContactResult.getId(),
                        holder, new IFitWrapperListener<ViewHolder>() {
                            @Override
                            public void onFit(ViewHolder wrapper, Object obj) {
                                if (obj instanceof LocalContact) {
                                    LocalContact localContact = (LocalContact) obj;
                                    holder.mTextMain.setText(localContact.getName());

                                    // Only the first number is shown. A null list, an empty list
                                    // or a null first entry leaves phoneNumber null, and a null or
                                    // empty number hides the sub line.
                                    String phoneNumber = null;
                                    if (localContact.getNumbers() != null &&
                                            localContact.getNumbers().size() > 0 && localContact.getNumbers().get(0) != null) {
                                        phoneNumber = localContact.getNumbers().get(0);
                                    }

                                    if (TextUtils.isEmpty(phoneNumber)) {
                                        holder.mTextSub.setVisibility(View.GONE);
                                    } else {
                                        holder.mTextSub.setVisibility(View.VISIBLE);
                                        holder.mTextSub.setText(phoneNumber);
                                    }
                                }

                            }
                        });
                break;
            case IdType.USER_GROUP:
                // user group
                GlideUtils.loadNativeImage(mContext, holder.mImgAvatar, true, R.drawable.icon_user_group);
                CompositeInfoController.getInstance().fitWrapper(holder.itemView.getContext(), searchContactResult.getId(),
                        holder, new IFitWrapperListener<ViewHolder>() {
                            @Override
                            public void onFit(ViewHolder wrapper, Object obj) {
                                if (obj instanceof UserGroup) {
                                    UserGroup userGroup = (UserGroup) obj;
                                    holder.mTextMain.setText(userGroup.getName());
                                    holder.mTextSub.setVisibility(View.GONE);
                                }

                            }
                        });
                break;
        }

        // Read once before the checkable branch so the lock step further down sees the same value.
        Integer checkType = mCheckHashMap.get(searchContactResult.getId());
        if (mCheckable) {
            holder.mCbCheck.setVisibility(View.VISIBLE);
            holder.mCbCheck.setEnabled(true);
            holder.mCbCheck.setClickable(true);
            // The old listener is removed before setChecked, so restoring the state from the map
            // does not fire the previous bind's listener, which would write into the map and call
            // onCheck or onUncheck for another contact.
            holder.mCbCheck.setOnCheckedChangeListener(null);
            //checkType==1 代表已选中
            //checkType==2 代表已被选中，但是在这里这个群成员已经被其他人选中了，同时最终返回的结果想包含这个群成员，这部分群成员不可操作
            if (checkType != null && (checkType.equals(CHECK_TYPE_CHECKED) || checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE))) {
                holder.mCbCheck.setChecked(true);
            } else {
                holder.mCbCheck.setChecked(false);
            }

            // A user toggle updates the map first and then notifies the listener, so the map
            // changes even when no listener is set.
            holder.mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mCheckHashMap.put(searchContactResult.getId(), CHECK_TYPE_CHECKED);
                    } else {
                        mCheckHashMap.put(searchContactResult.getId(), CHECK_TYPE_UNCHECK);
                    }

                    if (mOnItemActionListener == null) return;
                    if (isChecked) {
                        mOnItemActionListener.onCheck(searchContactResult);
                    } else {
                        mOnItemActionListener.onUncheck(searchContactResult);
                    }
                }
            });
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckable) {
                    // In checkable mode, a row tap flips the box, and the change listener above
                    // then updates the map and calls onCheck or onUncheck.
                    holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
                } else {
                    if (mOnItemActionListener != null) {
                        if (mCheckable) {
                            holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
                            if (holder.mCbCheck.isChecked()) {
                                mOnItemActionListener.onCheck(searchContactResult);
                            } else {
                                mOnItemActionListener.onUncheck(searchContactResult);
                            }
                        } else {
                            // Passes getAdapterPosition, the holder's position at click time,
                            // rather than the position it was bound at.
                            mOnItemActionListener.onItemClick(holder.itemView, holder.getAdapterPosition(), searchContactResult);
                        }
                    }
                }
            }
        });

        // Runs after the listeners are set so it can remove the row click again. Only this branch
        // disables the box; a checkable bind re-enables it at the top.
        if (checkType != null && checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE)) {
            holder.mCbCheck.setEnabled(false);
            holder.mCbCheck.setClickable(false);
            holder.itemView.setOnClickListener(null);
        }

        // The avatar tap passes the position captured at bind time, whereas onItemClick reads the
        // holder's position at click time.
        holder.mImgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemActionListener != null) {
                    mOnItemActionListener.onImgAvatarClick(position, searchContactResult);
                }
            }
        });
    }

    /**
     * One listener for all rows. It may be null, and every call site checks it before use.
     */
    private OnItemActionListener mOnItemActionListener;

    public void setCheckListener(OnItemActionListener listener) {
        mOnItemActionListener = listener;
    }

    /**
     * The three values stored in mCheckHashMap. Binding treats 1 and 2 as ticked, and only 2 as
     * locked.
     */
    public static final int CHECK_TYPE_UNCHECK = 0;  // 未选中
    public static final int CHECK_TYPE_CHECKED = 1;  // 已选中
    public static final int CHECK_TYPE_CHECKED_UNCHANGE = 2;  // 已选中，但是不可修改
    public static final int maxSize = 5 * 1024 * 1024;

    public interface OnItemActionListener {
        void onCheck(MySearchContactResult mySearchContactResult);

        void onUncheck(MySearchContactResult mySearchContactResult);

        void onItemClick(View view, int position, MySearchContactResult mySearchContactResult);

        void onImgAvatarClick(int position, MySearchContactResult mySearchContactResult);
    }

    /**
     * Looks up the row's views once per holder. When skinAble is true, it also registers them for
     * skinning.
     */
    public static class ViewHolder extends SkinBaseRecyclerViewHolder {

        public CheckBox mCbCheck;
        public ConstraintLayout mBaseItem;
        public ImageView mImgAvatar;
        public TextView mTextMain;
        public TextView mTextSub;
        public View mDivider;


        public ViewHolder(View itemView, boolean skinAble) {
            super(itemView);
            mCbCheck = (CheckBox) itemView.findViewById(R.id.cbCheck);
            mBaseItem = (ConstraintLayout) itemView.findViewById(R.id.baseItem);
            mImgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            mTextMain = (TextView) itemView.findViewById(R.id.textMain);
            mTextSub = (TextView) itemView.findViewById(R.id.textSub);
            mDivider = itemView.findViewById(R.id.divider);
            if (skinAble)
                setUpSkin();
        }

        @Override
        public void setUpSkin() {
            // Each call pairs a view with an attribute name and the resource to apply for it.
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mDivider, "background", R.color.color_sub);
            dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
            dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
        }
    }


    /**
     * Example: with mMainCorpId "c1", orgUnits {c1: "Sales"} and positions {c1: "Manager"}, the
     * result is "Sales:Manager". A position alone gives "Manager", and an org unit alone gives
     * "Sales". A null vCard, null ExAttr or null orgUnits map gives "".
     */
    private String getSimpleVCardSubText(SimpleVCard simpleVCard) {
        StringBuffer sub = new StringBuffer();
        if (simpleVCard == null || simpleVCard.getExAttr() == null) {
            return "";
        }

        Map<String, SimpleVcardOrgUnit> mapOrgUnits = simpleVCard.getExAttr().getOrgUnits();
        Map<String, SimpleVcardPostion> positionsMap = simpleVCard.getExAttr().getPositions();
        if (mapOrgUnits == null) {
            return "";
        }

        SimpleVcardOrgUnit simpleVcardOrgUnit = null;
        SimpleVcardPostion simpleVcardPostion = null;
        // If a main corp id is set but missing from orgUnits, the org unit is null and the
        // position for that id may still be shown alone.
        if (!TextUtils.isEmpty(mMainCorpId)) {
            simpleVcardOrgUnit = mapOrgUnits.get(mMainCorpId);
            simpleVcardPostion = positionsMap != null ? positionsMap.get(mMainCorpId) : null;
        } else {
            // With no main corp id, the first entry in map iteration order is used, together with
            // the position under the same key; an empty map yields "".
            Iterator<Map.Entry<String, SimpleVcardOrgUnit>> iterator = mapOrgUnits.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, SimpleVcardOrgUnit> entry = iterator.next();
                simpleVcardOrgUnit = entry.getValue();
                simpleVcardPostion = positionsMap != null ? positionsMap.get(entry.getKey()) : null;
            }
        }

        if (simpleVcardOrgUnit != null && !TextUtils.isEmpty(simpleVcardOrgUnit.getOrgUnit())) {
            sub.append(simpleVcardOrgUnit.getOrgUnit());
        }

        if (simpleVcardPostion != null && !TextUtils.isEmpty(simpleVcardPostion.getPosition())) {
            if (simpleVcardOrgUnit != null && !TextUtils.isEmpty(simpleVcardOrgUnit.getOrgUnit())) {
                // The colon is added only when both the org unit and the position are non-empty.
                sub.append(":");
            }
            sub.append(simpleVcardPostion.getPosition());
        }

        return sub.toString();
    }
}
