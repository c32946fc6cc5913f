/*
 * Tree adapter for the department list that adds one step after setup: it marks the first visible
 * node as selected and toggles that node's children open or closed, inserting or removing the
 * matching rows.
 */
package com.jm.gzb.company.ui.adapter;

import com.jm.gzb.company.ui.tree.MyTreeNode;

import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class DepartmentTreeViewAdapter extends TreeViewAdapter {
    public DepartmentTreeViewAdapter(List<? extends TreeViewBinder> viewBinders) {
        super(viewBinders);
    }

    public DepartmentTreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        super(nodes, viewBinders);
    }

    /**
     * Displayed nodes must be MyTreeNode for the cast. Leaf or locked nodes stay marked as clicked
     * but are not toggled. Example: a collapsed first node at index 0 with three children gets
     * positionStart 1, so rows 1 to 3 are inserted.
     */
    public void expandFristNodeAfterInit() {
        if (getDisplayNodes().size() == 0) {
            return;
        }
        MyTreeNode selectedNode = (MyTreeNode) getDisplayNodes().get(0);
        selectedNode.setClick(true);
        if (selectedNode.isLeaf()) return;
        if (selectedNode.isLocked()) return;
        boolean isExpand = selectedNode.isExpand();
        int positionStart = getDisplayNodes().indexOf(selectedNode) + 1;
        if (!isExpand) {
            notifyItemRangeInserted(positionStart, addChildNodes(selectedNode, positionStart));
        } else {
            notifyItemRangeRemoved(positionStart, removeChildNodes(selectedNode, true));
        }
    }
}
