/*
 * Extends the tree library's node with two flags that callers set and read: a click state and a
 * first-level marker. Both start false, and the node never changes them on its own.
 */
package com.jm.gzb.company.ui.tree;

import androidx.annotation.NonNull;

import tellh.com.recyclertreeview_lib.LayoutItemType;
import tellh.com.recyclertreeview_lib.TreeNode;

/**
 * 封装一个TreeNode类，记录点击状态及是否为第一层节点
 */

public class MyTreeNode<T extends LayoutItemType> extends TreeNode<T> {

    boolean isClick;
    boolean isFirstFloor;

    public MyTreeNode(@NonNull T content) {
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
