/*
 * Row that draws a divider. The one-argument constructor uses LIST_ITEM_TYPE_DIVIDER, and the
 * other accepts any type value.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.item;

/**
 * 列表项行数据：间隔分割线
 */
public final class DividerListItem extends BaseSettingListItem {
    public DividerListItem(int itemId) {
        this(itemId, LIST_ITEM_TYPE_DIVIDER);
    }

    public DividerListItem(int itemId, int dividerType) {
        super(itemId, dividerType);
    }
}
