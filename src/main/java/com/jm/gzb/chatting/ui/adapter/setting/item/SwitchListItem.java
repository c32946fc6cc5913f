/*
 * Settings row of switch type, with an item id and a title string resource.
 */
package com.jm.gzb.chatting.ui.adapter.setting.item;

public final class SwitchListItem extends SimpleListItem {

    public SwitchListItem(int itemId, int titleResId) {
        super(LIST_ITEM_TYPE_SWITCH, itemId, titleResId);
    }
}
