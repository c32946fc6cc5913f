package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Cover picture of a news message: as wide as its parent, its height a fixed ratio (9:16) of the
 * width.
 */
public class GzbFixRatioImageView extends AppCompatImageView {
    private static final float RATIO = 9f / 16f;

    public GzbFixRatioImageView(Context context) {
        super(context);
    }

    public GzbFixRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GzbFixRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width * RATIO);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
