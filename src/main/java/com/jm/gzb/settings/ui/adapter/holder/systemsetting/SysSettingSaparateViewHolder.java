/*
 * Holds a separator row of the system settings list; it has no views of its own and binding does
 * nothing, so the row keeps the look of its inflated layout.
 */
package com.jm.gzb.settings.ui.adapter.holder.systemsetting;

import android.content.Context;
import android.view.View;

import com.jm.gzb.settings.presenter.SysSettingPresenter;
import com.jm.gzb.settings.ui.adapter.SysSettingListAdapter;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingSapatareListItem;

public class SysSettingSaparateViewHolder<LISTITEM extends SysSettingSapatareListItem> extends SysSettingBaseViewHolder<LISTITEM> {
    public SysSettingSaparateViewHolder(Context context, SysSettingPresenter presenter, BaseViewHolderInterface baseViewHolderInterface, View itemView) {
        super(context, presenter, baseViewHolderInterface, itemView);
    }

    @Override
    public void onBindViewHolder(SysSettingSapatareListItem customListItem, int position, SysSettingListAdapter outterAdapter) {

    }
}
