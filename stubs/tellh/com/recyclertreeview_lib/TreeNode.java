// Stand-in for the RecyclerTreeView library (tellh, jitpack), which is not served: a node of the
// tree shown by TreeViewAdapter, holding its content, its children and whether it is expanded.
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItemType> {

    private final T content;
    private TreeNode parent;
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;
    private boolean isLocked;
    private int height = 0;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode addChild(TreeNode node) {
        childList.add(node);
        node.parent = this;
        node.setHeight(height + 1);
        return this;
    }

    private void setHeight(int h) {
        height = h;
        for (TreeNode child : childList) {
            child.setHeight(h + 1);
        }
    }

    public int getHeight() {
        return height;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void expand() {
        isExpand = true;
    }

    public void collapse() {
        isExpand = false;
    }

    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void lock() {
        isLocked = true;
    }

    public void unlock() {
        isLocked = false;
    }
}
