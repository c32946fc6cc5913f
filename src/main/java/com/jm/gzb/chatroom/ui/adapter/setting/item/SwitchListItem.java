/*
 * Titled toggle row: a SimpleListItem whose type is always LIST_ITEM_TYPE_SWITCH.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.item;

import androidx.annotation.StringRes;

/**
 * 列表项行数据：开关项
 */
public final class SwitchListItem extends SimpleListItem {
    public SwitchListItem(int itemId, @StringRes int resId) {
        super(LIST_ITEM_TYPE_SWITCH, itemId, resId);
    }
}
