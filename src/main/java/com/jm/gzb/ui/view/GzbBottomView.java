/*
 * Builds a horizontal bar of equal-width, tappable cells, one per BottomViewItem, inside a 48dp
 * row added on top of an inflated layout. Items come in through addItems or addItem, and each
 * becomes a FrameLayout cell whose TextView takes the item's id, so the update methods can later
 * find it with findViewById and change its text, colour, icon or visibility while writing the
 * change back into the matching item. mItems, the row's weight sum and mListSize, the count of
 * cells not gone, are kept in step, since each cell has weight 1 and the weight sum decides each
 * cell's share. Clicks pass through a shared one-second debounce to the registered listener.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.DensityUtils;
import com.jm.toolkit.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部menu
 */
public class GzbBottomView extends FrameLayout {
    /**
     * Receives the tapped item, its id and the cell view that was clicked.
     */
    public interface onBottomViewClickListener {
        void onBottonViewClick(final BottomViewItem item, int id, View view);
    }

    /**
     * Describes one cell: string, text colour, optional left icon and optional icon tint
     * resources, the cell's id and its index in the list; drawableRes and drawableColorRes use -1
     * for none.
     */
    public static class BottomViewItem implements Parcelable {
        public int stringRes;
        public int drawableRes;
        public int colorRes;
        public int position;
        public int id;
        public int drawableColorRes;

        public BottomViewItem(int id, @StringRes int stringRes, @ColorRes int colorRes) {
            // With no icon given, drawableRes is -1, so createItemView adds no compound drawable.
            this(id, stringRes, colorRes, NULL_DRAWABLE_RES);
        }

        public BottomViewItem(int id, @StringRes int stringRes, @ColorRes int colorRes, @DrawableRes int drawableRes) {
            // drawableColorRes -1 leaves the icon untinted.
            this(id, stringRes, colorRes, drawableRes, NULL_COLOR_RES);
        }

        public BottomViewItem(int id, @StringRes int stringRes, @ColorRes int colorRes, @DrawableRes int drawableRes, int drawableColorRes) {
            this.stringRes = stringRes;
            this.drawableRes = drawableRes;
            this.colorRes = colorRes;
            this.id = id;
            this.drawableColorRes = drawableColorRes;
        }

        /**
         * Leaves every field at 0.
         */
        public BottomViewItem() {
        }

        public static final Parcelable.Creator<BottomViewItem> CREATOR = new Parcelable.Creator<BottomViewItem>() {
            @Override
            public BottomViewItem createFromParcel(Parcel in) {
                return new BottomViewItem(in);
            }

            @Override
            public BottomViewItem[] newArray(int size) {
                return new BottomViewItem[size];
            }
        };

        /**
         * Reads the six ints in the same order writeToParcel writes them: stringRes, drawableRes,
         * colorRes, position, id, drawableColorRes; changing one order without the other swaps
         * fields.
         */
        protected BottomViewItem(Parcel in) {
            stringRes = in.readInt();
            drawableRes = in.readInt();
            colorRes = in.readInt();
            position = in.readInt();
            id = in.readInt();
            drawableColorRes = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(stringRes);
            dest.writeInt(drawableRes);
            dest.writeInt(colorRes);
            dest.writeInt(position);
            dest.writeInt(id);
            dest.writeInt(drawableColorRes);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Receives clicks that pass the debounce; while null, clicks are dropped.
     */
    private onBottomViewClickListener mOnBottomViewClickListener;
    private LinearLayout mItemContainer;
    private static final int NULL_COLOR_RES = -1;
    private static final int NULL_DRAWABLE_RES = -1;
    /**
     * Live list; addItems replaces it with the caller's list, so the caller and this view share
     * one instance.
     */
    private List<BottomViewItem> mItems = new ArrayList<>();
    /**
     * Passed straight to setCompoundDrawablePadding, so it is 5 pixels, not dp.
     */
    private static final int COMPOUND_DRAWABLE_PADDING = 5;
    /**
     * Pixel size from the styled attributes; createItemView converts it to sp before setTextSize.
     */
    private float mTextSize;
    private int mTextSelector;
    /**
     * Count of cells that are not GONE; addItems resets it to the item count, addItem adds one,
     * and updateItemVisiable moves it by one when a cell changes to or from GONE.
     */
    private int mListSize;
    /**
     * Time of the last delivered click, shared by all cells so the debounce spans the whole bar.
     */
    private long lastClickTime = 0;

    public void setOnBottomViewClickListener(onBottomViewClickListener onBottomViewClickListener) {
        mOnBottomViewClickListener = onBottomViewClickListener;
    }

    public GzbBottomView(Context context) {
        this(context, null);
    }

    public GzbBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GzbBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GzbBottomView);
        // Attribute index 1 gives the text size, defaulting to 16 px; index 0 gives a selector
        // resource.
        mTextSize = typedArray.getDimension(1, 16);
        mTextSelector = typedArray.getResourceId(0, R.drawable.gzb_listview_selector);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        // The inflated layout is added first and the item row after it, so the row is drawn on
        // top.
        LayoutInflater.from(context).inflate(R.layout.gzb_bottom_view, this);
        mItemContainer = new LinearLayout(getContext());
        // The row is full width, 48dp tall and centred in this frame, matching each cell's height.
        FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getContext(), 48));
        lp.gravity = Gravity.CENTER;
        mItemContainer.setLayoutParams(lp);
        mItemContainer.setOrientation(LinearLayout.HORIZONTAL);
        Log.e("GzbBottomView", "addView");
        addView(mItemContainer);
    }

    /**
     * Replaces the list reference only; cells already in the row are not removed, so call it on an
     * empty bar or after removeAllItem.
     */
    public void addItems(@NonNull List<BottomViewItem> items) {
        if (items != null && items.size() > 0) {
            mItems = items;
            mListSize = mItems.size();
            // Each cell has weight 1, so a sum equal to the item count gives each a 1/n share,
            // e.g. 4 items get 25% of the width each.
            mItemContainer.setWeightSum(mItems.size());
            for (int i = 0; i < mItems.size(); i++) {
                BottomViewItem item = mItems.get(i);
                // position is the index in this list, written into the caller's item objects.
                item.position = i;
                View itemView = createItemView(item);
                mItemContainer.addView(itemView);
            }
        }
    }

    /**
     * 底部的TextView visiable
     *
     * @param id         item的id
     * @param visibility View.VISIBLE 或 View.GONE
     */
    public void updateItemVisiable(@IdRes int id, int visibility) {
        if (mItems != null && mItems.size() > 0) {
            for (BottomViewItem viewItem : mItems) {
                if (viewItem.id == id) {
                    // Works because createItemView gave the TextView this item's id; the
                    // TextView's parent is its cell.
                    TextView textView = findViewById(id);
                    FrameLayout frameLayout = (FrameLayout) (textView.getParent());
                    // Captured before the change so the count moves only on real transitions, e.g.
                    // hiding a cell that is already gone leaves mListSize unchanged.
                    boolean wasGone = frameLayout.getVisibility() == View.GONE;
                    frameLayout.setVisibility(visibility);
                    // View.INVISIBLE matches neither branch, so mListSize and the weight sum stay
                    // as they were.
                    if (frameLayout.getVisibility() == View.VISIBLE) {
                        // mListSize counts the cells that are not gone. Weight sum is that count,
                        // capped at the item count.
                        if (wasGone) mListSize++;
                        mItemContainer.setWeightSum(mListSize > mItems.size() ? mItems.size() : mListSize);
                    } else if (frameLayout.getVisibility() == View.GONE) {
                        // Weight sum is the count of cells not gone, but never below 1.
                        if (!wasGone) mListSize--;
                        mItemContainer.setWeightSum(mListSize < 1 ? 1 : mListSize);
                    }
                }
            }
        }
    }

    /**
     * @param id        item的id
     * @param stringRes
     */
    public void updateItemText(@IdRes int id, @StringRes int stringRes) {
        if (mItems != null && mItems.size() > 0) {
            for (BottomViewItem viewItem : mItems) {
                if (viewItem.id == id) {
                    // The text is set on the view and stringRes is stored on the same item, so
                    // later reads of the item see the new resource.
                    TextView textView = findViewById(id);
                    textView.setText(stringRes);
                    // indexOf uses equals, which BottomViewItem does not override, so it finds
                    // this same instance and set writes it back in place.
                    int index = mItems.indexOf(viewItem);
                    BottomViewItem bottomViewItem = mItems.get(index);
                    bottomViewItem.stringRes = stringRes;
                    mItems.set(index, bottomViewItem);
                }
            }
        }
    }

    /**
     * @param id item的id
     * @param colorRes
     */
    public void updateItemColor(@IdRes int id, @ColorRes int colorRes) {
        if (mItems != null && mItems.size() > 0) {
            for (BottomViewItem viewItem : mItems) {
                if (viewItem.id == id) {
                    TextView textView = findViewById(id);
                    // The colour is resolved through SkinManager, as in createItemView.
                    textView.setTextColor(SkinManager.getInstance().getColor(colorRes));
                    int index = mItems.indexOf(viewItem);
                    BottomViewItem bottomViewItem = mItems.get(index);
                    bottomViewItem.colorRes = colorRes;
                    mItems.set(index, bottomViewItem);
                }
            }
        }
    }

    /**
     * @param id item的id
     * @param drawableRes
     */
    public void updateItemDraw(@IdRes int id, @DrawableRes int drawableRes) {
        if (mItems != null && mItems.size() > 0) {
            for (BottomViewItem viewItem : mItems) {
                if (viewItem.id == id) {
                    TextView textView = findViewById(id);
                    // The new icon replaces any existing left icon and is shown untinted, whatever
                    // drawableColorRes holds.
                    Drawable drawable = getDrawable(drawableRes);
                    textView.setCompoundDrawablePadding(COMPOUND_DRAWABLE_PADDING);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are sized
                    // to its minimum width and height first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                    int index = mItems.indexOf(viewItem);
                    BottomViewItem bottomViewItem = mItems.get(index);
                    bottomViewItem.drawableRes = drawableRes;
                    mItems.set(index, bottomViewItem);
                }
            }
        }
    }

    /**
     * Appends one cell; the weight sum becomes the total item count, whether or not some cells are
     * gone.
     */
    public void addItem(@NonNull BottomViewItem item) {
        mItems.add(item);
        mListSize++;
        mItemContainer.setWeightSum(mItems.size());
        // indexOf finds the first equal entry, which by identity is this item unless the same
        // instance was added before.
        item.position = mItems.indexOf(item);
        View itemView = createItemView(item);
        mItemContainer.addView(itemView);
    }

    /**
     * Same as addItem but sets the cell's enabled state; a disabled cell does not deliver clicks.
     */
    public void addItem(@NonNull BottomViewItem item, boolean isEnable) {
        mItems.add(item);
        mListSize++;
        mItemContainer.setWeightSum(mItems.size());
        item.position = mItems.indexOf(item);
        View itemView = createItemView(item);
        itemView.setEnabled(isEnable);
        mItemContainer.addView(itemView);
    }

    public void removeAllItem() {
        mItemContainer.removeAllViews();
        // A new list rather than clear, so a list passed to addItems or returned by getBottomItems
        // keeps its contents.
        mItems = new ArrayList<>();
        mListSize = 0;
    }

    public void setItemTextViewEnable(@IdRes int id, boolean isEnable) {
        // Finds the TextView by item id and toggles its parent cell, which holds the click
        // listener; the TextView keeps its own enabled state.
        TextView textView = findViewById(id);
        FrameLayout frameLayout = (FrameLayout) textView.getParent();
        frameLayout.setEnabled(isEnable);
    }

    /**
     * Linear search returning the first item with that id, or null when none matches.
     */
    public BottomViewItem getBottomItem(@IdRes int id) {
        BottomViewItem item = null;
        for (BottomViewItem candidate : mItems) {
            if (candidate.id == id) {
                item = candidate;
                break;
            }
        }
        return item;
    }

    /**
     * Returns the live list, so changes the caller makes to it are seen by the update methods.
     */
    public List<BottomViewItem> getBottomItems() {
        return mItems;
    }

    private View createItemViewLine() {
        View line = new View(getContext());
        // A 1 px wide, full-height divider; with no gravity set it sits at the cell's top-start
        // corner, along the start edge.
        line.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_overlying));
        return line;
    }

    private View createItemView(BottomViewItem item) {
        FrameLayout cell = new FrameLayout(getContext());
        // Width 0 with weight 1 lets the row split its width by the weight sum.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, DensityUtils.dip2px(getContext(), 48), 1);
        cell.setLayoutParams(cellParams);
        TextView textView = new TextView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 48));
        lp.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp);
        // mTextSize is in pixels while setTextSize takes sp, hence the conversion.
        textView.setTextSize(DensityUtils.px2sp(getContext(), mTextSize));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The text colour comes from SkinManager for item.colorRes.
            textView.setTextColor(SkinManager.getInstance().getColor(item.colorRes));
        } else {
            textView.setTextColor(SkinManager.getInstance().getColor(item.colorRes));
        }
        textView.setText(item.stringRes);
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablePadding(COMPOUND_DRAWABLE_PADDING);
        // The item's id becomes the view id that the update methods and setItemTextViewEnable look
        // up.
        textView.setId(item.id);
        cell.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));
        // An icon is added only when a drawable resource was given; -1 means none.
        if (item.drawableRes != NULL_DRAWABLE_RES) {
            Drawable drawable = getDrawable(item.drawableRes);
            // The tint colour is read from Resources, theme-aware on API 23 and above, not from
            // SkinManager.
            if (item.drawableColorRes != NULL_COLOR_RES) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    drawable = tintDrawable(drawable, ColorStateList.valueOf(getResources().getColor(item.drawableColorRes, getContext().getTheme())));
                } else {
                    drawable = tintDrawable(drawable, ColorStateList.valueOf(getResources().getColor(item.drawableColorRes)));
                }
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }

        // The text is added before the divider, so the divider draws over it where they overlap.
        cell.addView(textView);
        cell.addView(createItemViewLine());
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1秒内的重复点击忽略
                long currentTs = System.currentTimeMillis();
                // Clicks closer than 1000 ms to the last delivered one on any cell are dropped,
                // e.g. clicks at 0, 600 and 1000 ms deliver the first and third.
                if ((currentTs - lastClickTime) < 1000) {
                    return;
                }
                // Updated even with no listener, so the debounce still applies.
                lastClickTime = currentTs;
                if (mOnBottomViewClickListener != null) {
                    // Passes the cell, not the TextView, as the view.
                    mOnBottomViewClickListener.onBottonViewClick(item, item.id, v);
                }
            }
        });
        return cell;
    }

    /**
     * Loads a drawable resource, using the theme-aware overload on API 21 and above.
     */
    private Drawable getDrawable(int id) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(id, getContext().getTheme());
        } else {
            drawable = getResources().getDrawable(id);
        }
        return drawable;
    }

    /**
     * The tint goes on the wrapper DrawableCompat returns, so callers must use the returned
     * drawable rather than the one passed in.
     */
    private Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
