/*
 * Binds an on/off setting row in the system settings list. After the simple row bind, it sets the
 * switch from the presenter value that matches the item's title resource. It then attaches a
 * listener that writes changes back through the matching presenter setter, so the title resource
 * selects the setting for both reading and writing. The contacts sync setting also depends on the
 * READ_CONTACTS runtime permission. The listener is removed before the state is set and added only
 * afterwards, so restoring the state does not write it back.
 */
package com.jm.gzb.settings.ui.adapter.holder.systemsetting;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;

import com.jm.gzb.R;
import com.jm.gzb.settings.presenter.SysSettingPresenter;
import com.jm.gzb.settings.ui.adapter.SysSettingListAdapter;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingSimpleListItem;
import com.jm.gzb.ui.view.switchbutton.GzbSwitchButton;

/**
 * 开关设置
 */
public class SysSettingSwitchViewHolder extends SysSettingSimpleViewHolder<SysSettingSimpleListItem> {

    public GzbSwitchButton mSwitchSetting;
    /**
     * Hides the inherited divider field; both are looked up from R.id.divider, so they refer to
     * the same view.
     */
    public View divider;

    public SysSettingSwitchViewHolder(Context context, SysSettingPresenter presenter, BaseViewHolderInterface baseViewHolderInterface, View itemView) {
        super(context, presenter, baseViewHolderInterface, itemView);

        mSwitchSetting = (GzbSwitchButton) itemView.findViewById(R.id.switchSetting);
        divider = itemView.findViewById(R.id.divider);
    }

    @Override
    public void onBindViewHolder(final SysSettingSimpleListItem customListItem, int position, SysSettingListAdapter outterAdapter) {
        // Sets the view id, the title and the divider, and installs the simple row's item click
        // listener.
        super.onBindViewHolder(customListItem, position, outterAdapter);

        if (divider != null) {
            divider.setVisibility(customListItem.isWithDivider() ? View.VISIBLE : View.GONE);
        }
        // A recycled holder still has the listener from its previous item; clearing it first keeps
        // the setChecked calls below from calling a presenter setter, possibly one for a different
        // setting.
        mSwitchSetting.setOnCheckedChangeListener(null);
        switch (customListItem.getTitleResId()) {
            case R.string.system_settings_tip_ring:
                mSwitchSetting.setChecked(mPresenter.isAllowedSound());
                break;
            case R.string.system_settings_tip_vibrate:
                mSwitchSetting.setChecked(mPresenter.isAllowedVibrate());
                break;
            case R.string.qx_systemsetting_dialsound:
                mSwitchSetting.setChecked(mPresenter.isAllowedDialTone());
                break;
            case R.string.qx_synaddressbook:
                // 未授权时开关显示为关闭
                if (ActivityCompat.checkSelfPermission(itemView.getContext(), Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    mSwitchSetting.setChecked(mPresenter.isAllowedSyncLocalContacts());
                } else {
                    mSwitchSetting.setChecked(false);
                }
                break;
            case R.string.sync_local_call_logs:
                mSwitchSetting.setChecked(mPresenter.isAllowedSyncLocalCallLogs());
                break;
            case R.string.qx_systemsettings_noticeshowmsgcontent:
                mSwitchSetting.setChecked(mPresenter.isShowMsgDigest());
                break;
            case R.string.auto_answer:
                mSwitchSetting.setChecked(mPresenter.isAllowedAutoAnswer());
                break;
            // For any other title the switch keeps whatever state it last had.
            default: // 没有显示开关
        }
        mSwitchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the item captured at bind time, so the setter matches the title this view
                // was last bound to.
                switch (customListItem.getTitleResId()) {
                    case R.string.system_settings_tip_ring:  // 消息铃声
                        mPresenter.setIsAllowedSound(isChecked);
                        break;
                    case R.string.system_settings_tip_vibrate: // 消息振动
                        mPresenter.setIsAllowedVibrate(isChecked);
                        break;
                    case R.string.qx_systemsetting_dialsound:   // 拨号音
                        mPresenter.setIsAllowedDialTone(isChecked);
                        break;
                    case R.string.qx_synaddressbook:   // 同步本地通讯录
                        // Turning the switch on without READ_CONTACTS leaves the stored flag
                        // unchanged and asks the host to show the permission request; turning it
                        // off needs no permission.
                        if (isChecked) {
                            if (ActivityCompat.checkSelfPermission(itemView.getContext(), Manifest.permission.READ_CONTACTS)
                                    == PackageManager.PERMISSION_GRANTED) {
                                mPresenter.setIsAllowedSyncLocalContacts(true);
                            } else {
                                mInface.showReadContactsPermissRequest();
                            }
                        } else {
                            mPresenter.setIsAllowedSyncLocalContacts(false);
                        }
                        break;
                    case R.string.sync_local_call_logs:     // 同步系统最近通话记录
                        // Toggling this row calls no presenter setter.
                        break;
                    case R.string.qx_systemsettings_noticeshowmsgcontent:  // 是否在通知栏显示文本信息
                        mPresenter.setIsShowMsgDigest(isChecked);
                        break;
                    case R.string.auto_answer:       // 开启自动接听完整服务
                        mPresenter.setIsAllowedAutoAnswer(isChecked);
                        break;
                    default: // 没有显示开关
                }
            }
        });
    }
}
