package com.jm.gzb.company.ui.tree.bean;

import com.jm.gzb.select.bean.CustomSelectableItemGroup;

/**
 * A group of a custom selectable table, shown as a department row.
 */
public class CustomSelectableItemGroupNode extends MyNode {

    private final String mItemId;
    private final CustomSelectableItemGroup mGroup;

    public CustomSelectableItemGroupNode(String itemId, CustomSelectableItemGroup group) {
        mItemId = itemId;
        mGroup = group;
    }

    public String getItemId() {
        return mItemId;
    }

    public CustomSelectableItemGroup getGroup() {
        return mGroup;
    }

    @Override
    public String getId() {
        return mGroup.getId();
    }

    @Override
    public String getName() {
        return mGroup.getName();
    }
}
