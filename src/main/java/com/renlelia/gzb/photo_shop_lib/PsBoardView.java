package com.renlelia.gzb.photo_shop_lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The drawing board laid over the photo. It stacks its layers, each filling the board.
 */
public class PsBoardView extends FrameLayout {

    public PsBoardView(Context context) {
        super(context);
    }

    public PsBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PsBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PsBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Adds a layer on top of the existing ones. */
    public void addLayer(PsLayerView layer) {
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
