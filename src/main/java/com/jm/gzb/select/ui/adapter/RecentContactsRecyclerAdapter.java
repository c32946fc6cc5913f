/*
 * Shows recent conversation partners (users, visitors, chat rooms, public accounts, local contacts
 * and user groups) in a RecyclerView, optionally with a checkbox on each row for picking them.
 * Callers supply rows through changeData, which swaps the list on the main thread. They set
 * selection state by id through check, uncheck and the two list setters, all of which write into
 * mCheckHashMap. Binding reads that map to draw each checkbox, and checkbox changes write back
 * into it and are forwarded to an OnItemActionListener. Names and avatars are filled through
 * CompositeInfoController, and names found through the SelectPresenter are copied onto the
 * RecentContact itself.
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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.select.presenter.SelectPresenter;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.misc.entity.RecentContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.SimpleVcardOrgUnit;
import com.jm.toolkit.manager.organization.entity.SimpleVcardPostion;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Check state is kept per contact id, not per position, so it survives list replacement and view
 * recycling.
 */
public final class RecentContactsRecyclerAdapter extends BaseSelectAdapter<RecentContactsRecyclerAdapter.ViewHolder> {
    private static final String TAG = "FriendsRecyclerAdapter";

    /**
     * 未选中
     */
    public static final int CHECK_TYPE_UNCHECK = 0;
    /**
     * 选中
     */
    public static final int CHECK_TYPE_CHECKED = 1;
    /**
     * 已选中无法更改
     */
    public static final int CHECK_TYPE_CHECKED_UNCHANGE = 2;

    /**
     * Rows in display order, replaced on the main thread by changeData; it is public, so outside
     * code can also read or change it.
     */
    public List<RecentContact> mData = new ArrayList<>();
    /**
     * Maps a contact id to one of the CHECK_TYPE_ constants, and an id missing from the map is
     * drawn unchecked. A later put for the same id overrides the earlier state, so calling
     * setFinalCheckedJidList after setHadcheckJidList leaves the shared ids locked.
     */
    public LinkedHashMap<String, Integer> mCheckHashMap = new LinkedHashMap<>();

    /**
     * Fixed at construction; when false, a row tap goes to onItemClick instead of toggling the
     * checkbox.
     */
    private boolean mCheckable;
    public final static int maxSize = 5242880;

    private Context mContext;
    private OnItemActionListener mOnItemActionListener;
    private SelectPresenter mSelectPresenter;
    /**
     * Org id whose department and position are preferred in a user's subtitle; null or empty means
     * the first org in the vCard is used.
     */
    private String mMainCorpId;

    public RecentContactsRecyclerAdapter(Context context, boolean skinAble, boolean checkable, @Nullable String mainCorpId) {
        super(context, skinAble);
        this.mContext = context;
        // With stable ids on, getItemId returns the row position.
        setHasStableIds(true);
        mCheckable = checkable;
        mMainCorpId = mainCorpId;
    }

    /**
     * 将联系人变成未选中状态
     *
     */
    public void uncheck(String id) {
        // Only the map changes; the caller must notify the adapter for the row to redraw.
        mCheckHashMap.put(id, CHECK_TYPE_UNCHECK);
    }
    /**
     * 将联系人变成未选中状态
     *
     */
    public void uncheck(List<String> idList) {
        // A null or empty list is a no-op.
        if(idList == null || idList.size() == 0){
            return;
        }
        for(String id:idList){
            mCheckHashMap.put(id, CHECK_TYPE_UNCHECK);
        }
    }

    /**
     * 选中联系人
     *
     */
    public void check(String id) {
        mCheckHashMap.put(id, CHECK_TYPE_CHECKED);
    }


    public void check(List<String> idList){
        if(idList == null || idList.size() == 0){
            return;
        }
        for(String id:idList){
            mCheckHashMap.put(id, CHECK_TYPE_CHECKED);
        }
    }

    /**
     * 设置属于已选择的联系人
     * @param jidList
     */
    public void setHadcheckJidList(List<String> jidList){
        // A null list is ignored; each id is stored as CHECKED, overwriting any earlier state,
        // including CHECKED_UNCHANGE.
        if(jidList == null){
            return;
        }
        for (String jid : jidList) {
            mCheckHashMap.put(jid, CHECK_TYPE_CHECKED);
        }
    }

    /**
     * 设置属于不可修改的联系人
     * @param finalCheckedIdList
     */
    public void setFinalCheckedJidList(List<String> finalCheckedIdList){
        // Locked ids are drawn with a ticked, disabled checkbox and lose their row click handler
        // in onBindViewHolder.
        if(finalCheckedIdList == null){
            return;
        }
        for (String jid : finalCheckedIdList) {
            mCheckHashMap.put(jid, CHECK_TYPE_CHECKED_UNCHANGE);
        }
    }

    /**
     * Can be called from any thread, because the swap is posted to the main looper, so
     * getItemCount and binding never see a half-filled list. The elements of newData are added to
     * mData rather than the list being kept, so later changes to the caller's list do not show
     * until the next call.
     */
    public void changeData(final List<RecentContact> newData) {
        Log.e(TAG, "changeData()");
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable ui = new Runnable() {
            @Override
            public void run() {
                mData.clear();
                if (null == newData) {
                    // A null newData leaves a fresh empty list, so the adapter shows no rows.
                    mData = new ArrayList<>();//newData为空，重新new一个也是为了避免空指针
                } else {
                    mData.addAll(newData);
                }
                notifyDataSetChanged();
            }
        };
        handler.post(ui);
    }

    public void setSelectPresenter(SelectPresenter selectPresenter) {
        mSelectPresenter = selectPresenter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_item_i, parent, false);
        // mSkinAble comes from the base adapter and decides whether the holder registers its views
        // for skinning.
        return new ViewHolder(view, mSkinAble);
    }

    @Override
    public long getItemId(int position) {
        // Because the constructor enables stable ids, this returns the position itself; for
        // example, row 3 gets id 3.
        if (hasStableIds()) {
            return position;
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemCount() {
        return (mData != null) ? mData.size() : 0;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each guard returns without touching the holder, so a recycled view keeps whatever it
        // showed before.
        if (mData == null) {
            Log.e(TAG, "onBindViewHolder() mData is null");
            return;
        } else {
            if (position >= mData.size()) {
                Log.e(TAG, "onBindViewHolder() position >= mData.size()");
                return;
            }
            final RecentContact recentContact = mData.get(position);
            if (recentContact == null) {
                Log.e(TAG, "onBindViewHolder() position >= recentContact is null");
                return;
            }
            String id = recentContact.getId();
            // The toolkit classifies the id, and each type fills the avatar, title and subtitle
            // differently; the default case sets none of them.
            int jidType = JMToolkit.instance().getSystemManager().getJidType(id);
            switch (jidType) {
                case IdType.USER:
                case IdType.VISITOR:
                    // fitView is given the id, a target view and the TargetValue to show in it.
                    // The subtitle instead comes from fitWrapper, whose callback receives the
                    // resolved object.
                    CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), id, holder.mImgAvatar, TargetValue.VCARD_AVATAR_URL);
                    CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), id, holder.mTextMain, TargetValue.VCARD_NAME);
                    CompositeInfoController.getInstance().fitWrapper(holder.itemView.getContext(), id, holder, new IFitWrapperListener<ViewHolder>() {
                        @Override
                        public void onFit(ViewHolder viewHolder, Object data) {
                            // Only a SimpleVCard result shows the subtitle, built by
                            // getSimpleVCardSubText.
                            if (data instanceof SimpleVCard) {
                                holder.mTextSub.setVisibility(View.VISIBLE);
                                holder.mTextSub.setText(getSimpleVCardSubText((SimpleVCard) data));
                            }
                        }
                    });
                    // The presenter's cached name is written onto the RecentContact, so listeners
                    // that receive this object see the resolved name.
                    if (mSelectPresenter != null) {
                        SimpleVCard simpleVCard = mSelectPresenter.getSimpleVCardById(id);
                        if (simpleVCard != null) {
                            recentContact.setName(simpleVCard.getName());
                        }
                    }
                    break;
                case IdType.CHAT_ROOM:
                    CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), id, holder.mImgAvatar, TargetValue.CHATROOM_AVATAR_URL);
                    CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), id, holder.mTextMain, TargetValue.CHATROOM_NAME);
                    // Chat rooms and public accounts never show a subtitle; hiding it here also
                    // clears one left visible on a recycled user row.
                    holder.mTextSub.setVisibility(View.GONE);
                    if (mSelectPresenter != null){
                        ChatRoom chatRoom = mSelectPresenter.getChatRoomById(id);
                        if (chatRoom != null){
                            recentContact.setName(chatRoom.getSubject());
                        }
                    }
                    break;
                case IdType.PUBLIC_ACCOUNT:
                    CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), id, holder.mImgAvatar, TargetValue.PUBLICACCOUNT_AVATAR_URL);
                    CompositeInfoController.getInstance().fitView(holder.itemView.getContext(), id, holder.mTextMain, TargetValue.PUBLICACCOUNT_NAME);
                    holder.mTextSub.setVisibility(View.GONE);
                    if (mSelectPresenter != null){
                        PublicAccount publicAccount = mSelectPresenter.getPublicAccountById(id);
                        if (publicAccount != null){
                            recentContact.setName(publicAccount.getName());
                        }
                    }
                    break;
                case IdType.LOCAL_CONTACT:
                    // Local contacts and user groups use a fixed drawable instead of a looked-up
                    // avatar.
                    GlideUtils.loadNativeImage(mContext, holder.mImgAvatar, true, R.drawable.ic_icon_tongxunlu);
                    CompositeInfoController.getInstance().fitWrapper(holder.itemView.getContext(), id, holder, new IFitWrapperListener<ViewHolder>() {
                        @Override
                        public void onFit(ViewHolder viewHolder, Object data) {
                            if (data instanceof LocalContact) {
                                LocalContact localContact = (LocalContact) data;
                                holder.mTextMain.setText(localContact.getName());
                                String tel = null;
                                // Only the first number is shown; a null list, an empty list, or a
                                // null or empty first entry all hide the subtitle.
                                if (null != localContact.getNumbers() && localContact.getNumbers().size() > 0 && null != localContact.getNumbers().get(0)) {
                                    tel = localContact.getNumbers().get(0);
                                }
                                if (TextUtils.isEmpty(tel)) {
                                    holder.mTextSub.setVisibility(View.GONE);
                                } else {
                                    holder.mTextSub.setVisibility(View.VISIBLE);
                                    holder.mTextSub.setText(tel);
                                }
                            }
                        }
                    });
                    if (mSelectPresenter != null){
                        LocalContact localContact = mSelectPresenter.getLocalContactById(id);
                        if (localContact != null){
                            recentContact.setName(localContact.getName());
                        }
                    }
                    break;
                case IdType.USER_GROUP:
                    GlideUtils.loadNativeImage(mContext, holder.mImgAvatar, true, R.drawable.icon_user_group);
                    CompositeInfoController.getInstance().fitWrapper(holder.itemView.getContext(), id, holder, new IFitWrapperListener<ViewHolder>() {
                        @Override
                        public void onFit(ViewHolder viewHolder, Object data) {
                            if (data instanceof UserGroup) {
                                UserGroup userGroup = (UserGroup) data;
                                holder.mTextMain.setText(userGroup.getName());
                                holder.mTextSub.setVisibility(View.GONE);
                            }
                        }
                    });
                    if (mSelectPresenter != null){
                        UserGroup userGroup = mSelectPresenter.getUserGroupById(id);
                        if (userGroup != null){
                            recentContact.setName(userGroup.getName());
                        }
                    }
                    break;
                default:
                    break;
            }
            // Looked up by id, so a row keeps its state when its position changes.
            Integer checkType = mCheckHashMap.get(recentContact.getId());
            if (mCheckable) {
                holder.mCbCheck.setVisibility(View.VISIBLE);
                // Re-enabled on every bind, because a recycled holder may have been disabled for a
                // locked row.
                holder.mCbCheck.setEnabled(true);
                holder.mCbCheck.setClickable(true);
                holder.mCbCheck.setOnCheckedChangeListener(null);
                // CHECKED and CHECKED_UNCHANGE both draw a tick; a missing entry or UNCHECK draws
                // an empty box.
                if (checkType != null && (checkType.equals(CHECK_TYPE_CHECKED) || checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE))) {
                    holder.mCbCheck.setChecked(true);
                } else {
                    holder.mCbCheck.setChecked(false);
                }
                //先将listener置空，再设置，防止view复用的过程中listener混乱
                holder.mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The map is written even when no listener is set, so the state
                            // persists across rebinding and scrolling.
                            mCheckHashMap.put(recentContact.getId(), CHECK_TYPE_CHECKED);
                        } else {
                            mCheckHashMap.put(recentContact.getId(), CHECK_TYPE_UNCHECK);
                        }
                        if (mOnItemActionListener == null)
                            return;
                        if (isChecked) {
                            mOnItemActionListener.onCheck(recentContact);
                        } else {
                            mOnItemActionListener.onUncheck(recentContact);
                        }
                    }
                });
            }
            // In checkable mode, a row tap only toggles the checkbox, and the checkbox listener
            // above then updates the map and calls onCheck or onUncheck.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckable) {
                        holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
                    } else {
                        if (mOnItemActionListener == null)
                            return;
                        if (mCheckable) {
                            holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
                            if (holder.mCbCheck.isChecked()) {
                                mOnItemActionListener.onCheck(recentContact);
                            } else {
                                mOnItemActionListener.onUncheck(recentContact);
                            }
                        } else {
                            //如果是不可选，以下一步获取点击item位置的回调
                            mOnItemActionListener.onItemClick(holder.itemView, holder.getAdapterPosition(), recentContact);
                        }
                    }
                }
            });
            // Runs after the row click listener is set, so a locked row ends with no row click at
            // all and a disabled checkbox. This also holds when the adapter is not checkable, so
            // such rows never report onItemClick.
            if (checkType != null && checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE)) {
                holder.mCbCheck.setEnabled(false);
                holder.mCbCheck.setClickable(false);
                holder.itemView.setOnClickListener(null);
            }
            // The avatar has its own listener, so tapping it does not toggle the row; it reports
            // the position captured when the row was bound.
            holder.mImgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemActionListener != null) {
                        mOnItemActionListener.onImgAvatarClick(position, recentContact);
                    }
                }
            });
        }
    }

    /**
     * Builds the department and position subtitle for a user. For example, org unit Sales and
     * position Manager give "Sales:Manager", a position alone gives "Manager", and a department
     * alone gives "Sales". Returns an empty string when there is no vCard, no extra attributes or
     * no org-unit map.
     */
    private String getSimpleVCardSubText(SimpleVCard simpleVCard) {
        StringBuffer sb = new StringBuffer();
        if (simpleVCard != null && simpleVCard.getExAttr() != null) {
            Map<String, SimpleVcardOrgUnit> orgUnitsMap = simpleVCard.getExAttr().getOrgUnits();
            Map<String, SimpleVcardPostion> postionsMap = simpleVCard.getExAttr().getPositions();
            if (orgUnitsMap == null) {
                return "";
            }
            SimpleVcardOrgUnit orgUnit = null;
            SimpleVcardPostion pos = null;
            if (!TextUtils.isEmpty(mMainCorpId)) {//优先显示联系人所属的那个组织的职位
                // If mMainCorpId has no entry, both values are null and the result is empty, even
                // when other orgs are present.
                orgUnit = orgUnitsMap.get(mMainCorpId);
                pos = postionsMap != null ? postionsMap.get(mMainCorpId) : null;
            } else {
                // Without a main org, only the first entry in the map's iteration order is used,
                // and the position is looked up under that same org key.
                Iterator<Map.Entry<String, SimpleVcardOrgUnit>> it = orgUnitsMap.entrySet().iterator();
                if (it.hasNext()) {
                    Map.Entry<String, SimpleVcardOrgUnit> entry = it.next();
                    orgUnit = entry.getValue();
                    String corpId = entry.getKey();
                    pos = postionsMap != null ? postionsMap.get(corpId) : null;
                }
            }
            if (orgUnit != null && !TextUtils.isEmpty(orgUnit.getOrgUnit())) {
                sb.append(orgUnit.getOrgUnit());
            }
            if (pos != null && !TextUtils.isEmpty(pos.getPosition())) {
                // The colon is added only when department text was appended, so a position alone
                // never starts with a separator.
                if (orgUnit != null && !TextUtils.isEmpty(orgUnit.getOrgUnit())) {
                    sb.append(":");
                }
                sb.append(pos.getPosition());
            }
            return sb.toString();
        }
        return "";
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.mOnItemActionListener = onItemActionListener;
    }

    /**
     * onItemClick fires only when the adapter is not checkable, onCheck and onUncheck fire from
     * checkbox changes, and onImgAvatarClick fires in both modes.
     */
    public interface OnItemActionListener {
        void onItemClick(View v, int position, RecentContact recentContact);

        void onCheck(RecentContact recentContact);

        void onUncheck(RecentContact recentContact);

        void onImgAvatarClick(int position, RecentContact recentContact);
    }

    /**
     * Holds the row views inflated from message_item_i; when skinAble is true, it registers them
     * for skinning once, at creation.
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
            if (skinAble) {
                setUpSkin();
            }
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
            dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
            dynamicAddView(mDivider, "background", R.color.color_sub);
        }
    }
}
