/*
 * Holds the header row of the system settings list. The constructor looks up the version text
 * view, and binding changes nothing, so the row keeps the look of its inflated layout.
 */
package com.jm.gzb.settings.ui.adapter.holder.systemsetting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.settings.presenter.SysSettingPresenter;
import com.jm.gzb.settings.ui.adapter.SysSettingListAdapter;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingHeaderListItem;

public class SysSettingHeaderViewHolder<LISTITEM extends SysSettingHeaderListItem> extends SysSettingBaseViewHolder<LISTITEM> {
    /**
     * 版本号
     */
    private TextView mTextVersion;

    public SysSettingHeaderViewHolder(Context context, SysSettingPresenter presenter, BaseViewHolderInterface baseViewHolderInterface, View itemView) {
        super(context, presenter, baseViewHolderInterface, itemView);

        mTextVersion = (TextView) itemView.findViewById(R.id.textVersion);
    }

    @Override
    public void onBindViewHolder(SysSettingHeaderListItem customListItem, int position, SysSettingListAdapter outterAdapter) {
    }
}
