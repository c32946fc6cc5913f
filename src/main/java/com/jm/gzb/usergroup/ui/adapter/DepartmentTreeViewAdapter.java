/*
 * Tree adapter for department nodes that passes its binders and nodes to the library adapter. It
 * adds one step to run after the data is set: mark the first visible node as clicked, then open it
 * or shut it. The toggle inserts or removes that node's children directly after it and notifies
 * the RecyclerView of exactly that range.
 */
package com.jm.gzb.usergroup.ui.adapter;

import com.jm.gzb.usergroup.ui.tree.UserGroupTreeNode;

import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 *
 *    功    能：组织节点adapter
 */
public class DepartmentTreeViewAdapter extends TreeViewAdapter {

    public DepartmentTreeViewAdapter(List<? extends TreeViewBinder> viewBinders) {
        super(viewBinders);
    }

    public DepartmentTreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        super(nodes, viewBinders);
    }

    /**
     * 默认展开第一个节点
     */
    public void expandFristNodeAfterInit() {
        // An empty tree has no node to select.
        if (getDisplayNodes().size() == 0)
            return;
        // Display nodes are cast to UserGroupTreeNode, so every node given to this adapter must be
        // of that type.
        UserGroupTreeNode selectedNode = (UserGroupTreeNode) getDisplayNodes().get(0);
        selectedNode.setClick(true);

        // The node stays marked as clicked even when it is a leaf or locked; only the expand step
        // is skipped.
        if (selectedNode.isLeaf()) {
            return;
        }
        if (selectedNode.isLocked()) {
            return;
        }
        boolean isExpand = selectedNode.isExpand();
        TreeNode firstNode = selectedNode;
        int fristNodePosition = getDisplayNodes().indexOf(firstNode);
        // Children go right after the first node: it sits at index 0, so they start at position 1.
        // addChildNodes and removeChildNodes return the child count, which becomes the notify
        // range.
        int positionStart = fristNodePosition + 1;

        if (!isExpand) {
            notifyItemRangeInserted(positionStart,
                    addChildNodes(selectedNode, positionStart));
        } else {
            notifyItemRangeRemoved(positionStart,
                    removeChildNodes(selectedNode, true));
        }
    }

}
