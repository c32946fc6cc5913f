/*
 * Settings row of jump type, carrying an item id and a title string resource.
 */
package com.jm.gzb.chatting.ui.adapter.setting.item;

public final class JumpListItem extends SimpleListItem {

    public JumpListItem(int itemId, int titleResId) {
        super(LIST_ITEM_TYPE_JUMP, itemId, titleResId);
    }
}
