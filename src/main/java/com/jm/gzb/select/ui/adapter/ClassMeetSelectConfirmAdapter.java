/*
 * Shows a list of SelectResult rows, each with an avatar, a title, an optional subtitle and a
 * delete icon. changeData rebuilds mData from two lists: a fixed list and a checked list. Each
 * entry is filtered by the adapter type, and its check state is recorded in mCheckHashMap by jid.
 * At bind time the ViewHolder picks its content from the jid type, mostly through
 * CompositeInfoController. It also reads mCheckHashMap to decide whether the delete icon, which
 * calls back deleteMember, is shown. The update methods change mData on the calling thread and
 * post only the RecyclerView notification to the main looper.
 */
package com.jm.gzb.select.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitec.utils.CheckUtils;
import com.jm.gzb.R;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.presenter.SelectConfirmPresenter;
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
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassMeetSelectConfirmAdapter extends BaseSelectAdapter<ClassMeetSelectConfirmAdapter.ViewHolder> {

    /**
     * Values for mAdapterType, used by isfixAdapterType. TYPE_NOL keeps every entry except outline
     * and add-email contacts, TYPE_PHONE keeps only outline contacts, and TYPE_EMAIL keeps only
     * add-email contacts.
     */
    public static final int TYPE_NOL = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;
    /**
     * Per-jid states stored in mCheckHashMap. Only CHECK_TYPE_CHECKED_UNCHANGE changes how a row
     * is drawn: its delete icon is hidden. This class never stores CHECK_TYPE_UNCHECK.
     */
    public static final int CHECK_TYPE_UNCHECK = 0;
    public static final int CHECK_TYPE_CHECKED = 1;
    public static final int CHECK_TYPE_CHECKED_UNCHANGE = 2;
    private static final String TAG = "SelectConfirmAdapter";
    private OnItemClickListener mItemListener;
    /**
     * Keyed by jid. If a jid appears in both lists passed to changeData, the later put stores
     * CHECK_TYPE_CHECKED, so both of its rows show the delete icon.
     */
    public LinkedHashMap<String, Integer> mCheckHashMap = new LinkedHashMap<>();
    /**
     * Rows in display order: the kept entries of the fixed list, followed by the kept entries of
     * the checked list.
     */
    public List<SelectResult> mData = new ArrayList<>();
    /**
     * Receives the same context as the base class field, which this private field hides inside
     * this class.
     */
    private Context mContext;
    private int mAdapterType;
    private SelectConfirmPresenter mSelectConfirmPresenter;
    private Map<String, LocalContact> localContactMap = new HashMap<>();

    public ClassMeetSelectConfirmAdapter(Context context, SelectConfirmPresenter selectConfirmPresenter,int adapterType, boolean skinAble) {
        super(context, skinAble);
        mContext = context;
        mSelectConfirmPresenter = selectConfirmPresenter;
        mAdapterType = adapterType;
    }

    /**
     * 条目点击与删除回调
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, SelectResult selectResult);
        void deleteMember(SelectResult selectResult);
    }

    /**
     * 设置监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, whatever the viewType.
        View view = LayoutInflater.from(mContext).inflate(R.layout.message_item_k, parent, false);
        return new ViewHolder(view, mSkinAble);
    }

    @Override
    public void onBindViewHolder(ClassMeetSelectConfirmAdapter.ViewHolder holder, int position) {
        // The holder is an inner class, so its binding reads this adapter's mCheckHashMap,
        // mItemListener and presenter directly.
        holder.onBindViewHolder(mData.get(position), position);
    }

    @Override
        public int getItemCount() {
        return CheckUtils.isEmpty(mData) ? 0 : mData.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the recycled holder so it cannot show the previous row's avatar, text or click
        // listeners when reused.
        holder.onViewRecycled();
    }

    /**
     * Non-static so that binding can reach the adapter's check map, listener and
     * getSimpleVCardSubText.
     */
    public class ViewHolder extends SkinBaseRecyclerViewHolder{
        public TextView mTextSub;
        public ConstraintLayout mBaseItem;
        public ImageView mImgAvatar;
        public ImageView mImgRight;
        public TextView mTextMain;
        public Context mContext;
        public View mDivider;

        /**
         * skinAble comes from the adapter's mSkinAble. When it is false, the views keep their
         * layout colours and are not registered with the skin attributes.
         */
        public ViewHolder(View view, boolean skinAble) {
            super(view);
            mContext = view.getContext();
            mImgRight = view.findViewById(R.id.imgRight);
            mTextSub = view.findViewById(R.id.textSub);
            mBaseItem = view.findViewById(R.id.baseItem);
            mImgAvatar = view.findViewById(R.id.imgAvatar);
            mTextMain = view.findViewById(R.id.textMain);
            mDivider = view.findViewById(R.id.divider);
            if (skinAble) {
                setUpSkin();
            }
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mDivider, "background", R.color.color_sub);
            dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
            dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
        }


        @Override
        public void onViewRecycled() {
            super.onViewRecycled();
            resetView();
        }
        /**
         * Leaves mImgRight's visibility alone, because every bind sets it explicitly at the end.
         */
        private void resetView(){

            mImgAvatar.setImageDrawable(null);
            mTextMain.setText("");
            mTextSub.setVisibility(View.GONE);
            mBaseItem.setOnClickListener(null);
            mImgRight.setOnClickListener(null);
        }
        /**
         * With no jid, only outline contacts get an icon and name; any other jid-less row stays
         * blank after the reset. With a jid, the jid type reported by SystemManager decides which
         * values are fetched. A type not listed below leaves only the reset state plus the
         * delete-icon handling.
         */
        void onBindViewHolder(SelectResult selectResult, int position) {
            if (selectResult == null)
                return;

            // Needed because a holder can be bound again without passing through onViewRecycled,
            // and the branches below set only some of the views.
            resetView();

            if (TextUtils.isEmpty(selectResult.getJid())) {
                if (selectResult.getContactType().equals(SelectResult.TYPE_OUT_LINE)) {
                    mImgAvatar.setImageResource(R.drawable.ic_icon_tongxunlu);
                    mTextMain.setText(selectResult.getName());
                }
            } else {
                String id = selectResult.getJid();
                int type = JMToolkit.instance().getSystemManager().getJidType(id);
                // jid 类型由 SystemManager.getJidType 给出
                switch (type) {
                    case IdType.PUBLIC_ACCOUNT:
                        // Public accounts fill the avatar and name from the jid and never show a
                        // subtitle.
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), selectResult.getJid(), mImgAvatar, TargetValue.PUBLICACCOUNT_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), selectResult.getJid(), mTextMain, TargetValue.PUBLICACCOUNT_NAME);
                        mTextSub.setVisibility(View.GONE);
                        break;
                    case IdType.USER:
                    case IdType.VISITOR:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), selectResult.getJid(), mImgAvatar, TargetValue.VCARD_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), selectResult.getJid(), mTextMain, TargetValue.VCARD_NAME);
                        // The callback receives a SimpleVCard and turns it into an
                        // "orgUnit:position" subtitle through getSimpleVCardSubText. An empty
                        // result hides the subtitle again.
                        CompositeInfoController.getInstance().fitWrapper(itemView.getContext(), selectResult.getJid(), this, new IFitWrapperListener<ViewHolder>() {
                            @Override
                            public void onFit(ViewHolder holder, Object object) {
                                if (object instanceof SimpleVCard) {
                                    holder.mTextSub.setVisibility(View.VISIBLE);
                                    String text = getSimpleVCardSubText((SimpleVCard) object);
                                    if (TextUtils.isEmpty(text)) {
                                        mTextSub.setVisibility(View.GONE);
                                    } else {
                                        mTextSub.setVisibility(View.VISIBLE);
                                        mTextSub.setText(text);
                                    }
                                }
                            }
                        });
                        break;
                    case IdType.CHAT_ROOM:
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), selectResult.getJid(), mImgAvatar, TargetValue.CHATROOM_AVATAR_URL);
                        CompositeInfoController.getInstance().fitView(itemView.getContext(), selectResult.getJid(), mTextMain, TargetValue.CHATROOM_NAME);
                        mTextSub.setVisibility(View.GONE);
                        break;
                    case IdType.ADD_EMAIL_CONTACT:
                        mImgAvatar.setImageResource(R.drawable.email_user_icon);
                        mTextMain.setText(selectResult.getName());
                        mTextSub.setVisibility(View.GONE);
                        break;
                    case IdType.LOCAL_CONTACT:
                        GlideUtils.loadNativeImage(mContext, mImgAvatar, true, R.drawable.ic_icon_tongxunlu);
                        // Shows the jid without its suffix until the callback supplies the real
                        // name; for example, "abc@localcontact" shows "abc".
                        mTextMain.setText(id.replace("@localcontact",""));
                        CompositeInfoController.getInstance().fitWrapper(itemView.getContext(), selectResult.getJid(), this, new IFitWrapperListener<ViewHolder>() {
                            @Override
                            public void onFit(ViewHolder holder, Object object) {
                                if (object instanceof LocalContact) {
                                    LocalContact localContact = (LocalContact) object;
                                    holder.mTextMain.setText(localContact.getName());
                                    String number = null;
                                    // Uses the first number only when the list exists, is
                                    // non-empty and its first element is non-null. Otherwise the
                                    // subtitle is hidden.
                                    if (localContact.getNumbers()!=null && localContact.getNumbers().size() > 0 && localContact.getNumbers().get(0)!=null) {
                                        number = localContact.getNumbers().get(0);
                                    }
                                    if (TextUtils.isEmpty(number)) {
                                        holder.mTextSub.setVisibility(View.GONE);
                                    } else {
                                        holder.mTextSub.setVisibility(View.VISIBLE);
                                        holder.mTextSub.setText(number);
                                    }
                                }
                            }
                        });
                        break;
                    case IdType.USER_GROUP:
                        // Shows the group icon immediately. The name arrives through the callback,
                        // so the title stays empty until it fits.
                        GlideUtils.loadNativeImage(mContext, mImgAvatar, true, R.drawable.icon_user_group);
                        CompositeInfoController.getInstance().fitWrapper(itemView.getContext(), selectResult.getJid(), this, new IFitWrapperListener<ViewHolder>() {
                            @Override
                            public void onFit(ViewHolder holder, Object object) {
                                if (object instanceof UserGroup) {
                                    UserGroup userGroup = (UserGroup) object;
                                    holder.mTextMain.setText(userGroup.getName());
                                    holder.mTextSub.setVisibility(View.GONE);
                                }
                            }
                        });
                        break;
                    case IdType.USER_OUT_LINE_CONTACT:
                    {
                        Log.d(TAG, "selectJid:" + id);
                        // Splitting "u1@useroutline5551234" gives ["u1", "5551234"]: the avatar
                        // and name come from "u1" and the number becomes the subtitle. A jid
                        // ending in the suffix splits to a single element because trailing empty
                        // strings are dropped. That case is only logged, and the row stays in its
                        // reset state.
                        String[] all = id.split("@useroutline");
                        String realOutLineJid = "";
                        if (all.length >= 2) {
                            realOutLineJid = all[0];
                            CompositeInfoController.getInstance().fitView(itemView.getContext(), realOutLineJid, mImgAvatar, TargetValue.VCARD_AVATAR_URL);
                            CompositeInfoController.getInstance().fitView(itemView.getContext(), realOutLineJid, mTextMain, TargetValue.VCARD_NAME);
                            mTextSub.setVisibility(View.VISIBLE);
                            String callNumber = all[1];
                            mTextSub.setText(callNumber);
                        } else {
                            Log.e(TAG, "all.length < 2");
                        }
                        break;
                    }
                    case IdType.USER_MOBILE_CONTACT:
                    {
                        Log.d(TAG, "selectJid:" + id);
                        // Same scheme as the outline case, with the "@usermobile" suffix. all[0]
                        // is read before the length check but used only when a number part exists.
                        String[] all = id.split("@usermobile");
                        String realMobileJid = all[0];
                        if (all.length >= 2) {
                            CompositeInfoController.getInstance().fitView(itemView.getContext(), realMobileJid, mImgAvatar, TargetValue.VCARD_AVATAR_URL);
                            CompositeInfoController.getInstance().fitView(itemView.getContext(), realMobileJid, mTextMain, TargetValue.VCARD_NAME);
                            mTextSub.setVisibility(View.VISIBLE);
                            String callNumber = all[1];
                            mTextSub.setText(callNumber);
                        } else {
                            Log.e(TAG, "all.length < 2");
                        }
                        break;
                    }
                }
            }
            // A jid missing from the map gives null, which counts as removable. Only rows recorded
            // as CHECK_TYPE_CHECKED_UNCHANGE (entries from changeData's fixed list) lose the
            // delete icon.
            Integer checkType = mCheckHashMap.get(selectResult.getJid());
            if (checkType != null && checkType.equals(CHECK_TYPE_CHECKED_UNCHANGE)) {
                mImgRight.setVisibility(View.GONE);
                mImgRight.setOnClickListener(null);
            }
            else {
                mImgRight.setVisibility(View.VISIBLE);
                mImgRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemListener != null) {
                            // The listener is read at click time, so one set after binding still
                            // receives the click. With no listener, the click does nothing.
                            mItemListener.deleteMember(selectResult);
                        }
                    }
                });
            }
        }
    }
    /**
     * Picks the org unit and position for the presenter's main corp id, or the first org-unit
     * entry when that id is empty. Both are joined with ":". For example, "Sales" and "Manager"
     * give "Sales:Manager", and a position alone gives "Manager". A missing extended attribute or
     * org-unit map gives "".
     */
    private String getSimpleVCardSubText(SimpleVCard simpleVCard) {
        StringBuffer sb = new StringBuffer();
        if (simpleVCard != null && simpleVCard.getExAttr() != null) {
            Map<String, SimpleVcardOrgUnit> mapOrgUnits = simpleVCard.getExAttr().getOrgUnits();
            Map<String, SimpleVcardPostion> positionsMap = simpleVCard.getExAttr().getPositions();
            if(mapOrgUnits == null){
                return "";
            }
            SimpleVcardOrgUnit unit = null;
            SimpleVcardPostion position = null;
            // A non-empty main corp id is used as the key into both maps. When the user has no
            // entry for it, unit and position stay null and the result is "".
            if (!TextUtils.isEmpty(mSelectConfirmPresenter.getMainCorpId())) {
                unit = mapOrgUnits.get(mSelectConfirmPresenter.getMainCorpId());
                position = positionsMap == null ? null : positionsMap.get(mSelectConfirmPresenter.getMainCorpId());
            } else {
                // 没有主企业时取第一个组织
                Iterator<Map.Entry<String, SimpleVcardOrgUnit>> iterator = mapOrgUnits.entrySet().iterator();
                // Which entry counts as first depends on the iteration order of the map that
                // getOrgUnits returns.
                if (iterator.hasNext()) {
                    Map.Entry<String, SimpleVcardOrgUnit> entry = iterator.next();
                    unit = entry.getValue();
                    position = positionsMap == null ? null : positionsMap.get(entry.getKey());
                }
            }

            if (unit != null && !TextUtils.isEmpty(unit.getOrgUnit())) {
                sb.append(unit.getOrgUnit());
            }
            if (position != null && !TextUtils.isEmpty(position.getPosition())) {
                // The separator is added only when an org unit was written first, so the text
                // never starts with ":".
                if (unit != null && !TextUtils.isEmpty(unit.getOrgUnit())) {
                    sb.append(":");
                }
                sb.append(position.getPosition());
            }
            return sb.toString();
        }
        return "";
    }
    /**
     * Appends to mData without clearing it, which is why changeData clears first. Entries rejected
     * by the filter get no check state recorded.
     */
    private void filterSelectResult(List<SelectResult> selectResults, int type) {
        Log.e(TAG, "filterSelectResult()");

        for (SelectResult selectResult : selectResults) {
            if (isfixAdapterType(selectResult)) {
                mCheckHashMap.put(selectResult.getJid(), type);
                mData.add(selectResult);
            }
        }
    }

    /**
     * Compares the entry's contact type against the adapter's mode. An adapter type outside the
     * three constants rejects every entry, leaving the list empty.
     */
    private boolean isfixAdapterType(SelectResult selectResult) {
        Log.e(TAG, "isfixAdapterType()");

        if (mAdapterType == TYPE_NOL) {
            if (!selectResult.getContactType().equals(SelectResult.TYPE_OUT_LINE) && !selectResult.getContactType().equals(SelectResult.TYPE_ADD_EMAIL)) {
                return true;
            }
            return false;
        } else if (mAdapterType == TYPE_PHONE) {
            return selectResult.getContactType()
                    .equals(SelectResult.TYPE_OUT_LINE);
        }
    else if (mAdapterType == TYPE_EMAIL) {
            return selectResult.getContactType()
                    .equals(SelectResult.TYPE_ADD_EMAIL);
        }
        return false;
    }
    /**
     * The first list supplies fixed rows (CHECK_TYPE_CHECKED_UNCHANGE, no delete icon) and the
     * second supplies removable rows (CHECK_TYPE_CHECKED). A null list adds nothing. mCheckHashMap
     * is only added to here, never cleared. The change notification is posted rather than sent
     * directly.
     */
    public void changeData(List<SelectResult> finalCheckSelectResult, List<SelectResult> checkSelectResult) {
        Log.e(TAG, "changeData()");
        mData.clear();
        if (finalCheckSelectResult != null) {
            filterSelectResult(finalCheckSelectResult, CHECK_TYPE_CHECKED_UNCHANGE);
        } else {
            List<SelectResult> dmeo = new ArrayList<>();
            mData.addAll(dmeo);
        }

        if (checkSelectResult != null) {
            filterSelectResult(checkSelectResult, CHECK_TYPE_CHECKED);
        } else {
            List<SelectResult> dmeo = new ArrayList<>();
            mData.addAll(dmeo);
        }

        notifyDataSetChangedInMainThread();
    }

    /**
     * 更新头像
     */
    public synchronized void updateSelectResultByNumber(String phoneNumber, VCard vCard) {
        // Runs only for a phone-type adapter. It sets the vCard's avatar on each row whose jid
        // contains the number, then posts a change for each matching index.
        Log.e(TAG, "updateSelectResultByNumber()");
        // The literal 1 is the value of TYPE_PHONE.
        if (mAdapterType != 1) {
            return;
        }
        if (mData == null) {
            return;
        }
        ArrayList<Integer> needUpdataIndexList = getNeedUpdateAvatarIndex(phoneNumber, vCard);
        for (int index : needUpdataIndexList) {
            notifyItemChangedInMainThread(index);
        }
    }

    /**
     * 根据电话号码找到需要更新数据的位置
     */
    private ArrayList<Integer> getNeedUpdateAvatarIndex(String phoneNumber, VCard vCard) {
        // Matches by substring. For example, "123" matches both "u@useroutline123" and
        // "u@useroutline91234", so both rows get the avatar.
        Log.e(TAG, "getNeedUpdateAvatarIndex()");

        ArrayList<Integer> needUpdataIndexList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            SelectResult selectResult = mData.get(i);
            if (selectResult.getJid().contains(phoneNumber)) {
                // update
                selectResult.setAvatar(vCard.getAvatarUrl());
                needUpdataIndexList.add(i);
            }
        }
        return needUpdataIndexList;
    }

    /**
     * 找到需要更新的位置
     */
    private ArrayList<Integer> getNeedUpdateAvatarIndex(String phoneNumber) {
        // Same substring match as the overload above, but it only collects indexes and changes
        // nothing.
        Log.e(TAG, "getNeedUpdateAvatarIndex()");

        ArrayList<Integer> needUpdataIndexList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            SelectResult selectResult = mData.get(i);
            if (selectResult.getJid().contains(phoneNumber)) {
                needUpdataIndexList.add(i);
            }
        }
        return needUpdataIndexList;
    }

    /**
     * 更新指定位置的该item
     */
    public synchronized void updateSelectResult(SelectResult selectResult) {
        // indexOf finds the first row that SelectResult.equals considers equal. That slot is
        // replaced by the given object, and a change for it is posted. An object with no match is
        // ignored.
        Log.e(TAG, "updateSelectResult()");

        if (mData == null) {
            return;
        }
        int index = mData.indexOf(selectResult);
        if (index < 0 || index > mData.size() - 1)
            return;
        mData.remove(index);
        mData.add(index, selectResult);
        notifyItemChangedInMainThread(index);
    }

    /**
     * Creates a Handler on the main looper each time, so callers on any thread can request the
     * refresh. The notification runs later, after the caller has already changed mData.
     */
    private void notifyDataSetChangedInMainThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };
        handler.post(runnable);
    }

    private void notifyItemChangedInMainThread(int index) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the posted notification is dropped, so a stale update
                    // cannot crash the main thread.
                    notifyItemChanged(index);
                } catch (Exception ignore) {
                }
            }
        };
        handler.post(runnable);
    }

}
