/*
 * Binds the chat room settings row that shows members, user groups and applicants in a grid that
 * also holds add and delete slots. Each bind builds a new RoomMemberGridAdapter from the
 * presenter's room and admin flag, decides whether the "more members" text shows, and wires grid
 * taps, blank-area taps, per-item delete buttons and the more-members text. The adapter's
 * delete-mode flag is the shared state: the delete slot toggles it, and while it is on, taps on
 * members, groups or applicants open a confirmation dialog instead of navigating. Confirming sends
 * the item to the presenter by type: members are removed, groups are removed with their members,
 * and applicants are refused. Before that request, the item event listener gets
 * onRemoveMembersStart.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jm.gzb.R;
import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.adapter.RoomMemberGridAdapter;
import com.jm.gzb.chatroom.ui.adapter.setting.item.GridListItem;
import com.jm.gzb.ui.view.CustomGridView;
import com.jm.gzb.usergroup.activity.DetailUserGroupActivity;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

import java.util.ArrayList;
import java.util.List;

public final class GridViewHolder<LISTITEM extends GridListItem> extends
        BaseSettingListViewHolder<LISTITEM> {

    /**
     * Used as an Activity by the delete-button callbacks, which cast it to post work with
     * runOnUiThread.
     */
    private Context mContext;
    /**
     * Replaced on every bind; the click, blank-touch and delete callbacks all read this field, so
     * they act on the newest adapter.
     */
    private RoomMemberGridAdapter mRoomMemberAdapter;

    public CustomGridView mGridView;
    public TextView mMoreMemberText;

    public GridViewHolder(Context context, View itemView,
                          ChatRoomSettingPresenter presenter) {
        super(context, itemView, presenter);
        mContext = context;
        mGridView = (CustomGridView) itemView.findViewById(R.id.gridview);
        mMoreMemberText = (TextView) itemView.findViewById(R.id.more_member);
        setUpSkin();
    }

    @Override
    public void onBindViewHolder(GridListItem customListItem, int position) {
        itemView.setId(customListItem.getId());

        // A new adapter per bind means delete mode set on the previous adapter does not carry
        // over. It must be assigned before the visibility check below, which counts the button
        // slots in this adapter's list.
        mRoomMemberAdapter = new RoomMemberGridAdapter(mContext, mPresenter.getChatRoom(), mPresenter.isAdmin());
        if(mPresenter.getChatRoom() != null && mPresenter.getChatRoom().getUsers() != null){
            mMoreMemberText.setVisibility(isRealMemberCountMoreThanMAXShow() ? View.VISIBLE : View.GONE);
        }
        mGridView.setAdapter(mRoomMemberAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mRoomMemberAdapter == null) {
                    return;
                }
                // position indexes the adapter's own list, which mixes members, groups, applicants
                // and the two button slots.
                Object item = mRoomMemberAdapter.getMembers().get(position);
                // Groups and applicants return early so the ChatRoomMember cast further down only
                // sees member entries.
                if(item instanceof ChatRoom.ChatRoomApplicant){
                    if(mRoomMemberAdapter.isDelBtnShow()){
                        // Applicants react only in delete mode; a normal tap on one does nothing.
                        showDelDialog(item);
                    }
                    return;
                }
                if(item instanceof ChatRoom.ChatRoomGroup){
                    if(mRoomMemberAdapter.isDelBtnShow()){
                        showDelDialog(mRoomMemberAdapter.getMembers().get(position));
                    }else {
                        // Opening the group detail screen is gated on the listener even though it
                        // does not use it, so with no listener the tap is ignored.
                        if(mOnItemEventListener != null){
                            DetailUserGroupActivity.startActivity(mContext, ((ChatRoom.ChatRoomGroup) item).getGroupId(), ((ChatRoom.ChatRoomGroup) item).getName());
                        }
                    }
                    return;
                }
                // The add and delete slots are ChatRoomMember entries whose ids are "add_btn" and
                // "delete_btn", so they are told apart from real members by id.
                String memberId = ((ChatRoom.ChatRoomMember) mRoomMemberAdapter.getMembers().get(position)).getId();
                if (memberId.equals("add_btn")) {
                    // With the default limit of 1000, a room of 1000 users can still add members
                    // and one of 1001 gets the over-limit toast.
                    if (isRealMemberCountMoreThanMAX()) {
                        GzbToastUtils.show(mContext, itemView.getContext().getString(R.string.str_pick_over_limit,
                                JMToolkit.instance().getSystemManager().getGeneralConfig("chatroom.memberUpperLimit", 1000) + ""), Toast.LENGTH_LONG);
                        return;
                    }
                    // While in delete mode, the add slot leaves delete mode instead of opening the
                    // add screen.
                    if (mRoomMemberAdapter.isDelBtnShow()) {
                        mRoomMemberAdapter.setDelStatus(false);
                        mRoomMemberAdapter.notifyDataSetChanged();
                    }else{
                        if (mOnItemEventListener != null) {
                            mOnItemEventListener.onShowAddMember(mPresenter.getChatRoom());
                        }
                    }
                } else if (memberId.equals("delete_btn")) {
                    // Over the limit the delete slot does nothing, so delete mode can't be entered
                    // from here.
                    if (isRealMemberCountMoreThanMAX()) {
                        return;
                    }
                    mRoomMemberAdapter.setDelStatus(!mRoomMemberAdapter.isDelBtnShow());
                    mRoomMemberAdapter.notifyDataSetChanged();
                } else if (mRoomMemberAdapter.isDelBtnShow()) {
                    showDelDialog(mRoomMemberAdapter.getMembers().get(position));
                } else {
                    if (mOnItemEventListener != null) {
                        mOnItemEventListener.onOpenNameCard(memberId);
                    }
                }
            }
        });

        mGridView.setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition() {
                // Touching empty grid space leaves delete mode, the same as tapping the add slot.
                if (mRoomMemberAdapter.isDelBtnShow()) {
                    mRoomMemberAdapter.setDelStatus(false);
                    mRoomMemberAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        mRoomMemberAdapter.setDelButtonClickListener(new RoomMemberGridAdapter.ClickDelButtonListener() {
            @Override
            public void onClick(final ChatRoom.ChatRoomMember member) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The delete button on the user's own entry does nothing; showDelDialog
                        // checks this again.
                        if (!mPresenter.getMyAccountJid().equals(member.getId())) {
                            showDelDialog(member);
                        }
                    }
                });
            }

            @Override
            public void onClick(final ChatRoom.ChatRoomGroup usergroup) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDelDialog(usergroup);
                    }
                });
            }

            @Override
            public void onClick(final ChatRoom.ChatRoomApplicant applicant) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDelDialog(applicant);
                    }
                });
            }
        });
        mMoreMemberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemEventListener != null){
                    mOnItemEventListener.onShowAllMember(3);
                }
            }
        });
    }

    private boolean isRealMemberCountMoreThanMAX(){
        // Only users are counted, not groups, and the test is strictly greater than the configured
        // limit, so a room exactly at the limit counts as not over it.
        return (mPresenter.getChatRoom().getUsers().size() > JMToolkit.instance().getSystemManager().getGeneralConfig("chatroom.memberUpperLimit", 1000));
    }

    /**
     * Decides whether users plus groups overflow the grid slots left after the button entries.
     * Example: with both add and delete slots present delCount is 2, so the threshold is 8, and 7
     * users plus 2 groups (9) shows the "more members" text; with only the add slot the threshold
     * is 9.
     */
    private boolean isRealMemberCountMoreThanMAXShow(){
        // The add and delete buttons take up grid slots too
        int delCount = 0;
        if(mRoomMemberAdapter != null && mRoomMemberAdapter.getMembers() != null){
            for(int i=0; i < mRoomMemberAdapter.getMembers().size(); i++){
                Object object = mRoomMemberAdapter.getMembers().get(i);
                if(object instanceof ChatRoom.ChatRoomMember){
                    if(TextUtils.equals("add_btn", ((ChatRoom.ChatRoomMember) object).getId())){
                        delCount++;
                    }
                    if(TextUtils.equals("delete_btn", ((ChatRoom.ChatRoomMember) object).getId())){
                        delCount++;
                    }
                }
            }
        }
        return (mPresenter.getChatRoom().getUsers().size() + mPresenter.getChatRoom().getGroups().size()) > 10-delCount;
    }

    private void showDelDialog(final Object item) {
        // Returns early when there is no context, no room or no item, so no dialog shows.
        if (mContext == null || mPresenter.getChatRoom() == null || item == null) {
            return;
        }
        // Other item types keep both values empty, and the confirm handler below then matches no
        // branch.
        String id = "";
        String name = "";
        if(item instanceof ChatRoom.ChatRoomMember){
            id = ((ChatRoom.ChatRoomMember) item).getId();
            name = ((ChatRoom.ChatRoomMember) item).getName();
            if (mPresenter.getMyAccountJid().equals(((ChatRoom.ChatRoomMember) item).getId())) {
                return;
            }
        }else if(item instanceof ChatRoom.ChatRoomGroup){
            id = ((ChatRoom.ChatRoomGroup) item).getGroupId();
            name = ((ChatRoom.ChatRoomGroup) item).getName();
        }else if(item instanceof ChatRoom.ChatRoomApplicant){
            id = ((ChatRoom.ChatRoomApplicant) item).getId();
            name = ((ChatRoom.ChatRoomApplicant) item).getName();
        }

        // id is reassigned above, so the anonymous listener needs this final copy.
        final String finalId = id;
        String delTips = String.format(mContext.getString(R.string.session_set_del_member_tip), name);
        GzbDialogUtils.createCommonDialog(mContext,
                mContext.getString(R.string.tip),
                delTips,
                false,
                mContext.getString(R.string.yes),
                mContext.getString(R.string.no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(item instanceof ChatRoom.ChatRoomMember) {
                            removeMember(finalId);
                        }else if(item instanceof ChatRoom.ChatRoomGroup) {
                            removeUserGroupAndMembers(finalId);
                        }else if(item instanceof ChatRoom.ChatRoomApplicant) {
                            refuseChatRoomMember(finalId);
                        }
                    }
                },
                null).show();
    }

    private void removeMember(String id){
        // The presenter takes a list, so the single id is wrapped in a one-element list.
        List<String> removeMembersList = new ArrayList<String>();
        removeMembersList.add(id);
        // The remove request is sent only when a listener exists, so the start callback always
        // comes first.
        if(mOnItemEventListener != null){
            mOnItemEventListener.onRemoveMembersStart();
            mPresenter.removeChatRoomMembers(mPresenter.getChatRoom().getId(), removeMembersList);
        }
    }

    private void removeUserGroupAndMembers(String id){
        // The member list stays empty; only the one group id is sent.
        List<String> removeMembersList = new ArrayList<String>();
        List<String> removeUserGroupsList = new ArrayList<String>();
        removeUserGroupsList.add(id);
        if(mOnItemEventListener != null){
            mOnItemEventListener.onRemoveMembersStart();
            mPresenter.removeUserGroupAndMembers(mPresenter.getChatRoom().getId(), removeMembersList, removeUserGroupsList);
        }
    }

    private void refuseChatRoomMember(String id){
        if(mOnItemEventListener != null){
            mOnItemEventListener.onRemoveMembersStart();
            mPresenter.refuseChatRoomMember(mPresenter.getChatRoom().getId(), id);
        }
    }

    @Override
    public void setUpSkin() {
        // Maps each view attribute to a color resource through dynamicAddView.
        dynamicAddView(itemView, "background", R.color.color_list_normalcy);
        dynamicAddView(mGridView, "background", R.color.color_list_normalcy);
        dynamicAddView(mMoreMemberText, "textColor", R.color.color_maintext);
        dynamicAddView(mMoreMemberText, "background", R.color.color_list_normalcy);
    }
}
