package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of page dots under a paged panel; the dot of the shown page is dark, the others light.
 */
public class GzbEmojiconIndicatorView extends LinearLayout {
    private static final int COLOR_SELECTED = Color.rgb(0x88, 0x88, 0x88);
    private static final int COLOR_NORMAL = Color.rgb(0xdd, 0xdd, 0xdd);
    private int selected;

    public GzbEmojiconIndicatorView(Context context) {
        this(context, null);
    }

    public GzbEmojiconIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Builds count dots with the first one selected. */
    public void init(int count) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        selected = 0;
        paint();
    }

    /** Rebuilds the dots when the page count changed, keeping the selection when it still fits. */
    public void updateIndicator(int count) {
        if (count == getChildCount()) {
            return;
        }
        int keep = selected;
        init(count);
        if (keep < count) {
            selectTo(keep);
        }
    }

    public void selectTo(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        selected = position;
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(d);
        }
    }
}
