/*
 * Base holder for child rows of the edit-profile expandable list. It looks up the shared baseItem
 * and divider views, keeps the interaction listener, and forwards skin registration to the hosting
 * Context when that Context implements IDynamicNewView. The static factory either returns the
 * holder already stored in a view's tag, or inflates a layout for the given child view type,
 * builds the matching subclass and stores it in the tag. Subclasses fill their views in
 * onBindViewHolder.
 */
package com.jm.gzb.contact.adapter.holder.editprofile.child;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.EditProfileExpandableListAdapter;
import com.jm.gzb.contact.adapter.holder.HolderConst;
import com.jm.gzb.skin.IDynamicNewView;
import com.jm.gzb.skin.attr.base.DynamicAttr;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;

import java.util.List;

/**
 * 所有ChildHolder中都有
 * （1）divider，用来控制分割线的显示和隐藏
 * 所有ChildHolder中很多有
 * （1）baseItem，用来设置背景色，分割线的隐藏
 */
public abstract class ChildBaseViewHolder
        implements IDynamicNewView {

    protected final Context mContext;
    protected final View mView;
    // ######################################
    // View
    public View baseItem;
    public View divider;
    // ######################################
    // Listener
    protected final EditProfileExpandableListAdapter.IEditProfileInteractListener mListener;
    /**
     * Null when the Context does not implement IDynamicNewView; only the list-based dynamicAddView
     * checks for null and throws.
     */
    private IDynamicNewView mIDynamicNewView;


    public View getRootView() {
        return mView;
    }

    public ChildBaseViewHolder(Context context, View itemView, EditProfileExpandableListAdapter.IEditProfileInteractListener listener) {
        mContext = context;
        mView = itemView;
        mListener = listener;
        baseItem = itemView.findViewById(R.id.baseItem);
        divider = itemView.findViewById(R.id.divider);
        // A failed cast is caught here, so a Context without skin support leaves the delegate null
        // instead of failing construction.
        try {
            mIDynamicNewView = (IDynamicNewView) context;
        } catch (ClassCastException cce) {
            mIDynamicNewView = null;
        }
    }


    public static ChildBaseViewHolder onCreateViewHolder(final Context context, View convertView, int cvt, EditProfileExpandableListAdapter.IEditProfileInteractListener listener) {
        ChildBaseViewHolder holder = null;
        // A recycled view that already carries a holder in its tag is reused as is, so
        // findViewById and setUpSkin run once per inflated view rather than on every bind.
        if (convertView != null && convertView.getTag() instanceof ChildBaseViewHolder) {
            return (ChildBaseViewHolder) convertView.getTag();
        }
        // CVT_EXTATTR inflates setting_item_a and CVT_AVATAR inflates setting_item_b; callers
        // reach the new view through holder.getRootView().
        switch (cvt) {
            case HolderConst.CVT_EXTATTR:
                convertView = LayoutInflater.from(context).inflate(R.layout.setting_item_a, null);
                holder = new ExtAttrViewHolder(context, convertView, listener);
                break;
            case HolderConst.CVT_AVATAR:
                convertView = LayoutInflater.from(context).inflate(R.layout.setting_item_b, null);
                holder = new AvatarViewHolder(context, convertView, listener);
                break;
        }
        convertView.setTag(holder);
        return holder;
    }

    public abstract void onBindViewHolder(VCardAttribute vCardAttribute);

    public abstract void setUpSkin();

    /**
     * Fallbacks used when an attribute's meta has no display name or category; ExtAttrViewHolder
     * overrides both with values chosen per attribute id.
     */
    public String getDefaultDN(String id) {
        return "";
    }

    public String getDefaultCategory(String id) {
        return "normal";
    }


    @Override
    public final void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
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
