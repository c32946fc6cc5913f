/*
 * Blank spacer row. The one-argument constructor uses LIST_ITEM_TYPE_SPACE, and the other accepts
 * any type value.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.item;

/**
 * 列表项行数据：空白项
 */
public final class SpaceListItem extends BaseSettingListItem {
    public SpaceListItem(int itemId) {
        this(itemId, LIST_ITEM_TYPE_SPACE);
    }

    public SpaceListItem(int itemId, int spaceType) {
        super(itemId, spaceType);
    }
}
