package com.jm.gzb.skin.base;

import android.content.Context;
import android.widget.BaseAdapter;

/** ListView adapter whose holders (VH) register their skinned views with the host activity. */
public abstract class SkinBaseAdapter<VH> extends BaseAdapter {
    protected Context mContext;

    public SkinBaseAdapter(Context context) {
        mContext = context;
    }
}
