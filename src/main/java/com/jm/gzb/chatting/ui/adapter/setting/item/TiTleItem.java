/*
 * Title row of the settings list, read by TiTleViewHolder through getTitleResId. The two-argument
 * constructor sets the title type, and the id is kept both here and in the base.
 */
package com.jm.gzb.chatting.ui.adapter.setting.item;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

public class TiTleItem extends BaseSettingListItem {

    @IdRes
    private int mId;

    @StringRes
    private int mTitleResId;

    public TiTleItem(int itemId, int titleResId) {
        this(ITEM_TYPE_TITLE, itemId, titleResId);
    }

    public TiTleItem(int itemType, int itemId, int titleResId) {
        super(itemId, itemType);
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
