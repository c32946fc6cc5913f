// Stand-in for the RecyclerTreeView library (tellh, jitpack), which is not served: a tree node's
// content names the layout of its row.
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
