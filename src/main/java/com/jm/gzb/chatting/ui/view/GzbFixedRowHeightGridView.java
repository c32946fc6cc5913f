/*
 * A GridView that splits its current height evenly among a requested number of rows and passes
 * that row height to an adapter implementing ISetItemHeightAbleListAdapter, so a fixed count of
 * rows fills the view. While attached to a window it listens for global layouts and recomputes the
 * height after each one. The column and row counts come from styled attributes, defaulting to 4
 * and 2.
 */
package com.jm.gzb.chatting.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.jm.gzb.R;
import com.jm.gzb.utils.AndroidVersion;

//固定行高
public class GzbFixedRowHeightGridView extends GridView implements ViewTreeObserver.OnGlobalLayoutListener {

    public static interface ISetItemHeightAbleListAdapter extends ListAdapter {
        public void setItemHeight(int itemHeight);
    }

    /**
     * The row count used as the divisor when the row height is computed in onGlobalLayout.
     */
    private int mRequestedNumRows;

    public GzbFixedRowHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public GzbFixedRowHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GzbFixedRowHeightGridView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GzbFixedRowHeightGridView);
        // The styleable reads index 0 as the column count and index 1 as the row count, falling
        // back to 4 and 2 when they are absent.
        final int numColumns = ta.getInt(0, 4);
        final int numRows = ta.getInt(1, 2);
        ta.recycle();

        setNumColumns(numColumns);
        // Columns stretch to share the full width, so only the row height needs computing here.
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER_VERTICAL);

        setNumRows(numRows);
    }

    // 规定行数
    public void setNumRows(int numRows) {
        if (numRows != mRequestedNumRows) {
            mRequestedNumRows = numRows;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        final int numColumns = getNumColumns();
        // Nothing happens without positive columns or an adapter. Adapters that do not implement
        // ISetItemHeightAbleListAdapter get no height.
        if (numColumns > 0) {
            final ListAdapter adapter = getAdapter();
            if (adapter != null) {
                if (adapter instanceof ISetItemHeightAbleListAdapter) {
                    // The vertical gaps are subtracted and the rest is split among the rows. For
                    // example, height 400, spacing 10 and 2 rows give (400-10)/2 = 195.
                    int rowHeight = (getHeight() - (getVerticalSpacing() * (mRequestedNumRows - 1))) / mRequestedNumRows;
                    ((ISetItemHeightAbleListAdapter) adapter).setItemHeight(rowHeight);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is registered on attach and removed on detach, so it fires only while in a
        // window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The removal method name depends on the API level: the newer one is used from Jelly Bean
        // onward.
        if (AndroidVersion.isJellyBeanOrHigher()) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

}
