/*
 * Simple item typed LIST_ITEM_TYPE_UPGRATE; the factory's createViewHolder has no case for this
 * type and throws.
 */
package com.jm.gzb.settings.ui.adapter.item.systemsetting;

import androidx.annotation.StringRes;

public class SysSettingUpgrateListItem extends SysSettingSimpleListItem {

    public SysSettingUpgrateListItem(int itemId, @StringRes int titleResId, boolean withDivider) {
        super(LIST_ITEM_TYPE_UPGRATE, itemId, titleResId, withDivider);
    }
}
