/*
 * Holds a group name and its child items for grouped lists. The constructor copies the given
 * children into its own LinkedList, so later changes to the caller's list do not affect the group.
 * Null or empty input yields an empty list, so getChildrenDataItems never returns null. add
 * appends a child and returns this for chaining.
 */
package com.jm.gzb.chatroom.ui.adapter;

import java.util.LinkedList;
import java.util.List;

public class GroupItemData<CHILD_ITEM_DATA> {
    /**
     * 多个选项为一组的组名称
     */
    private CharSequence mGroupName;
    /**
     * 一组选项
     */
    private List<CHILD_ITEM_DATA> mChildrenDataItems;

    /**
     * @param groupName
     * @param childItemDatas 可以为null或空列表
     */
    public GroupItemData(CharSequence groupName, List<CHILD_ITEM_DATA> childItemDatas) {
        mGroupName = groupName;
        if (childItemDatas != null && !childItemDatas.isEmpty()) {
            mChildrenDataItems = new LinkedList<CHILD_ITEM_DATA>(childItemDatas);
        } else {
            mChildrenDataItems = new LinkedList<CHILD_ITEM_DATA>();
        }
    }

    public List<CHILD_ITEM_DATA> getChildrenDataItems() {
        return mChildrenDataItems;
    }

    public CharSequence getGroupName() {
        return mGroupName;
    }

    public GroupItemData<CHILD_ITEM_DATA> add(CHILD_ITEM_DATA childDataItem) {
        mChildrenDataItems.add(childDataItem);
        return this;
    }
}
