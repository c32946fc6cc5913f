/*
 * Shows a titled row whose switch is tied to a stored user setting, chosen by the item id. Binding
 * first removes the old change listener, sets the switch from UserConfigs, and then installs a
 * listener that writes the new value back. One id, set_tenement_chatroom, has no stored value;
 * turning it on shows a confirmation dialog instead. setSwitchDefault hides the limit tip and
 * re-enables the switch.
 */
package com.jm.gzb.chatting.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.adapter.setting.item.SwitchListItem;
import com.jm.gzb.data.UserConfigs;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.ui.view.switchbutton.GzbSwitchButton;

public final class SwitchViewHolder extends SimpleViewHolder<SwitchListItem> {

    /**
     * Hides the inherited mContext field; both fields hold the same constructor context.
     */
    public Context mContext ;

    public GzbSwitchButton mChatRoomSwitchBtn;
    public TextView mConfMaxTips;
    public  RelativeLayout mHalfWhiteMask;

    public SwitchViewHolder(Context context, View itemView) {
        super(context, itemView);
        this.mContext = context;
        mChatRoomSwitchBtn = (GzbSwitchButton) itemView.findViewById(R.id.chatroom_switch_btn);
        mConfMaxTips = (TextView) itemView.findViewById(R.id.conf_max_text);
        // No setUpSkin call here: the title and background skins were already registered by
        // SimpleViewHolder's constructor, and this class does not override setUpSkin.
        mHalfWhiteMask = (RelativeLayout) itemView.findViewById(R.id.half_white_mask);

    }


    /**
     * The null checks let this run against layouts that lack these views. The half-white mask is
     * left as it is.
     */
    public void setSwitchDefault(){
        if(mConfMaxTips!=null){
            mConfMaxTips.setVisibility(View.GONE);
        }
        if(mChatRoomSwitchBtn!=null){
            mChatRoomSwitchBtn.setEnabled(true);
        }
    }

    @Override
    public void onBindViewHolder(final SwitchListItem customListItem, int position) {
        super.onBindViewHolder(customListItem, position);
        // The listener is cleared first so that setChecked with the stored value does not fire a
        // listener left from an earlier bind and write a setting.
        mChatRoomSwitchBtn.setOnCheckedChangeListener(null);
        // Ids without a case, including set_tenement_chatroom, keep whatever checked state the
        // recycled switch already had.
        switch (customListItem.getId()){
            case R.id.tip_ring:
                mChatRoomSwitchBtn.setChecked(UserConfigs.getNewMsgHasSound(mContext));
                break;
            case R.id.tip_vibrate:
                mChatRoomSwitchBtn.setChecked(UserConfigs.getNewMsgHasVibrate(mContext));
                break;

            case R.id.sip_probe_param:
                mChatRoomSwitchBtn.setChecked(UserConfigs.isEnableSipProbe(mContext));
                break;

            case R.id.show_video_param:
                mChatRoomSwitchBtn.setChecked(UserConfigs.getVideoParam(mContext));
                break;

            case R.id.enable_beauty:
                mChatRoomSwitchBtn.setChecked(UserConfigs.isBeautyEnabled(mContext));
                break;
            default:
        }
        mChatRoomSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                switch (customListItem.getId()){
                    case R.id.tip_ring:
                        // Each case flips the stored value instead of using isChecked: it reads
                        // the setting, sets the switch to the opposite and saves the opposite. For
                        // example, if sound is stored as true and the user turns the switch off,
                        // the switch is set to false and false is saved.
                        boolean isNewMsgHasSound = UserConfigs.getNewMsgHasSound(mContext);
                        mChatRoomSwitchBtn.setChecked(!isNewMsgHasSound);
                        UserConfigs.saveNewMsgHasSound(mContext, !isNewMsgHasSound);

                        // Only the sound and vibrate cases call setPushUserExtra after saving; the
                        // other cases just save.
                        BackgroundPresenter.instance().setPushUserExtra();

                        break;
                    case R.id.tip_vibrate:
                        boolean isNewMsgHasVibrate = UserConfigs.getNewMsgHasVibrate(mContext);
                        mChatRoomSwitchBtn.setChecked(!isNewMsgHasVibrate);
                        UserConfigs.saveNewMsgHasVibrate(mContext, !isNewMsgHasVibrate);

                        BackgroundPresenter.instance().setPushUserExtra();
                        break;
                    case R.id.sip_probe_param:
                        boolean isSipProbe = UserConfigs.isEnableSipProbe(mContext);
                        mChatRoomSwitchBtn.setChecked(!isSipProbe);
                        UserConfigs.saveEnableSipProbe(mContext, !isSipProbe);
                        break;
                    case R.id.show_video_param:
                        boolean videoParam = UserConfigs.getVideoParam(mContext);
                        mChatRoomSwitchBtn.setChecked(!videoParam);
                        UserConfigs.saveVideoParam(mContext, !videoParam);
                        break;
                    case R.id.enable_beauty:
                        boolean isEnableBeauty = UserConfigs.isBeautyEnabled(mContext);
                        mChatRoomSwitchBtn.setChecked(!isEnableBeauty);
                        UserConfigs.saveEnableBeauty(mContext,!isEnableBeauty);
                        break;

                    case R.id.set_tenement_chatroom:
                        // The dialog appears only when the switch is turned on. It cannot be
                        // cancelled, the negative button also turns the switch back off, and
                        // nothing is saved for this id.
                        if(isChecked){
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
                                            // Confirming leaves the switch on, and nothing is
                                            // stored.
                                            dialog.dismiss();
                                        }
                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            // This runs while the listener is still installed. If
                                            // the switch reports this change, onCheckedChanged
                                            // runs again with isChecked false, which does nothing
                                            // for this id.
                                            mChatRoomSwitchBtn.setChecked(false);
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                        break;
                }

            }
        });
    }
}
