/*
 * Shows an editable setting row, such as the room name or description, on top of the simple row
 * behavior. On bind it fills text from the presenter's current chat room, chosen by the item's id.
 * It routes clicks on the arrow image to the row itself. For the room-name row, a click reports
 * the current subject to the listener's onEdit.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.holder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.adapter.setting.item.EditListItem;
import com.jm.gzb.utils.AndroidVersion;

/**
 * 群聊设置列表项ViewHolder
 *
 */
public final class EditViewHolder extends SimpleViewHolder<EditListItem> {

    /**
     * 菜单标题
     */
    private TextView mTitle;

    /**
     * 右边编辑内容
     */
    private TextView mEditText;

    /**
     * 右边指向内容
     */
    private ImageView mJumpBtn;

    public EditViewHolder(final Context context, View itemView, ChatRoomSettingPresenter chatRoomSettingPresenter) {
        super(context, itemView, chatRoomSettingPresenter);
        mTitle = (TextView) itemView.findViewById(R.id.chatroom_title_text);
        mEditText = (TextView) itemView.findViewById(R.id.chatroom_edit_text);
        mJumpBtn = (ImageView) itemView.findViewById(R.id.chatroom_jump_button);
        mContext = context;
        setUpSkin();
    }

    @Override
    public void onBindViewHolder(final EditListItem listItem, int position) {
        // Runs the base row binding before the id-specific text is set.
        super.onBindViewHolder(listItem, position);
        // Only the two ids below set any text; other ids leave these views unchanged.
        if (listItem.getId() == R.id.session_name) {
            mTitle.setText(mPresenter.getChatRoom()
                                     .getSubject());
        } else if (listItem.getId() == R.id.chatroom_desc) {
            mEditText.setText(mPresenter.getChatRoom()
                                      .getDescription());
        }
        // The arrow hands its click to the row's own handler, so both trigger the same action.
        // callOnClick exists from API 15, and older devices use performClick.
        mJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            public void onClick(View v) {
                if (AndroidVersion.isIceCreamSandwichMr1OrHigher()) {
                    itemView.callOnClick();
                } else {
                    itemView.performClick();
                }
            }
        });
        // The listener and the subject are read at click time, not bind time, and only the
        // room-name row reacts.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listItem.getId() == R.id.session_name) {
                    mOnItemEventListener.onEdit(mPresenter.getChatRoom()
                                                         .getSubject());
                }
            }
        });
    }

    @Override
    public void setUpSkin() {
        super.setUpSkin();
    }
}
