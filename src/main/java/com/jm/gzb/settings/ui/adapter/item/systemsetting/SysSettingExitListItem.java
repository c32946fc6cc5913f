/*
 * Simple item whose only difference is the type LIST_ITEM_TYPE_EXIT, which routes it to the exit
 * holder.
 */
package com.jm.gzb.settings.ui.adapter.item.systemsetting;

import androidx.annotation.StringRes;

public class SysSettingExitListItem extends SysSettingSimpleListItem{

    public SysSettingExitListItem(int itemId, @StringRes int titleResId, boolean withDivider) {
        super(LIST_ITEM_TYPE_EXIT, itemId, titleResId, withDivider);
    }
}
