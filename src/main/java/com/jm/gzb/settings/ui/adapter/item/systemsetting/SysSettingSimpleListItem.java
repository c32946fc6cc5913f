/*
 * Base for rows titled by a string resource, holding that resource id and a divider flag. The
 * public constructor uses LIST_ITEM_TYPE_SIMPLE, while subclasses pick their own type through the
 * protected one.
 */
package com.jm.gzb.settings.ui.adapter.item.systemsetting;

import androidx.annotation.StringRes;

/**
 * 设置内几个item
 */

public class SysSettingSimpleListItem extends SysSettingBaseListItem {

    private boolean mWithDivider;
    @StringRes
    private int mTitleResId;

    public SysSettingSimpleListItem(int itemId, @StringRes int titleResId, boolean withDivider) {
        this(LIST_ITEM_TYPE_SIMPLE, itemId, titleResId, withDivider);
    }

    protected SysSettingSimpleListItem(int type, int itemId, @StringRes int titleResId, boolean withDivider) {
        super(itemId, type);
        mTitleResId = titleResId;
        mWithDivider = withDivider;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public boolean isWithDivider() {
        return mWithDivider;
    }
}
