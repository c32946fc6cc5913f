/*
 * Row with a string-resource title. The two-argument constructor gives LIST_ITEM_TYPE_SIMPLE. The
 * three-argument one, used by the edit, exit, jump and switch rows, takes the type first. The item
 * id is kept both in the base class and in mId.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.item;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

/**
 * 列表项行数据：普通列表项
 */
public class SimpleListItem extends BaseSettingListItem {
    @IdRes
    private int mId;

    @StringRes
    private int mTitleResId;

    public SimpleListItem(int itemId, @StringRes int resId) {
        this(LIST_ITEM_TYPE_SIMPLE, itemId, resId);
    }

    public SimpleListItem(int listItemType, int itemId, @StringRes int resId) {
        super(itemId, listItemType);
        mId = itemId;
        mTitleResId = resId;
    }

    public int getId() {
        return mId;
    }

    @StringRes
    public int getTitleResId() {
        return mTitleResId;
    }
}
