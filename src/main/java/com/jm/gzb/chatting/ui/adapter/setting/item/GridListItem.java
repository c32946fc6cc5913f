/*
 * Grid-type settings row whose id is kept both in the base and in mId. Note that the two-argument
 * constructor takes the type first.
 */
package com.jm.gzb.chatting.ui.adapter.setting.item;

public final class GridListItem extends BaseSettingListItem {

    private int mId;

    public GridListItem(int id) {
        this(LIST_ITEM_TYPE_GRID, id);
    }

    public GridListItem(int itemType, int id) {
        super(id, itemType);
        mId = id;
    }

    public int getId() {
        return mId;
    }

}
