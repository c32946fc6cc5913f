/*
 * Binds user-group tree nodes to rows of a RecyclerView tree view. Each row shows the MyNode name.
 * A UserGroupTreeNode whose click flag is set is drawn highlighted once, and the flag is then
 * cleared, so the next bind draws it normally. Colors come from SkinManager when skinning is on
 * and from resources otherwise. The ViewHolder forwards skin registration to its Context, which
 * has to implement IDynamicNewView for skinned rows.
 */
package com.jm.gzb.usergroup.ui.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.skin.IDynamicNewView;
import com.jm.gzb.skin.attr.base.DynamicAttr;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.usergroup.ui.tree.UserGroupTreeNode;
import com.jm.gzb.usergroup.ui.tree.bean.MyNode;

import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class UserGroupNodeBinder extends TreeViewBinder<UserGroupNodeBinder.ViewHolder> {

    private Context mContext;

    private boolean mSkinAble = true;

    public UserGroupNodeBinder(Context context, boolean isSkinable) {
        this.mContext = context;
        this.mSkinAble = isSkinable;
    }

    @Override
    public UserGroupNodeBinder.ViewHolder provideViewHolder(View itemView) {
        return new UserGroupNodeBinder.ViewHolder(itemView.getContext(), itemView, mSkinAble);
    }

    @Override
    public void bindView(UserGroupNodeBinder.ViewHolder holder, int position, TreeNode node) {
        if (node.isExpand()) {
        }
        node.getContent();
        // Every node's content must be a MyNode, or the cast throws ClassCastException.
        MyNode dirNode = (MyNode) node.getContent();
        holder.mTextGroupName.setText(dirNode.getName());
        node.isLeaf();

        if (node instanceof UserGroupTreeNode) {
            // Clicked state: up to two lines, bold text, selection text color and sub background.
            // The click flag is reset right after, so only one bind shows the highlight.
            if (((UserGroupTreeNode) node).isClick()) {
                //点击
                holder.getTvName().setMaxLines(2);

                int selectionTextColor = mContext.getResources().getColor(R.color.color_selectiontext);
                int subBgColor = mContext.getResources().getColor(R.color.color_sub_bg);

                // The skin colors replace the resource colors read just above.
                if (mSkinAble) {
                    selectionTextColor = SkinManager.getInstance().getColor(R.color.color_selectiontext);
                    subBgColor = SkinManager.getInstance().getColor(R.color.color_sub_bg);
                }

                holder.getTvName().setTextColor(selectionTextColor);
                TextPaint tp = holder.getTvName().getPaint();
                tp.setFakeBoldText(true);
                holder.getRootView().setBackgroundColor(subBgColor);
                ((UserGroupTreeNode) node).setClick(false);
            } else {
                //未点击
                holder.getTvName().setMaxLines(1);
                TextPaint tp = holder.getTvName().getPaint();
                tp.setFakeBoldText(false);

                int mainTextColor = mContext.getResources().getColor(R.color.color_maintext);
                int subTextColor = mContext.getResources().getColor(R.color.color_subtext);
                int mainBgColor = mContext.getResources().getColor(R.color.color_main_bg);

                if (mSkinAble) {
                    mainTextColor = SkinManager.getInstance().getColor(R.color.color_maintext);
                    subTextColor = SkinManager.getInstance().getColor(R.color.color_subtext);
                    mainBgColor = SkinManager.getInstance().getColor(R.color.color_main_bg);
                }

                holder.getTvName().setTextColor(mainTextColor);
                // Top-level nodes use the main text color and deeper nodes use the sub text color,
                // which replaces the color set on the line above.
                if (((UserGroupTreeNode) node).isFirstFloor()) {
                    holder.getTvName().setTextColor(mainTextColor);
                } else {
                    holder.getTvName().setTextColor(subTextColor);
                }
                holder.getRootView().setBackgroundColor(mainBgColor);
            }
        }
        // Kept so getDepartmentNode returns the node this row currently shows.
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

        /**
         * If the context does not implement IDynamicNewView, the field is null, and setUpSkin with
         * skinning on then fails in the String overload of dynamicAddView.
         */
        public ViewHolder(Context context, View rootView, boolean isSkinable) {
            super(rootView);
            this.mRootView = rootView;
            this.mTextGroupName = (TextView) rootView.findViewById(R.id.textGroupName);

            try {
                mIDynamicNewView = (IDynamicNewView) context;
            } catch (ClassCastException e) {
                mIDynamicNewView = null;
            }

            if (isSkinable) {
                setUpSkin();
            }
        }

        public void setUpSkin() {
            dynamicAddView(mRootView, "background", R.drawable.skin_selector_listview_item_bg_color);
            dynamicAddView(mTextGroupName, "textColor", R.color.color_maintext);
        }

        public TextView getTvName() {
            return mTextGroupName;
        }

        public View getRootView() {
            return mRootView;
        }

        public void setRootView(View mRootView) {
            this.mRootView = mRootView;
        }

        public MyNode getDepartmentNode() {
            return departmentNode;
        }

        @Override
        public final void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
            // Only this overload checks for null and throws a RuntimeException. The other two call
            // the delegate directly.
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
