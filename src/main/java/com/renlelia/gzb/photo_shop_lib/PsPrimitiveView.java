package com.renlelia.gzb.photo_shop_lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One drawable element of a layer (strokes, texts). It records whether it has been edited, and
 * can make a blank copy of itself.
 */
public abstract class PsPrimitiveView extends FrameLayout {

    private boolean mModified;

    public PsPrimitiveView(Context context) {
        super(context);
    }

    public PsPrimitiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PsPrimitiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PsPrimitiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setModifiedFlag(boolean modified) {
        mModified = modified;
    }

    public boolean isModified() {
        return mModified;
    }

    /** A blank view of the same kind and layout. */
    public abstract PsPrimitiveView copy();
}
