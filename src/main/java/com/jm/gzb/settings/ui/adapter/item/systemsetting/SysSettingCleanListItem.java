/*
 * Settings row for the clean entry, carrying a title, a sub-text and a size as strings, plus a
 * divider flag. Its type is LIST_ITEM_TYPE_CLEAN unless a subclass passes another type through the
 * protected constructor.
 */
package com.jm.gzb.settings.ui.adapter.item.systemsetting;

/**
 * 设置内几个item
 */

public class SysSettingCleanListItem extends SysSettingBaseListItem {

    public String mTitle;
    public String mSubText;
    public String mFileSize;
    private boolean mWithDivider;

    public SysSettingCleanListItem(int itemId, String title, String subText, String fileSize, boolean withDivider) {
        this(LIST_ITEM_TYPE_CLEAN, itemId, title, subText, fileSize, withDivider);
    }

    protected SysSettingCleanListItem(int type, int itemId, String title, String subText, String fileSize, boolean withDivider) {
        super(itemId, type);
        mTitle = title;
        mSubText = subText;
        mFileSize = fileSize;
        mWithDivider = withDivider;
    }

    public boolean isWithDivider() {
        return mWithDivider;
    }
}
