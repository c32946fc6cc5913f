/*
 * Titled text-edit row: a SimpleListItem whose type is always LIST_ITEM_TYPE_EDIT.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.item;

import androidx.annotation.StringRes;

/**
 * 列表项行数据：文本编辑项
 */
public final class EditListItem extends SimpleListItem {
    public EditListItem(int itemId, @StringRes int resId) {
        super(LIST_ITEM_TYPE_EDIT, itemId, resId);
    }
}
