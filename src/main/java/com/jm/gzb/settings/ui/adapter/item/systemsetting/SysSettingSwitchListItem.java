/*
 * Simple item typed LIST_ITEM_TYPE_SWITCH, which createViewHolder maps to the switch layout and
 * SysSettingSwitchViewHolder.
 */
package com.jm.gzb.settings.ui.adapter.item.systemsetting;

import androidx.annotation.StringRes;

public class SysSettingSwitchListItem extends SysSettingSimpleListItem {

    public SysSettingSwitchListItem(int itemId, @StringRes int titleResId, boolean withDivider) {
        super(LIST_ITEM_TYPE_SWITCH, itemId, titleResId, withDivider);
    }
}
