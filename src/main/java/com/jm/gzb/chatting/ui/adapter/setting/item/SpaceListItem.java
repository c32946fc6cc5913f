/*
 * Settings row carrying only an id; the one-argument constructor tags it with the space type.
 */
package com.jm.gzb.chatting.ui.adapter.setting.item;

public final class SpaceListItem extends BaseSettingListItem {

    public SpaceListItem(int id) {
        this(id, LIST_ITEM_TYPE_SPACE);
    }

    public SpaceListItem(int id, int itemType) {
        super(id, itemType);
    }
}
