/*
 * Settings row whose title is a string resource id. The two-argument constructor defaults the type
 * to simple, while subclasses pass their own type first.
 */
package com.jm.gzb.chatting.ui.adapter.setting.item;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

public class SimpleListItem extends BaseSettingListItem {

    @IdRes
    private int mId;

    @StringRes
    private int mTitleResId;

    public SimpleListItem(int itemId, int titleResId) {
        this(LIST_ITEM_TYPE_SIMPLE, itemId, titleResId);
    }

    public SimpleListItem(int itemType, int itemId, int titleResId) {
        super(itemId, itemType);
        // Holds the same value as the base item id; getId returns it.
        mId = itemId;
        mTitleResId = titleResId;
    }

    public int getId() {
        return mId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

}
