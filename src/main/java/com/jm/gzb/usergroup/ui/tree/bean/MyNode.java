package com.jm.gzb.usergroup.ui.tree.bean;

import com.jm.gzb.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * Content of a row in the user group tree: an id and the name shown, in the node_partment layout
 * that UserGroupNodeBinder binds.
 */
public abstract class MyNode implements LayoutItemType {

    public abstract String getId();

    public abstract String getName();

    @Override
    public int getLayoutId() {
        return R.layout.node_partment;
    }
}
