/*
 * Builds a popup menu by inflating a container layout and appending inflated rows (plain,
 * iOS-style, or divider) to its LinearLayout. Each clickable row dismisses the popup and then
 * calls its listener. The context must be an Activity, since the constructor and every add method
 * cast it to one. Colors and the background resource are read when a row is added, so setters only
 * affect rows added afterwards; the constructor seeds white colors and a default selector.
 * measureWidth estimates a row's pixel width.
 */
package com.velreren.gzbx.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.gzb.R;

public class SubMenuPopupWindow extends PopupWindow {

    private static final String TAG = "SubMenuPopupWindow";

    private Context mContext;
    private int mMenuIconColor;
    private int mMenuTitleColor;
    private int mMenuItemBackgroundRes;

    private View mMenuView;

    private LinearLayout mSubMenuLayout;

    /**
     * Counts item rows only; divider rows are not counted.
     */
    private int mItemCnt = 0;

    public SubMenuPopupWindow(Context context) {
        super(context);

        this.mContext = context;

        // The resource-based setters resolve through mContext, so it must be assigned before these
        // calls.
        this.setMenuIconColorRes(android.R.color.white);
        this.setMenuTitleColorRes(android.R.color.white);
        this.setMenuItemBackgroundRes(R.drawable.gzb_pop_menu_item_selector);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.gzb_sub_menu_popview, null);
        mSubMenuLayout = (LinearLayout) mMenuView.findViewById(R.id.submenu_pop_layout);
        ((Activity)(context)).getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹窗的内容View
        this.setContentView(mMenuView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);

        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // platform versions; an alpha byte of 0x00 keeps it fully transparent.
        this.setBackgroundDrawable(new ColorDrawable(0x000000ff));
        this.setOutsideTouchable(true);

        // Clicks on the container outside any row also dismiss the popup.
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public int getItemCnt() {
        return mItemCnt;
    }

    /**
     * The icon is tinted with the current icon color using SRC_IN, which keeps the icon's shape
     * but replaces its colors. A null icon hides the icon view. Title color and background come
     * from the current settings.
     */
    public void addSubMenuItem(Drawable icon, String title, SubMenuClickListener listener) {
        ViewGroup viewGroup = (ViewGroup) (((Activity)(mContext)).getLayoutInflater().inflate(R.layout.gzb_submenu_item, null));
        TextView tv_title = (TextView) viewGroup.findViewById(R.id.menu_text);
        if (icon == null) {
            viewGroup.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        } else {
            viewGroup.findViewById(R.id.menu_icon).setVisibility(View.VISIBLE);

            icon.setColorFilter(mMenuIconColor, PorterDuff.Mode.SRC_IN);
            ((ImageView)(viewGroup.findViewById(R.id.menu_icon))).setImageDrawable(icon);
        }
        tv_title.setText(title);
        tv_title.setTextColor(mMenuTitleColor);
        // Each row loads its own drawable from the resource id, so pressed states are tracked per
        // row.
        viewGroup.setBackgroundDrawable(mContext.getResources().getDrawable(mMenuItemBackgroundRes));
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the popup before the listener runs, even if the listener
                // opens another window.
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        mSubMenuLayout.addView(viewGroup);
        mItemCnt++;
    }


    /**
     * The title color is passed per call, and the icon is shown untinted. A null listener leaves
     * the row disabled with no click handler.
     */
    public void addSubMenuItem(Drawable icon, String title, int textColor ,boolean hasArrow, SubMenuClickListener listener) {
        ViewGroup viewGroup = (ViewGroup) (((Activity)(mContext)).getLayoutInflater().inflate(R.layout.gzb_submenu_item, null));

        if (icon == null) {
            viewGroup.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        } else {
            viewGroup.findViewById(R.id.menu_icon).setVisibility(View.VISIBLE);
            ((ImageView)(viewGroup.findViewById(R.id.menu_icon))).setImageDrawable(icon);
        }


        TextView tv_title = (TextView) viewGroup.findViewById(R.id.menu_text);
        tv_title.setText(title);
        tv_title.setTextColor(textColor);
        viewGroup.setBackgroundDrawable(mContext.getResources().getDrawable(mMenuItemBackgroundRes));
        if (listener == null) {
            viewGroup.setEnabled(false);
        } else {
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
        mSubMenuLayout.addView(viewGroup);
        mItemCnt++;
    }

    /**
     * Adds a separator row without changing the item count.
     */
    public void addDividerLine() {
        ViewGroup viewGroup = (ViewGroup) (((Activity)(mContext)).getLayoutInflater().inflate(R.layout.gzb_divider_white_layout, null));
        mSubMenuLayout.addView(viewGroup);
    }

    public int getMenuIconColor() {
        return mMenuIconColor;
    }


    public void setMenuIconColor(int mMenuIconColor) {
        this.mMenuIconColor = mMenuIconColor;
    }

    /**
     * Resolves the resource to a color value right away.
     */
    public void setMenuIconColorRes(int mMenuIconColorRes) {
        this.mMenuIconColor = mContext.getResources().getColor(mMenuIconColorRes);
    }


    public int getMenuTitleColor() {
        return mMenuTitleColor;
    }

    public void setMenuTitleColor(int mMenuTitleColor) {
        this.mMenuTitleColor = mMenuTitleColor;
    }

    public void setMenuTitleColorRes(int mMenuTitleColorRes) {
        this.mMenuTitleColor = mContext.getResources().getColor(mMenuTitleColorRes);
    }

    public int getMenuItemBackgroundRes() {
        return mMenuItemBackgroundRes;
    }
    /**
     * Stores a drawable resource id, which is loaded for each row when rows are added.
     */
    public void setMenuItemBackgroundRes(int mMenuItemBackgroundRes) {
        this.mMenuItemBackgroundRes = mMenuItemBackgroundRes;
    }

    /**
     * Called for a chosen row after the popup has been dismissed.
     */
    public interface SubMenuClickListener {
        void onClick();
    }


    /**
     * Text-only row from the iOS-style layout, disabled when the listener is null.
     */
    public void addIosSubMenuItem(String title, int textColor, SubMenuClickListener listener) {
        ViewGroup viewGroup = (ViewGroup) (((Activity)(mContext)).getLayoutInflater().inflate(R.layout.gzb_submenu_ios_item, null));

        TextView tv_title = (TextView) viewGroup.findViewById(R.id.menu_text);
        tv_title.setText(title);
        tv_title.setTextColor(textColor);
        viewGroup.setBackgroundDrawable(mContext.getResources().getDrawable(mMenuItemBackgroundRes));
        if (listener == null) {
            viewGroup.setEnabled(false);
        } else {
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
        mSubMenuLayout.addView(viewGroup);
        mItemCnt++;
    }

    /**
     * The width is dim_12_dp on each side, plus each title glyph's width rounded up, plus
     * dim_22_dp when hasArrow is set. Example: with dim_12_dp at 36px, glyphs of 20.3 and 15.0,
     * and dim_22_dp at 66px, the result is 72+21+15 = 108, or 174 with the arrow.
     */
    public static int measureWidth(Context context, String title, boolean hasArrow) {

        int totalWidth = context.getResources().getDimensionPixelSize(R.dimen.dim_12_dp) * 2;

        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dim_16_sp));
        // A null or empty title adds nothing, leaving only the side padding and the optional
        // arrow.
        if (title != null && title.length() > 0) {
            int length = title.length();
            float[] widths = new float[length];
            paint.getTextWidths(title, 0, title.length(), widths);
            for (int j = 0; j < length; j++) {
                // Rounding each glyph up separately can overshoot the whole string's width by up
                // to one pixel per character.
                totalWidth += (int) (Math.ceil(widths[j]));
            }
        }

        if (hasArrow) {
            totalWidth += context.getResources().getDimensionPixelSize(R.dimen.dim_22_dp);
        }

        return totalWidth;
    }
}
