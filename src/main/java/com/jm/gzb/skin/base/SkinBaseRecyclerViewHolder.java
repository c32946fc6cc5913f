package com.jm.gzb.skin.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.skin.IDynamicNewView;
import com.jm.gzb.skin.attr.base.DynamicAttr;

import java.util.List;

/**
 * View holder whose skinned views are registered with the activity that hosts the item view.
 * T is the item type given to onBindViewHolder.
 */
public class SkinBaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder implements IDynamicNewView {
    protected Context mContext;
    protected boolean mSkinAble = true;
    private IDynamicNewView mIDynamicNewView;

    public SkinBaseRecyclerViewHolder(View itemView) {
        this(itemView, true);
    }

    /** skinAble false: the holder's views keep their layout look (registrations are ignored). */
    public SkinBaseRecyclerViewHolder(View itemView, boolean skinAble) {
        super(itemView);
        mContext = itemView.getContext();
        mSkinAble = skinAble;
        mIDynamicNewView = findHost(mContext);
    }

    private static IDynamicNewView findHost(Context context) {
        while (context != null) {
            if (context instanceof IDynamicNewView) {
                return (IDynamicNewView) context;
            }
            if (context instanceof android.content.ContextWrapper) {
                Context base = ((android.content.ContextWrapper) context).getBaseContext();
                if (base == context) {
                    break;
                }
                context = base;
            } else {
                break;
            }
        }
        return null;
    }

    /** Registers the holder's skinned views; subclasses call it from their constructor. */
    public void setUpSkin() {
    }

    public void onBindViewHolder(T data, int position) {
    }

    public void onViewRecycled() {
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if (mSkinAble && mIDynamicNewView != null) {
            mIDynamicNewView.dynamicAddView(view, pDAttrs);
        }
    }

    @Override
    public void dynamicAddView(View view, String attrName, int... attrValueResId) {
        if (mSkinAble && mIDynamicNewView != null) {
            mIDynamicNewView.dynamicAddView(view, attrName, attrValueResId);
        }
    }

    @Override
    public void dynamicAddFontView(TextView textView) {
        if (mIDynamicNewView != null) {
            mIDynamicNewView.dynamicAddFontView(textView);
        }
    }
}
