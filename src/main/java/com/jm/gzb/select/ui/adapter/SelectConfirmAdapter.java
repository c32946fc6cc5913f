/*
 * Shows a RecyclerView list of picked contacts and user groups. The list can end with two action
 * rows, whose jids are the fixed markers JID_ADD and JID_OUT_LINE. changeData rebuilds the row
 * list and a jid-keyed map from the caller's results, updateSelectResult replaces one row in place
 * by jid, and removeData drops a row when its right-hand icon is tapped.
 * ViewHolder.onBindViewHolder draws each row and chooses its avatar, text and tap behaviour from
 * the jid and contact type; mCheckHashMap, filled by setFinalCheckedJidList, marks jids whose
 * delete icon stays hidden. A click on a row view reaches OnItemClickListener.onItemClick through
 * this adapter's onClick, which needs the RecyclerView recorded on attach.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitec.utils.CheckUtils;
import com.jm.gzb.R;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectConfirmAdapter extends BaseSelectAdapter<SelectConfirmAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "SelectConfirmAdapter";
    /**
     * Marker jids for the two action rows. onBindViewHolder tells these rows apart from real
     * results only by jid equality, so a result whose jid equals a marker would be drawn as a
     * button.
     */
    static final String JID_ADD = "JID_ADD";
    static final String JID_OUT_LINE = "JID_OUT_LINE";
    private Context mContext;
    private OnItemClickListener mItemListener;
    /**
     * Placeholder rows that changeData appends. The same two instances are reused on every
     * rebuild, and they are never put into mSelectResultLinkedHashMap.
     */
    SelectResult addBtn = new SelectResult(JID_ADD, "");
    SelectResult outLineBtn = new SelectResult(JID_OUT_LINE, "");
    private RecyclerView recyclerView;
    /**
     * Of these values, only CHECK_TYPE_CHECKED_UNCHANGE is read in this adapter; it hides the
     * delete icon for that jid.
     */
    public static final int CHECK_TYPE_UNCHECK = 0; //未选中
    public static final int CHECK_TYPE_CHECKED = 1; //选中
    public static final int CHECK_TYPE_CHECKED_UNCHANGE = 2;  //不可变选中
    /**
     * Maps jid to check state. A jid with no entry binds as an ordinary removable row.
     */
    public LinkedHashMap<String, Integer> mCheckHashMap = new LinkedHashMap<>();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemListener = onItemClickListener;
    }

    /**
     * Callbacks to the host screen for row clicks, the two action rows, and a member removed
     * through its delete icon; deleteMember runs after the row has already left the list.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, SelectResult selectResult);

        void onAddContact();

        void onAddOutLine();

        void deleteMember(SelectResult selectResult);
    }

    /**
     * Jid-keyed index of the caller's results only, which updateSelectResult uses to tell whether
     * a jid is shown. removeData does not touch it, so a removed jid stays here until the next
     * changeData.
     */
    private LinkedHashMap<String, SelectResult> mSelectResultLinkedHashMap = new LinkedHashMap<>();
    /**
     * Rows in display order: results first, then the add row and the out-line row when they are
     * requested. An index into this list is the adapter position.
     */
    private List<SelectResult> mSelectResultList = new ArrayList<>();
    private boolean isDelBtnVisiable = false;

    public class ViewHolder extends SkinBaseRecyclerViewHolder {

        public TextView mTextMain;

        public TextView mTextSub;

        public View mDivider;

        public ImageView mImgRight;

        public ImageView mImgAvatar;

        public Context mContext;

        public ConstraintLayout mBaseItem;

        /**
         * Looks up the row's views once; skin bindings are registered only when isSkinAble is
         * true.
         */
        public ViewHolder(View view, boolean isSkinAble) {
            super(view);
            mContext = view.getContext();
            mImgRight = (ImageView) view.findViewById(R.id.imgRight);
            mTextSub = (TextView) view.findViewById(R.id.textSub);
            mBaseItem = view.findViewById(R.id.baseItem);
            mImgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            mTextMain = (TextView) view.findViewById(R.id.textMain);
            mDivider = view.findViewById(R.id.divider);
            if (isSkinAble) {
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

        /**
         * The holder may be recycled, so the defaults set first (default avatar, hidden subtitle,
         * cleared listeners) wipe the previous item's state before the branch for this row type
         * fills in its own.
         */
        void onBindViewHolder(SelectResult selectResult, int position) {
            if (selectResult == null)
                return;
            mImgAvatar.setImageResource(R.drawable.gzb_icon_default_circle_user);
            mTextSub.setVisibility(View.GONE);
            mBaseItem.setOnClickListener(null);
            mImgRight.setOnClickListener(null);
            // Add row: the delete icon is hidden and tapping the row calls onAddContact; the
            // out-line row below does the same with onAddOutLine.
            if (selectResult.getJid().equals(JID_ADD)) {
                mImgAvatar.setImageResource(R.drawable.ic_icon_add_member);
                mImgRight.setVisibility(View.GONE);
                mImgRight.setOnClickListener(null);
                mTextMain.setText(mContext.getString(R.string.add_contact));
                mTextSub.setVisibility(View.GONE);
                mBaseItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemListener.onAddContact();
                    }
                });
            } else if (selectResult.getJid().equals(JID_OUT_LINE)) {
                mImgAvatar.setImageResource(R.drawable.ic_icon_add_member);
                mImgRight.setVisibility(View.GONE);
                mImgRight.setOnClickListener(null);
                mTextMain.setText(mContext.getString(R.string.add_out_line));
                mTextSub.setVisibility(View.GONE);
                mBaseItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemListener.onAddOutLine();
                    }
                });
            } else {
                // User groups get a fixed icon and no subtitle. Contacts get an avatar chosen by
                // jid and a subtitle only when getExtAttSth is non-empty.
                if (selectResult.getContactType().equals(SelectResult.TYPE_USER_GROUP)) {
                    mImgAvatar.setImageResource(R.drawable.icon_user_group);
                    mTextMain.setText(selectResult.getName());
                    mTextSub.setVisibility(View.GONE);
                } else {
                    if (selectResult.getJid().contains("@localcontact")) { //jid中带有本地联系人标识,则本地没有数据,设置默认图片即可
                        mImgAvatar.setImageResource(R.drawable.ic_icon_tongxunlu);
                    } else {
                        // A non-empty avatar url is loaded through Glide, with the default user
                        // icon passed in; an empty one sets the default icon directly.
                        if (!TextUtils.isEmpty(selectResult.getAvatar())) {
                            GlideUtils.loadSmallImage(itemView.getContext(), selectResult.getAvatar(), mImgAvatar, true, R.drawable.gzb_icon_default_circle_user);
                        } else {
                            mImgAvatar.setImageResource(R.drawable.gzb_icon_default_circle_user);
                        }
                    }
                    if (TextUtils.isEmpty(selectResult.getExtAttSth())) {
                        mTextSub.setVisibility(View.GONE);
                    } else {
                        mTextSub.setVisibility(View.VISIBLE);
                        mTextSub.setText(selectResult.getExtAttSth());
                    }
                    mTextMain.setText(selectResult.getName());
                }
                // Jids registered through setFinalCheckedJidList cannot be removed here, because
                // their delete icon is hidden and has no listener. Any other state, or no entry,
                // shows the icon.
                Integer integer = mCheckHashMap.get(selectResult.getJid());
                if (integer != null && integer.equals(CHECK_TYPE_CHECKED_UNCHANGE)) {
                    mImgRight.setVisibility(View.GONE);
                    mImgRight.setOnClickListener(null);
                } else {
                    mImgRight.setVisibility(View.VISIBLE);
                    mImgRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row leaves the list first, then the host is told. deleteMember
                            // gets the captured selectResult, the item this holder was bound to,
                            // not one looked up by position.
                            removeData(ViewHolder.this);
                            if (mItemListener != null) {
                                mItemListener.deleteMember(selectResult);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * mContext is used to inflate rows; the skin flag goes to the base adapter, whose mSkinAble is
     * handed to each new holder.
     */
    public SelectConfirmAdapter(Context context, boolean isSkinAble) {
        super(context, isSkinAble);
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row type uses the same layout. The row view gets this adapter as its click
        // listener so onClick can work out the position.
        View view = LayoutInflater.from(mContext).inflate(R.layout.message_item_k, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view, mSkinAble);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so onClick can map a clicked view back to its adapter position; it is cleared on
        // detach, and clicks after that are ignored.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(SelectConfirmAdapter.ViewHolder holder, int position) {
        holder.onBindViewHolder(mSelectResultList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Action rows are counted too: with no results and isGroup true, the count is 1.
        return CheckUtils.isEmpty(mSelectResultList) ? 0 : mSelectResultList.size();
    }

    @Override
    public void onClick(View view) {
        // Without an attached list or a listener the click is dropped. NO_POSITION covers a view
        // whose position is not known at the moment, for example while a layout pass follows a
        // data change.
        if (recyclerView == null || mItemListener == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        mItemListener.onItemClick(recyclerView, view, position, mSelectResultList.get(position));
    }

    /**
     * Marks each given jid as fixed so its row shows no delete icon. Entries are only added, never
     * cleared, and take effect at the next bind; a null list does nothing, and a duplicate jid
     * just overwrites its entry.
     */
    public void setFinalCheckedJidList(List<String> oldCheckedJidList) {
        if (oldCheckedJidList == null) {
            return;
        }
        for (String oldJid : oldCheckedJidList) {
            mCheckHashMap.put(oldJid, CHECK_TYPE_CHECKED_UNCHANGE);
        }
    }

    /**
     * Replaces all rows. On the main thread the lists change and refresh at once; from other threads
     * both the change and the refresh are posted together to the main looper. A null list is
     * treated as empty. Example: 3 results with isGroup and isShowOutLine true give 5 rows:
     * results at 0-2, add at 3, out line at 4.
     */
    public void changeData(boolean isGroup, boolean isShowOutLine, List<SelectResult> resultList) {
        Log.e(TAG, "changeData()");
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        final List<SelectResult> finalResultList = resultList;
        Runnable applyRunnable = new Runnable() {
            @Override
            public void run() {
                // The list is refilled inside the same runnable that calls notifyDataSetChanged,
                // so the data changes only together with its refresh.
                mSelectResultList.clear();

                mSelectResultList.addAll(finalResultList);
                if (isGroup) {
                    mSelectResultList.add(addBtn);
                }
                if (isShowOutLine) {
                    mSelectResultList.add(outLineBtn);
                }
                // The map holds only the caller's results. If a jid repeats, the map keeps the
                // last entry while the list shows both rows.
                mSelectResultLinkedHashMap.clear();
                for (SelectResult selectResult : finalResultList) {
                    mSelectResultLinkedHashMap.put(selectResult.getJid(), selectResult);
                }
                notifyDataSetChanged();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyRunnable.run();
        } else {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(applyRunnable);
        }
    }

    /**
     * 根据jid更新对应项内容
     *
     * @param selectResult 新的内容
     */
    public synchronized void updateSelectResult(SelectResult selectResult) {
        Log.e(TAG, "updateSelectResult");
        // Only jids from the last changeData are updated, and others are ignored. The map entry is
        // replaced even if the row has since been removed; the list lookup then finds nothing and
        // the method returns.
        if (mSelectResultLinkedHashMap.containsKey(selectResult.getJid())) {
            mSelectResultLinkedHashMap.put(selectResult.getJid(), selectResult);
            int index = -1;
            // The loop does not stop at its first hit, so index ends at the last row whose jid
            // matches, as indexOf finds it.
            for (SelectResult sv : mSelectResultList) {
                if (sv.getJid().equals(selectResult.getJid())) {
                    index = mSelectResultList.indexOf(sv);
                }
            }

            if (index == -1) {
                return;
            }
            // The list is changed on the calling thread and only the refresh is posted to the main
            // looper, unlike changeData, which posts both. Any exception from notifyItemChanged is
            // swallowed.
            mSelectResultList.set(index, selectResult);
            int finalIndex = index;
            Handler uiHandler = new Handler(Looper.getMainLooper());
            Runnable uiRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyItemChanged(finalIndex);
                    } catch (Exception e) {

                    }
                }
            };
            uiHandler.post(uiRunnable);
        }

    }

    /**
     * Drops the row at the holder's current adapter position and animates its removal.
     * mSelectResultLinkedHashMap and mCheckHashMap are left as they are.
     */
    public void removeData(ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        mSelectResultList.remove(viewHolder.getAdapterPosition());
        notifyItemRemoved(viewHolder.getAdapterPosition());
    }

}
