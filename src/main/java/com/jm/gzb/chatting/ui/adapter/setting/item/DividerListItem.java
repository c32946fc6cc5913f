/*
 * Settings row that holds no data of its own; the one-argument constructor tags it with the
 * divider type.
 */
package com.jm.gzb.chatting.ui.adapter.setting.item;

public final class DividerListItem extends BaseSettingListItem {

    public DividerListItem(int id){
        this(id, LIST_ITEM_TYPE_DIVIDER);
    }

    public DividerListItem(int id, int itemType){
        super(id, itemType);
    }
}
