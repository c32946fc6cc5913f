/*
 * Titled exit row: a SimpleListItem whose type is always LIST_ITEM_TYPE_EXIT.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.item;

import androidx.annotation.StringRes;

/**
 * 列表项行数据：退出项
 */
public final class ExitListItem extends SimpleListItem {

    public ExitListItem(int itemId, @StringRes int resId) {
        super(LIST_ITEM_TYPE_EXIT, itemId, resId);
    }
}
