/*
 * Lists chat rooms, optionally with a checkbox per row. Check state lives in mCheckBoxStateList,
 * which is index-aligned with mChatRooms and is read by position during bind. changeData swaps the
 * room list on the main thread and rebuilds that state from two id lists. mCheckedJidList
 * pre-checks rooms. mFinalCheckedJidList forces rooms checked and also disables their row and
 * checkbox at bind time. Row title, icon and certified mark are filled through
 * CompositeInfoController's callback. Checks, unchecks, row clicks and avatar clicks go to an
 * optional OnItemActionListener.
 */
package com.jm.gzb.chatroom.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.select.ui.adapter.BaseSelectAdapter;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.DensityUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.IFitWrapperListener;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomListAdapter extends BaseSelectAdapter<ChatRoomListAdapter.ViewHolder> {
    private final static String TAG = "ChatRoomListAdapter";

    /**
     * May become null through changeData, which every reader guards against.
     */
    private List<ChatRoom> mChatRooms = new ArrayList<ChatRoom>();

    private Context mContext;

    private boolean mCheckable;

    /**
     * Ids checked when the state list is rebuilt. It is read only in initCheckBoxStateList, so it
     * takes effect at the next changeData.
     */
    private List<String> mCheckedJidList;

    /**
     * Ids forced checked on rebuild. It is also read at every bind to lock those rows.
     */
    private List<String> mFinalCheckedJidList;

    /**
     * One flag per room at the same index as mChatRooms. Bind calls get(position), so its size
     * must match the room list, which changeData maintains by rebuilding it.
     */
    private List<Boolean> mCheckBoxStateList = new ArrayList<Boolean>();

    private OnItemActionListener mOnItemActionListener;

    public ChatRoomListAdapter(Context context, boolean loadSkinResource, boolean checkable) {
        super(context, loadSkinResource);
        mContext = context;
        // Ids are the row positions, as returned by getItemId.
        setHasStableIds(true);
        mCheckable = checkable;
    }
    /**
     * Finds the room by id and clears its flag. The match index comes from indexOf, i.e. the first
     * equal element. With rooms [a, b, c], uncheck("b") sets flag 1 to false. No refresh is
     * requested, so a visible checkbox changes only when its row is bound again.
     */
    public void uncheck(String id){
        if (mChatRooms==null||mCheckBoxStateList==null)
            return;
        int index=-1;
        for (ChatRoom chatRoom : mChatRooms) {
            if (chatRoom.getId().equals(id)){
                index= mChatRooms.indexOf(chatRoom);
            }
        }
        if (index>=0)
            mCheckBoxStateList.set(index,false);
    }
    /**
     * Clears the flag of every room whose id is in the list. An empty or null list does nothing.
     */
    public void uncheck(List<String> id){
        if (id==null||id.size()==0||mChatRooms==null||mCheckBoxStateList==null)
            return;
        for (ChatRoom chatRoom : mChatRooms) {
            if (id.contains(chatRoom.getId())){
                int index= mChatRooms.indexOf(chatRoom);
                mCheckBoxStateList.set(index,false);
            }
        }
    }
    /**
     * Mirror of uncheck(String): sets the matching room's flag to true, with no refresh.
     */
    public void check(String id){
        if (mChatRooms==null||mCheckBoxStateList==null)
            return;
        int index=-1;
        for (ChatRoom chatRoom : mChatRooms) {
            if (chatRoom.getId().equals(id)){
                index= mChatRooms.indexOf(chatRoom);
            }
        }
        if (index>=0)
            mCheckBoxStateList.set(index,true);
    }

    /**
     * Sets true for every room whose id is in the list.
     */
    public void check(List<String> id){
        if (id==null||id.size()==0||mChatRooms==null||mCheckBoxStateList==null)
            return;
        for (ChatRoom chatRoom : mChatRooms) {
            if (id.contains(chatRoom.getId())){
                int index= mChatRooms.indexOf(chatRoom);
                mCheckBoxStateList.set(index,true);
            }
        }
    }

    /**
     * Call before changeData, because the list is consulted only while the state list is rebuilt.
     */
    public void setHadcheckJidList(List<String> jidList) {
        mCheckedJidList = jidList;
    }

    /**
     * Affects state at the next rebuild and row locking at the next bind.
     */
    public void setFinalCheckedJidList(List<String> finalCheckedIdList) {
        mFinalCheckedJidList = finalCheckedIdList;
    }

    /**
     * State is cleared before the swap and rebuilt after it, so its size matches the new list. The
     * method is synchronized so concurrent callers cannot interleave. A call from another thread is
     * posted to the main looper, so the lists change only on the main thread.
     */
    public synchronized void changeData(final List<ChatRoom> data) {
        // A caller off the main thread gets its call reposted there and returns at once. The
        // posted run then re-enters this method on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    changeData(data);
                }
            });
            return;
        }
        // Runs even when the same list is passed again; swapData then returns null, but the flags
        // are still recomputed from the current id lists.
        mCheckBoxStateList.clear();
        List<ChatRoom> old = swapData(data);
        if (old != null) {
            old.clear();
        }
        // With null data nothing is added, leaving the flags empty to match a row count of zero.
        initCheckBoxStateList(data);
        notifyDataSetChangedOnMainThread();
    }

    /**
     * Returns the replaced list, or null when the same instance is passed. For non-null data it
     * posts its own refresh to the main looper, in addition to the one changeData queues.
     */
    private List<ChatRoom> swapData(List<ChatRoom> data) {
        List<ChatRoom> currentData = mChatRooms;
        if (data == currentData) {
            return null;
        }
        List<ChatRoom> oldData = mChatRooms;
        mChatRooms = data;
        if (data != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
        return oldData;
    }

    private void initCheckBoxStateList(List<ChatRoom> data) {
        if (data == null) {
            return;
        }
        // Every room first gets a flag from mCheckedJidList, false when that list is null or
        // empty.
        for (int i = 0; i < data.size(); i++) {
            if (mCheckedJidList == null || mCheckedJidList.size() == 0) {
                mCheckBoxStateList.add(false);
            } else {
                if (mCheckedJidList.contains(data.get(i).getId())) {
                    mCheckBoxStateList.add(true);
                } else {
                    mCheckBoxStateList.add(false);
                }
            }
        }
        // A second pass forces final-checked rooms to true over the first pass. For rooms [r1, r2,
        // r3], checked [r2] and final [r3], the flags become [false, true, true].
        if (mFinalCheckedJidList != null && mFinalCheckedJidList.size() > 0) {
            for (int j = 0; j < data.size(); j++) {
                if (mFinalCheckedJidList.contains(data.get(j).getId())) {
                    mCheckBoxStateList.set(j, true);
                }
            }
        }
    }

    private void notifyDataSetChangedOnMainThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable r = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };
        handler.post(r);
    }


    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        mOnItemActionListener = onItemActionListener;
    }

    @Override
    public long getItemId(int position) {
        // With stable ids on, the id is simply the position, or -1 when there is no list.
        if (hasStableIds()) {
            if (mChatRooms == null) {
                return -1;
            }
            return position;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mChatRooms != null ? mChatRooms.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_j, viewGroup, false);
        return new ViewHolder(v);
    }

    public List<ChatRoom> getChatRooms() {
        return mChatRooms;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // These guards return early without binding, leaving the holder with whatever it last
        // showed.
        if (mChatRooms == null) {
            Log.e(TAG, "onBindViewHolder() mChatRooms is null");
            return;
        }
        if (position >= mChatRooms.size()) {
            Log.e(TAG, "onBindViewHolder() position >= mChatRooms.size()");
            return;
        }
        final ChatRoom chatRoom = mChatRooms.get(position);
        if (chatRoom == null) {
            Log.e(TAG, "onBindViewHolder() chatRoom is null");
            return;
        }
        final String id = chatRoom.getId();
        // Name, icon and certified mark come from the wrapper handed to onFit for this id. They
        // are applied only when that wrapper is a ChatRoom, and always to the holder captured
        // here.
        CompositeInfoController.getInstance().fitWrapper(holder.itemView.getContext(), id, holder, new IFitWrapperListener<ViewHolder>() {
            @Override
            public void onFit(ViewHolder viewHolder, Object wrapper) {
                if (wrapper instanceof ChatRoom) {
                    ChatRoom chatRoom = (ChatRoom) wrapper;
                    GlideUtils.loadSmallImage(mContext, chatRoom.getIconURL(), holder.mImgAvatar, false, R.drawable.gzb_icon_default_circle_chatroom);
                    holder.mTextMain.setText(chatRoom.getSubject());
                    if (chatRoom.isCertified()) {
                        // setCompoundDrawables draws using the drawable's bounds, so they are set
                        // to its minimum size first.
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_v);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.mTextMain.setCompoundDrawables(drawable, null, null, null);
                        holder.mTextMain.setCompoundDrawablePadding(DensityUtils.dip2px(mContext, 6));
                    } else {
                        // Clearing the mark here keeps a recycled row from showing another room's
                        // certified icon.
                        holder.mTextMain.setCompoundDrawables(null, null, null, null);
                    }
                }
            }
        });


        if (mCheckable) {
            holder.mCbCheck.setVisibility(View.VISIBLE);
            holder.mCbCheck.setEnabled(true);
            holder.mCbCheck.setClickable(true);
            // The old listener is removed before setChecked, so restoring the saved state does not
            // write back into the flags or fire onCheck/onUncheck for the previous room.
            holder.mCbCheck.setOnCheckedChangeListener(null);

            holder.mCbCheck.setChecked(mCheckBoxStateList.get(position));

            holder.mCbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Records the change at the bound position, keeping the flags in step with
                    // what the user toggled.
                    mCheckBoxStateList.set(position, isChecked);
                    if (mOnItemActionListener == null) {
                        return;
                    }
                    if (isChecked) {
                        mOnItemActionListener.onCheck(chatRoom);
                    } else {
                        mOnItemActionListener.onUncheck(chatRoom);
                    }
                }
            });
        }
        // In checkable mode a row tap toggles the checkbox, which then runs the checkbox listener
        // above. Otherwise the tap is reported as onItemClick with the holder's current adapter
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckable) {
                    holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
                } else {
                    if (mOnItemActionListener != null) {
                        if (mCheckable) {
                            holder.mCbCheck.setChecked(!holder.mCbCheck.isChecked());
                            if (holder.mCbCheck.isChecked()) {
                                mOnItemActionListener.onCheck(chatRoom);
                            } else {
                                mOnItemActionListener.onUncheck(chatRoom);
                            }
                        } else {
                            mOnItemActionListener.onItemClick(holder.itemView, holder.getAdapterPosition(), chatRoom);
                        }
                    }

                }
            }
        });

        // Final-checked rooms become fixed: the checkbox is disabled and the row loses its click
        // handler. This applies whether or not the adapter is checkable.
        if (mFinalCheckedJidList != null && mFinalCheckedJidList.size() > 0 && mFinalCheckedJidList.contains(chatRoom.getId())) {
            holder.mCbCheck.setEnabled(false);
            holder.mCbCheck.setClickable(false);
            holder.itemView.setClickable(false);
            holder.itemView.setOnClickListener(null);
        }
        // Reports the position captured at bind time, not the holder's current adapter position.
        holder.mImgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemActionListener != null) {
                    mOnItemActionListener.onImgAvatarClick(position, chatRoom);
                }
            }
        });
    }


    public interface OnItemActionListener {
        void onItemClick(View view, int position, ChatRoom chatRoom);

        void onCheck(ChatRoom chatRoom);

        void onUncheck(ChatRoom chatRoom);

        void onImgAvatarClick(int position, ChatRoom chatRoom);
    }

    /**
     * Views come from message_item_j, and their skin colours are registered once at construction.
     */
    public static class ViewHolder extends SkinBaseRecyclerViewHolder {
        public ConstraintLayout mBaseItem;
        public ImageView mImgAvatar;
        public TextView mTextMain;
        public CheckBox mCbCheck;
        public View mDivider;

        public ViewHolder(View view) {
            super(view);
            mCbCheck = view.findViewById(R.id.cbCheck);
            mBaseItem = view.findViewById(R.id.baseItem);
            mImgAvatar = view.findViewById(R.id.imgAvatar);
            mTextMain = view.findViewById(R.id.textMain);
            mDivider = view.findViewById(R.id.divider);
            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mDivider, "background", R.color.color_sub);
            dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
        }
    }
}
