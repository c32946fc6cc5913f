/*
 * Holds what every settings row shares: a caller-chosen id and a type code from the LIST_ITEM_TYPE
 * constants, which the factory's createViewHolder switches on to choose a layout and holder.
 */
package com.jm.gzb.settings.ui.adapter.item.systemsetting;

public class SysSettingBaseListItem {

    public static final int LIST_ITEM_TYPE_SIMPLE = 0;
    public static final int LIST_ITEM_TYPE_SWITCH = 1;
    public static final int LIST_ITEM_TYPE_UPGRATE = 2;
    public static final int LIST_ITEM_TYPE_TEXT = 3;
    public static final int LIST_ITEM_TYPE_EXIT = 4;
    public static final int LIST_ITEM_TYPE_HEADER = 5;
    public static final int LIST_ITEM_TYPE_SEPARATE = 6;//分割线
    public static final int LIST_ITEM_TYPE_SKIN = 7;//皮肤
    public static final int LIST_ITEM_TYPE_CLEAN = 8;//清理

    /**
     * This initializer is always overwritten by the constructor, which is the only one.
     */
    private int mItemType = LIST_ITEM_TYPE_SIMPLE;
    private int mItemId;

    public SysSettingBaseListItem(int itemId, int type) {
        mItemId = itemId;
        mItemType = type;
    }

    public int getItemId() {
        return mItemId;
    }

    public int getItemType() {
        return mItemType;
    }
}
