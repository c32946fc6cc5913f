/*
 * Grid row that stores its id both as the base item id and in mId, so getId and getItemId always
 * agree. The type defaults to LIST_ITEM_TYPE_GRID.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.item;

/**
 * 列表项行数据：网格
 */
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
