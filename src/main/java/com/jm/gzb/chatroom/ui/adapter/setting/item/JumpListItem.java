/*
 * Titled jump row: a SimpleListItem whose type is always LIST_ITEM_TYPE_JUMP.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.item;

import androidx.annotation.StringRes;

/**
 * 列表项行数据：跳转项
 */
public final class JumpListItem extends SimpleListItem {
    public JumpListItem(int itemId, @StringRes int resId) {
        super(LIST_ITEM_TYPE_JUMP, itemId, resId);
    }
}
