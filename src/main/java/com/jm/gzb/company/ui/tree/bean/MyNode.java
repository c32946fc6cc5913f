package com.jm.gzb.company.ui.tree.bean;

import com.jm.gzb.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * Content of a row in the department tree: an id and the name shown. All rows use the
 * node_partment layout, which MyNodeBinder binds.
 */
public abstract class MyNode implements LayoutItemType {

    public abstract String getId();

    public abstract String getName();

    @Override
    public int getLayoutId() {
        return R.layout.node_partment;
    }
}
