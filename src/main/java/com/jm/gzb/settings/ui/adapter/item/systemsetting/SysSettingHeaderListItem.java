/*
 * Simple item typed LIST_ITEM_TYPE_HEADER, whose divider flag is always false.
 */
package com.jm.gzb.settings.ui.adapter.item.systemsetting;

import androidx.annotation.StringRes;

public class SysSettingHeaderListItem extends SysSettingSimpleListItem {

    public SysSettingHeaderListItem(int itemId, @StringRes int titleResId) {
        super(LIST_ITEM_TYPE_HEADER, itemId, titleResId, false);
    }
}
