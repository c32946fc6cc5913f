/*
 * Binds toggle rows for room options: allowing invites, allowing exit, allowing conferences,
 * marking the room as a tenement room, and do-not-disturb. Binding detaches the change listener,
 * sets the checked state from the presenter's room, disables the switch for non-admins on the
 * room-wide options, and only then attaches the listener that sends changes to the presenter.
 * Binding can only disable the switch, never enable it, so setSwitchDefault is what turns the
 * switch back on and hides the conference limit text on a reused holder. Turning the tenement
 * option on asks for confirmation first.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jm.gzb.R;
import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.adapter.setting.item.SwitchListItem;
import com.jm.gzb.ui.view.switchbutton.GzbSwitchButton;

public final class SwitchViewHolder extends SimpleViewHolder<SwitchListItem> {
    public GzbSwitchButton mChatRoomSwitchBtn;
    public TextView mConfMaxTips;

    public SwitchViewHolder(Context context, View itemView, ChatRoomSettingPresenter presenter) {
        // The parent constructor already applies the row and title skin; this holder adds no skin
        // of its own.
        super(context, itemView, presenter);

        mChatRoomSwitchBtn = (GzbSwitchButton) itemView.findViewById(R.id.chatroom_switch_btn);
        mConfMaxTips = (TextView) itemView.findViewById(R.id.conf_max_text);
    }

    /**
     * Each view is null-checked, since the layout for a given row may lack the limit text or
     * switch.
     */
    public void setSwitchDefault() {
        if (mConfMaxTips != null) {
            mConfMaxTips.setVisibility(View.GONE);
        }
        if (mChatRoomSwitchBtn != null) {
            mChatRoomSwitchBtn.setEnabled(true);
        }
    }

    @Override
    public void onBindViewHolder(final SwitchListItem customListItem, int position) {
        super.onBindViewHolder(customListItem, position);
        // Detaching first keeps the setChecked calls below, which restore saved state on a reused
        // holder, from firing the previous listener and sending changes back to the presenter.
        mChatRoomSwitchBtn.setOnCheckedChangeListener(null);
        switch (customListItem.getId()) {
            // Invite, exit, conference and tenement are room-wide options that only admins may
            // change; do-not-disturb stays enabled for everyone.
            case R.id.allow_add_setting:
                mChatRoomSwitchBtn.setChecked(mPresenter.getChatRoom().isInviteEnabled());
                if (!mPresenter.isAdmin()) {
                    mChatRoomSwitchBtn.setEnabled(false);
                }
                break;

            // This row gets no checked state or action here, so it keeps whatever the switch
            // showed before.
            case R.id.add_to_contact:
                break;

            case R.id.allow_exit_setting:
                mChatRoomSwitchBtn.setChecked(mPresenter.getChatRoom().isExitEnabled());
                if (!mPresenter.isAdmin()) {
                    mChatRoomSwitchBtn.setEnabled(false);
                }
                break;

            case R.id.allow_conf:
                mChatRoomSwitchBtn.setChecked(mPresenter.getChatRoom().isConfEnabled());
                if (!mPresenter.isAdmin()) {
                    mChatRoomSwitchBtn.setEnabled(false);
                }
                break;
            case R.id.set_tenement_chatroom:
                // Checked when the room has any non-empty tenement id, and off when the id is null
                // or empty.
                mChatRoomSwitchBtn.setChecked(!TextUtils.isEmpty(mPresenter.getChatRoom().getTenementID()));
                if (!mPresenter.isAdmin()) {
                    mChatRoomSwitchBtn.setEnabled(false);
                }
                break;
            case R.id.message_not_disturb:
                mChatRoomSwitchBtn.setChecked(mPresenter.isIdMessageNotDisturb());
                break;

            default:
                break;
        }

        mChatRoomSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (customListItem.getId()) {
                    case R.id.allow_add_setting:
                        // The admin check is repeated here, so a change from a non-admin sends
                        // nothing to the presenter.
                        if (mPresenter.isAdmin()) {
                            mPresenter.allowAddMember(mPresenter.getChatRoom().getId(), isChecked);
                        }
                        break;

                    case R.id.add_to_contact:
                        break;

                    case R.id.allow_exit_setting:
                        if (mPresenter.isAdmin()) {
                            mPresenter.allowMemberExit(mPresenter.getChatRoom().getId(), isChecked);
                        }
                        break;

                    case R.id.allow_conf:
                        if (mPresenter.isAdmin()) {
                            mPresenter.allowMakeConference(mPresenter.getChatRoom().getId(), isChecked);
                        }
                        break;
                    case R.id.set_tenement_chatroom:
                        // Turning the option on only shows the dialog; the choice goes to the
                        // listener as onItemetTenementChatRoom or onItemCancelEvent. This handler
                        // does not move the switch back on cancel.
                        if (isChecked) {
                            new MaterialDialog.Builder(mContext)
                                    .theme(Theme.LIGHT)
                                    .title(mContext.getResources().getString(R.string.tip))
                                    .content(mContext.getResources().getString(R.string.set_tenement_chatroom_tip))
                                    .cancelable(false)
                                    .positiveText(R.string.ok)
                                    .negativeText(R.string.cancel)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            dialog.dismiss();
                                            mOnItemEventListener.onItemetTenementChatRoom();
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            dialog.dismiss();
                                            mOnItemEventListener.onItemCancelEvent();
                                        }
                                    })
                                    .show();
                        } else {
                            // Turning it off skips the dialog and sends an empty tenement id,
                            // which matches the bind rule that an empty id shows as off.
                            mPresenter.setTenementChatRoom(mPresenter.getChatRoom().getId(), "");
                        }
                        break;
                    case R.id.message_not_disturb:
                        // Not gated on admin, so any member can change do-not-disturb for the
                        // room.
                        mPresenter.setDNDConfig(mPresenter.getChatRoom().getId(), isChecked);
                        break;

                    default:
                        break;
                }
            }
        });
    }

}
