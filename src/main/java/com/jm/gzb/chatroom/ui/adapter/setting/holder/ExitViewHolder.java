/*
 * Shows the row that leaves or dissolves the chat room. When the holder is built, it collects
 * every user from all of the room's groups into a set. On click, the presenter's admin check picks
 * the dialog text. On confirmation the code checks the connection, then either deletes the room
 * for an admin or exits it for anyone else. A non-admin whose own JID is in the collected
 * group-user set gets a toast instead of leaving.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jm.gzb.R;
import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.adapter.setting.item.ExitListItem;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

import java.util.HashSet;
import java.util.Set;

/**
 * 群聊设置列表项ViewHolder
 *
 */
public final class ExitViewHolder extends SimpleViewHolder<ExitListItem> {

    /**
     * Users listed in the room's groups, gathered once in the constructor; later binds do not
     * refresh it.
     */
    private Set<String> mTempUser = new HashSet<>();

    /**
     * Needs mPresenter and its chat room to be available already, because the group users are read
     * here. For example, groups {a,b} and {b,c} yield the set {a,b,c}, with the duplicate
     * collapsing.
     */
    public ExitViewHolder(Context context, View itemView, ChatRoomSettingPresenter chatRoomSettingPresenter) {
        super(context, itemView, chatRoomSettingPresenter);

        for (ChatRoom.ChatRoomGroup chatRoomGroup : mPresenter.getChatRoom()
                                                               .getGroups()) {
            mTempUser.addAll(chatRoomGroup.getUsers());
        }
    }

    @Override
    public void onBindViewHolder(final ExitListItem listItem, int position) {
        super.onBindViewHolder(listItem, position);
        // A new listener is installed on every bind and replaces any set by an earlier bind of
        // this holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnText;
                String text;
                // Admins are offered to dissolve the room and everyone else to leave it; the same
                // check runs again when the dialog is confirmed.
                if (mPresenter.isAdmin()) {
                    btnText = mContext.getResources()
                                      .getString(R.string.session_set_dissolve);
                    text = mContext.getResources()
                                   .getString(R.string.session_set_dissolve_room_tips);
                } else {
                    btnText = mContext.getResources()
                                      .getString(R.string.session_set_exit);
                    text = mContext.getResources()
                                   .getString(R.string.session_set_exit_room_tips);
                }
                // The dialog shows the tip title, the chosen text and button label, and a cancel
                // label; the action itself lives in the callback passed here.
                JMDialogs.showCommonDialog(mContext, mContext.getResources()
                                                             .getString(R.string.tip), text, btnText, mContext
                                                   .getResources()
                                                   .getString(R.string.cancel),
                                           new MaterialDialog.SingleButtonCallback() {
                                               @Override
                                               public void onClick(@NonNull MaterialDialog dialog,
                                                                   @NonNull DialogAction which) {
                                                   // Without a live connection nothing is attempted: a
                                                   // toast asks the user to try later and the callback
                                                   // returns.
                                                   if (!JMToolkit.instance()
                                                                      .getLoginManager()
                                                                      .isConnected()) {
                                                       GzbToastUtils.show(mContext, mContext
                                                                  .getString(R.string.qx_tipsfornetworkisbadandtryagainlater),
                                                                          Toast.LENGTH_SHORT
                                                       );
                                                       return;
                                                   }
                                                   if (mPresenter.isAdmin()) {
                                                       mPresenter.deleteChatRoom(mPresenter.getChatRoom()
                                                                                           .getId());
                                                   } else {
                                                       // Only the JID from the system manager is checked
                                                       // against the set built in the constructor; group
                                                       // members are kept from exiting.
                                                       if (mTempUser.contains(JMToolkit.instance()
                                                                                       .getSystemManager()
                                                                                       .getMyJid())) {
                                                           GzbToastUtils.show(mContext, mContext
                                                                  .getString(R.string.not_exit_room),
                                                                              Toast.LENGTH_SHORT
                                                           );
                                                           return;
                                                       }
                                                       // Reached only by a connected non-admin who is not
                                                       // in any group's user list.
                                                       mPresenter.exitChatRoom(mPresenter.getChatRoom()
                                                                                         .getId());
                                                   }
                                               }
                                           }, null
                );
            }
        });
    }
}
