/*
 * Simple item typed LIST_ITEM_TYPE_TEXT; the factory's createViewHolder has no case for this type
 * and throws.
 */
package com.jm.gzb.settings.ui.adapter.item.systemsetting;

import androidx.annotation.StringRes;

public class SysSettingTextListItem extends SysSettingSimpleListItem {

    public SysSettingTextListItem(int itemId, @StringRes int titleResId, boolean withDivider) {
        super(LIST_ITEM_TYPE_TEXT, itemId, titleResId, withDivider);
    }
}
