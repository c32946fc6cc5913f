/*
 * Binds department tree nodes into rows, showing each node's name and styling it by state. A node
 * flagged as clicked is drawn once as highlighted, then the flag is cleared so later rebinds draw
 * it plain; plain rows colour first-floor nodes differently from deeper ones. Colours come from
 * app resources or, when skinning is on, from SkinManager, and each ViewHolder registers its views
 * with the hosting context so skin changes can restyle them.
 */
package com.jm.gzb.company.ui.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.company.ui.tree.MyTreeNode;
import com.jm.gzb.company.ui.tree.bean.MyNode;
import com.jm.gzb.skin.IDynamicNewView;
import com.jm.gzb.skin.attr.base.DynamicAttr;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.system.GzbApplication;

import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class MyNodeBinder extends TreeViewBinder<MyNodeBinder.ViewHolder> {
    /**
     * Decides whether colours come from SkinManager and whether holders register for skin changes;
     * set once per binder instance.
     */
    private boolean mSkinAble = true;

    public MyNodeBinder(boolean skinAble) {
        mSkinAble = skinAble;
    }

    @Override
    public MyNodeBinder.ViewHolder provideViewHolder(View itemView) {
        return new MyNodeBinder.ViewHolder(itemView.getContext(), itemView, mSkinAble);
    }

    @Override
    public void bindView(MyNodeBinder.ViewHolder holder, int position, TreeNode node) {
        if (node.isExpand()) {
        }
        node.getContent();
        // The node content must be a MyNode; any other content type fails this cast.
        MyNode dirNode = (MyNode) node.getContent();
        holder.mTextGroupName.setText(dirNode.getName());
        node.isLeaf();

        // Nodes that are not MyTreeNode get only their name set and keep whatever style the
        // recycled row last had.
        if (node instanceof MyTreeNode) {
            if (((MyTreeNode) node).isClick()) {
                // Selected style: up to two lines, bold, selection text colour and sub background;
                // the click flag is cleared right after, so the highlight lasts for one bind only.
                holder.getTvName().setMaxLines(2);

                int textColor = GzbApplication.getContext().getResources().getColor(R.color.color_selectiontext);
                int subBgColor = GzbApplication.getContext().getResources().getColor(R.color.color_sub_bg);
                // Skin colours replace the resource defaults only when skinning is enabled.
                if (mSkinAble) {
                    textColor = SkinManager.getInstance().getColor(R.color.color_selectiontext);
                    subBgColor = SkinManager.getInstance().getColor(R.color.color_sub_bg);
                }
                holder.getTvName().setTextColor(textColor);


                TextPaint tp = holder.getTvName().getPaint();
                tp.setFakeBoldText(true);
                holder.getRootView().setBackgroundColor(subBgColor);
                ((MyTreeNode) node).setClick(false);
            } else {
                // The plain style resets every property the selected style changed, since rows are
                // recycled between nodes.
                holder.getTvName().setMaxLines(1);
                TextPaint tp = holder.getTvName().getPaint();
                tp.setFakeBoldText(false);

                int textColor = GzbApplication.getContext().getResources().getColor(R.color.color_maintext);
                int subTextColor = GzbApplication.getContext().getResources().getColor(R.color.color_subtext);
                int mainBgColor = GzbApplication.getContext().getResources().getColor(R.color.color_main_bg);
                if (mSkinAble) {
                    textColor = SkinManager.getInstance().getColor(R.color.color_maintext);
                    subTextColor = SkinManager.getInstance().getColor(R.color.color_subtext);
                    mainBgColor = SkinManager.getInstance().getColor(R.color.color_main_bg);
                }
                holder.getTvName().setTextColor(textColor);

                // Overrides the colour set just above: first-floor nodes use the main text colour,
                // nested nodes the sub text colour.
                if (((MyTreeNode) node).isFirstFloor()) {
                    holder.getTvName().setTextColor(textColor);
                } else {
                    holder.getTvName().setTextColor(subTextColor);
                }


                holder.getRootView().setBackgroundColor(mainBgColor);
            }
        }
        // Kept so getDepartmentNode can return the node bound to this row.
        holder.departmentNode = dirNode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.node_partment;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder implements IDynamicNewView {
        private View mRootView;
        private TextView mTextGroupName;
        private MyNode departmentNode;
        private IDynamicNewView mIDynamicNewView;

        public ViewHolder(Context context, View rootView, boolean skinAble) {
            super(rootView);
            this.mRootView = rootView;
            mTextGroupName = rootView.findViewById(R.id.textGroupName);

            // The context is the item view's; if it does not implement IDynamicNewView the
            // delegate stays null.
            try {
                mIDynamicNewView = (IDynamicNewView) context;
            } catch (ClassCastException e) {
                mIDynamicNewView = null;
            }

            // Skinning needs that delegate, since setUpSkin forwards through it.
            if (skinAble) {

                setUpSkin();
            }
        }

        public void setUpSkin() {
            // Registers the row background and the name colour so a skin change can restyle them.
            dynamicAddView(mRootView, "background", R.drawable.skin_selector_listview_item_bg_color);
            dynamicAddView(mTextGroupName, "textColor", R.color.color_maintext);
        }

        public TextView getTvName() {
            return mTextGroupName;
        }

        public View getRootView() {
            return mRootView;
        }

        public void setRootView(View rootView) {
            mRootView = rootView;
        }

        public MyNode getDepartmentNode() {
            return departmentNode;
        }

        @Override
        public final void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
            // With no delegate this overload throws a RuntimeException instead of forwarding.
            if (mIDynamicNewView == null) {
                throw new RuntimeException("IDynamicNewView should be implements !");
            }
            mIDynamicNewView.dynamicAddView(view, pDAttrs);
        }

        @Override
        public final void dynamicAddView(View view, String attrName, int... attrValueResId) {
            mIDynamicNewView.dynamicAddView(view, attrName, attrValueResId);
        }

        @Override
        public final void dynamicAddFontView(TextView textView) {
            mIDynamicNewView.dynamicAddFontView(textView);
        }
    }
}
