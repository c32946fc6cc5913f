/*
 * Builds and renders a grid of a chat room's entries: user groups, members and, at the end,
 * optional add and delete action cells, capped at a maximum cell count. The constructor and
 * refreshRoom both rebuild mMembers through updateOtherMember, and only refreshRoom also tells the
 * grid to redraw. getCount can hide the trailing action cells by subtracting mAdditionalButtons.
 * Each recycled cell's ViewHolder reads mMembers through a weak reference to the adapter, binds
 * the avatar and name, and sends delete-badge taps to ClickDelButtonListener according to the
 * entry's type.
 */
package com.jm.gzb.chatroom.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoomMemberGridAdapter extends BaseAdapter {

    private static final String TAG = "RoomMemberGridAdapter";

    /**
     * Sentinel ids given to placeholder members so the ViewHolder can tell the action cells apart
     * from real members.
     */
    private static final String TAG_ID_ADD = "add_btn";
    private static final String TAG_ID_DEL = "delete_btn";

    /**
     * Mixed entry list in display order: groups first, then admins, then other members, then the
     * add and delete placeholders.
     */
    private List<Object> mMembers = new ArrayList<>();
    private Context mContext;
    private ChatRoom mChatRoom;
    private boolean mIsAdmin;
    private boolean mIsShowAdditionalButtons = true;
    private boolean mShowUserGroup = true;
    private ClickDelButtonListener mDelButtonClickListener;
    /**
     * Number of placeholder cells at the end of mMembers (0, 1 or 2), recomputed on every rebuild.
     */
    private int mAdditionalButtons;
    /**
     * Cap on the total cell count, placeholders included.
     */
    private int mMaxItemSize;

    /**
     * Read on every bind, so a change applies to cells bound after it; setDelStatus does not
     * redraw the grid.
     */
    public boolean isDelBtnShow;

    /**
     * One overload per entry type, so the listener receives the tapped entry already cast.
     */
    public interface ClickDelButtonListener {
        void onClick(ChatRoom.ChatRoomMember chatRoomMember);
        void onClick(ChatRoom.ChatRoomGroup chatRoomGroup);
        void onClick(ChatRoom.ChatRoomApplicant applicant);
    }

    public RoomMemberGridAdapter(Context context, ChatRoom chatRoom, boolean isAdmin) {
        this(context, chatRoom, isAdmin, 10);
    }

    public RoomMemberGridAdapter(Context context, ChatRoom chatRoom, boolean isAdmin, int maxItemSize) {
        super();

        mContext = context;
        mChatRoom = chatRoom;
        mIsAdmin = isAdmin;
        mMaxItemSize = maxItemSize;

        // The list is built once here, so setShowUserGroup called after construction only applies
        // on the next refreshRoom.
        updateOtherMember();
    }

    @Override
    public int getCount() {
        // Placeholders are always last, so subtracting their count hides exactly them. For
        // example, an admin with both buttons and 10 entries shows 8 cells; a list no longer than
        // the placeholder count shows none.
        if (mMembers != null) {
            if (mIsShowAdditionalButtons) {
                return mMembers.size();
            } else if (mMembers.size() > mAdditionalButtons) {
                return mMembers.size() - mAdditionalButtons;
            }
        }

        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mMembers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Changes only what getCount reports; the list is not rebuilt and the grid is not notified.
     */
    public void setShowAdditionalButtons(boolean isFlag) {
        this.mIsShowAdditionalButtons = isFlag;
    }

    public void setShowUserGroup(boolean isFlag) {
        this.mShowUserGroup = isFlag;
    }

    public void setDelStatus(boolean isSelected) {
        this.isDelBtnShow = isSelected;
    }

    public boolean isDelBtnShow() {
        return isDelBtnShow;
    }

    public void refreshRoom(ChatRoom newRoom) {
        this.mChatRoom = newRoom;

        updateOtherMember();

        notifyDataSetChanged();
    }

    public List<Object> getMembers() {
        return mMembers;
    }

    /**
     * Rebuilds mMembers from mChatRoom in four steps: decide the placeholders, list groups, place
     * admins ahead of other members, then append the placeholders. With no room it leaves the list
     * as it was.
     */
    private void updateOtherMember() {
        if (mChatRoom == null) {
            return;
        }

        Set<String> usersInGroup = new HashSet<>();
        ChatRoom.ChatRoomMember addMember = null;
        ChatRoom.ChatRoomMember delMember = null;

        // The configured room size limit (default 1000) decides whether an admin still gets the
        // add cell.
        int chatRoomMembers = JMToolkit.instance().getSystemManager().getGeneralConfig("chatroom.memberUpperLimit", 1000);
        mAdditionalButtons = 0;
        // An admin gets delete always and add only below the limit; a non-admin gets add only when
        // the room allows invites; otherwise there are no placeholders.
        if (mIsAdmin) {
            if (mChatRoom.getUsers().size() < chatRoomMembers) {
                addMember = new ChatRoom.ChatRoomMember();
                addMember.setId(TAG_ID_ADD);
                mAdditionalButtons++;
            }

            delMember = new ChatRoom.ChatRoomMember();
            delMember.setId(TAG_ID_DEL);
            mAdditionalButtons++;
        } else if (mChatRoom.isInviteEnabled()) {
            // Non-admins only get the add button
            addMember = new ChatRoom.ChatRoomMember();
            addMember.setId(TAG_ID_ADD);
            mAdditionalButtons = 1;
        }

        mMembers.clear();

        // Slots left for real entries. With the default cap of 10 and two placeholders, 8 groups
        // and members fit.
        int maxItemSize = mMaxItemSize - mAdditionalButtons;

        if (mShowUserGroup) {
            // Groups fill the slots first, and the users of every listed group are collected so
            // non-admin members already covered by a shown group are skipped.
            for (int j = 0; mMembers.size() < maxItemSize && j < mChatRoom.getGroups().size(); j++) {
                usersInGroup.addAll(mChatRoom.getGroups().get(j).getUsers());

                mMembers.add(mChatRoom.getGroups().get(j));
            }
        }

        // Index just past the listed groups; mMembers[0, position4Admin) are always groups, and
        // each admin is inserted here.
        int position4Admin = mMembers.size();
        for (ChatRoom.ChatRoomMember member : mChatRoom.getUsers()) {
            if (member.isAdmin()) {
                // An admin always gets a cell: when the grid is full, the last non-admin cell is
                // dropped to make room. Admins are shown even if a listed group contains them.
                if (mMembers.size() >= maxItemSize) {
                    // When the last slot holds a group or an admin, there is no non-admin left to
                    // drop. The last group is then evicted and the boundary moves down. For
                    // example, with 8 slots filled by 8 groups, index 7 is removed and the admin
                    // takes index 7. With no groups left, the last admin is dropped instead.
                    Object last = mMembers.get(maxItemSize - 1);
                    if (position4Admin > 0 && (last instanceof ChatRoom.ChatRoomGroup
                            || ((ChatRoom.ChatRoomMember) last).isAdmin())) {
                        mMembers.remove(--position4Admin);
                    } else {
                        mMembers.remove(maxItemSize - 1);
                    }
                }

                // Because the index is not advanced after an insert, each later admin lands ahead
                // of the earlier ones, and also ahead of any non-admins already added.
                mMembers.add(Math.min(position4Admin, mMembers.size()), member);
                continue;
            }

            // Non-admins only fill slots left free, and are never inserted ahead of others.
            if (mMembers.size() < maxItemSize && !usersInGroup.contains(member.getId())) {
                mMembers.add(member);
            }
        }

        // Placeholders are appended after the cap is applied, so the total stays within
        // mMaxItemSize.
        if (addMember != null) {
            mMembers.add(addMember);
        }

        if (delMember != null) {
            mMembers.add(delMember);
        }
    }

    public void setDelButtonClickListener(ClickDelButtonListener delButtonClickListener) {
        this.mDelButtonClickListener = delButtonClickListener;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Inflates a new cell only when the grid has no recycled view to offer; otherwise it
        // reuses the holder stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_chatmember, null);
            viewHolder = new ViewHolder(this, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.onGetView(position);

        return convertView;
    }

    /**
     * Compared with a cell's id so an admin's own cell never shows a delete badge.
     */
    private String getMyAccountId() {
        return JMToolkit.instance().getSystemManager().getMyJid();
    }

    private static class ViewHolder extends SkinBaseRecyclerViewHolder {
        /**
         * A weak reference, so a holder kept by a recycled view does not keep the adapter alive.
         */
        private WeakReference<RoomMemberGridAdapter> mWeakReference;
        private ImageView mImgAvatar;
        private ImageView mBtnMemberDel;
        private TextView mTextMemberName;
        private ImageView mImageStatus;

        public ViewHolder(final RoomMemberGridAdapter adapter, View convertView) {
            super(convertView);
            mWeakReference = new WeakReference<>(adapter);
            mTextMemberName = (TextView) convertView.findViewById(R.id.textMemberName);
            mImgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            mBtnMemberDel = (ImageView) convertView.findViewById(R.id.btnMemberDel);
            mImageStatus = (ImageView) convertView.findViewById(R.id.imageStatus);
            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mTextMemberName, "textColor", R.color.color_subtext);
        }

        private void onGetView(final int position) {

            // If the adapter has been collected, the cell keeps whatever it showed before.
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            final RoomMemberGridAdapter adapter = mWeakReference.get();

            Object member = adapter.mMembers.get(position);

            // The click reads mMembers again with the bound position, so it acts on whatever entry
            // sits at that index when tapped.
            mBtnMemberDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object member = adapter.mMembers.get(position);

                    if (adapter.mDelButtonClickListener == null) {
                        return;
                    }

                    if (member instanceof ChatRoom.ChatRoomMember) {
                        ChatRoom.ChatRoomMember chatRoomMember = (ChatRoom.ChatRoomMember) member;

                        adapter.mDelButtonClickListener.onClick(chatRoomMember);
                    } else if (member instanceof ChatRoom.ChatRoomGroup) {
                        ChatRoom.ChatRoomGroup chatRoomGroup = (ChatRoom.ChatRoomGroup) member;

                        adapter.mDelButtonClickListener.onClick(chatRoomGroup);
                    } else if (member instanceof ChatRoom.ChatRoomApplicant) {
                        ChatRoom.ChatRoomApplicant applicant = (ChatRoom.ChatRoomApplicant) member;

                        adapter.mDelButtonClickListener.onClick(applicant);
                    }
                }
            });

            String memberId = "";
            // only the add and delete cells, pictures without a name, carry a spoken label
            mImgAvatar.setContentDescription(null);
            if (member instanceof ChatRoom.ChatRoomMember) {
                ChatRoom.ChatRoomMember chatRoomMember = (ChatRoom.ChatRoomMember) member;

                memberId = chatRoomMember.getId();

                if (chatRoomMember.getId().equals(TAG_ID_ADD)) {
                    Glide.with(adapter.mContext).load(R.drawable.gzb_member_add_n).into(mImgAvatar);
                    mImgAvatar.setContentDescription(adapter.mContext.getString(R.string.chatroom_member_add));
                    mTextMemberName.setVisibility(View.INVISIBLE);
                    mImageStatus.setVisibility(View.GONE);
                } else if (chatRoomMember.getId().equals(TAG_ID_DEL)) {
                    Glide.with(adapter.mContext).load(R.drawable.gzb_member_del_n).into(mImgAvatar);
                    mImgAvatar.setContentDescription(adapter.mContext.getString(R.string.chatroom_member_remove));
                    mTextMemberName.setVisibility(View.INVISIBLE);
                    mImageStatus.setVisibility(View.GONE);
                } else {
                    Log.e(TAG, "adapter.mMembers.get(position):" + position);
                    if (chatRoomMember.isAdmin()) {
                        mImageStatus.setVisibility(View.VISIBLE);
                    } else {
                        mImageStatus.setVisibility(View.GONE);
                    }
                    mTextMemberName.setVisibility(View.VISIBLE);
                    // Resets the text and avatar first, so a recycled cell does not show the
                    // previous person while CompositeInfoController fills them.
                    mTextMemberName.setText("");
                    mImgAvatar.setImageResource(R.drawable.gzb_icon_default_circle_user);                 //默认头像
                    CompositeInfoController.getInstance().fitView(adapter.mContext, chatRoomMember.getId(), mTextMemberName, TargetValue.VCARD_NAME);
                    CompositeInfoController.getInstance().fitView(adapter.mContext, chatRoomMember.getId(), mImgAvatar, TargetValue.VCARD_AVATAR_URL);
                }
            } else if (member instanceof ChatRoom.ChatRoomApplicant) {
                mImageStatus.setVisibility(View.GONE);
                mTextMemberName.setVisibility(View.VISIBLE);
                ChatRoom.ChatRoomApplicant chatRoomApplicant = (ChatRoom.ChatRoomApplicant) member;
                CompositeInfoController.getInstance().fitView(adapter.mContext, chatRoomApplicant.getId(), mTextMemberName, TargetValue.VCARD_NAME);
                CompositeInfoController.getInstance().fitView(adapter.mContext, chatRoomApplicant.getId(), mImgAvatar, TargetValue.VCARD_AVATAR_URL);
            } else if (member instanceof ChatRoom.ChatRoomGroup) {
                mImageStatus.setVisibility(View.GONE);
                mTextMemberName.setVisibility(View.VISIBLE);
                ChatRoom.ChatRoomGroup chatRoomGroup = (ChatRoom.ChatRoomGroup) member;

                CompositeInfoController.getInstance().fitView(adapter.mContext, chatRoomGroup.getGroupId(), mTextMemberName, TargetValue.USER_GROUP_NAME);
                Glide.with(adapter.mContext).load(R.drawable.icon_user_group).into(mImgAvatar);
                if (!adapter.isDelBtnShow) {
                    mBtnMemberDel.setVisibility(View.INVISIBLE);
                } else {
                    mBtnMemberDel.setVisibility(View.VISIBLE);
                }
            }

            // A single final check decides badge visibility. It requires delete mode, rejects the
            // placeholders, and rejects the viewing admin's own cell. memberId stays empty for
            // groups and applicants, so they pass the id tests.
            if (adapter.isDelBtnShow
                    && !memberId.equals(TAG_ID_ADD)
                    && !memberId.equals(TAG_ID_DEL)
                    && !(mWeakReference.get().mIsAdmin && memberId.equals(mWeakReference.get().getMyAccountId()))) {

                mBtnMemberDel.setVisibility(View.VISIBLE);
            } else {
                mBtnMemberDel.setVisibility(View.INVISIBLE);
            }
        }

    }
}
