package com.jm.gzb.usergroup.ui.tree;

import androidx.annotation.NonNull;

import tellh.com.recyclertreeview_lib.LayoutItemType;
import tellh.com.recyclertreeview_lib.TreeNode;

/**
 * Tree node that adds two view flags to the library node, a click state and a first-floor marker.
 * Both start as false until a setter is called.
 */
public class UserGroupTreeNode<T extends LayoutItemType> extends TreeNode<T> {

    boolean isClick;
    boolean isFirstFloor;

    /**
     * Creates a node holding the data which is supposed to be displayed.
     *
     * @param content the data which supposed to be displayed.
     */
    public UserGroupTreeNode(@NonNull T content) {
        super(content);
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isClick() {
        return isClick;
    }

    public boolean isFirstFloor() {
        return isFirstFloor;
    }

    public void setFirstFloor(boolean firstFloor) {
        isFirstFloor = firstFloor;
    }
}
