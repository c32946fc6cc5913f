/*
 * Abstract RecyclerView adapter base holding a Context and a skin flag that subclasses read, for
 * example when building their view holders.
 */
package com.jm.gzb.select.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public abstract  class BaseSelectAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public boolean mSkinAble = true;
    Context mContext;

    public BaseSelectAdapter(Context context, boolean skinAble) {
        mContext = context;
        mSkinAble = skinAble;
    }
}
