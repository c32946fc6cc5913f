/*
 * Skin settings row with a plain String title and a divider flag. The public constructor fixes
 * LIST_ITEM_TYPE_SKIN, and the protected one lets a subclass supply another type.
 */
package com.jm.gzb.settings.ui.adapter.item.systemsetting;

/**
 * 设置内几个item
 */

public class SysSettingSkinListItem extends SysSettingBaseListItem {

    public String mTitle;
    private boolean mWithDivider;

    public SysSettingSkinListItem(int itemId, String title, boolean withDivider) {
        this(LIST_ITEM_TYPE_SKIN, itemId, title, withDivider);
    }

    protected SysSettingSkinListItem(int type, int itemId, String title, boolean withDivider) {
        super(itemId, type);
        mTitle = title;
        mWithDivider = withDivider;
    }

    public boolean isWithDivider() {
        return mWithDivider;
    }
}
