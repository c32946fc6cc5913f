/*
 * Builds a popup menu as a vertical list of inflated rows, where a row closes the popup before
 * running its optional callback. The constructor first sets white icon and title colors and a
 * selector background. It then inflates the content view and makes the window focusable and
 * closable by touches outside it. The add methods read the color and background fields when they
 * are called, so setters only affect rows added after them. The context must be an Activity,
 * because each add method casts it to one to get a layout inflater. The static measureWidth
 * estimates a row's pixel width.
 */
package com.jm.gzb.ui.view;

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

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.jm.gzb.R;

public class SubMenuPopupWindow extends PopupWindow {
    private static final String TAG = SubMenuPopupWindow.class.getSimpleName();

    public interface SubMenuClickListener {
        void onClick();
    }

    private Context mContext;
    private LinearLayout mSubMenuLayout;

    /**
     * Counts rows added by the three row methods; addDividerLine does not increment it, so
     * dividers are never included in getItemCnt.
     */
    private int mItemCnt = 0;
    private int mMenuIconColor;
    private int mMenuTitleColor;
    private int mMenuItemBackgroundRes;

    private View mMenuView;

    public SubMenuPopupWindow(final Context context) {
        super(context);
        this.mContext = context;

        // These resource lookups go through mContext, so they must follow its assignment; later
        // setter calls overwrite these defaults for rows added afterwards.
        setMenuIconColorRes(android.R.color.white);
        setMenuTitleColorRes(android.R.color.white);
        setMenuItemBackgroundRes(R.drawable.gzb_pop_menu_item_selector);

        mMenuView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gzb_sub_menu_popview, null);

        mSubMenuLayout = (LinearLayout) mMenuView.findViewById(R.id.submenu_pop_layout);

        ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xFF);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.setOutsideTouchable(true);

        // 点击内容区域时关闭弹出框
        mMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Adds a row whose icon is tinted with mMenuIconColor and whose title uses mMenuTitleColor; a
     * null image hides the icon view, and a null listener still leaves the row clickable, so
     * tapping it only closes the popup.
     */
    public void addSubMenuItem(Drawable image, String txt,
                               final SubMenuClickListener listener) {
        final ViewGroup item = (ViewGroup) ((Activity) mContext)
                .getLayoutInflater().inflate(R.layout.gzb_submenu_item, null);
        TextView txtWord = (TextView) item.findViewById(R.id.menu_text);

        if (image == null) {
            item.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        } else {
            item.findViewById(R.id.menu_icon).setVisibility(View.VISIBLE);
            // The filter is set on the passed drawable itself; SRC_IN keeps the icon's alpha shape
            // and paints every visible pixel in the icon color.
            image.setColorFilter(mMenuIconColor, PorterDuff.Mode.SRC_IN);
            ((ImageView) item.findViewById(R.id.menu_icon)).setImageDrawable(image);
        }

        txtWord.setText(txt);
        txtWord.setTextColor(mMenuTitleColor);

        item.setBackgroundDrawable(mContext.getResources().getDrawable(mMenuItemBackgroundRes));
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

                if (listener != null) {
                    listener.onClick();
                }
            }
        });

        mSubMenuLayout.addView(item);

        mItemCnt++;
    }

    /**
     * Unlike the first overload, the icon is shown with its own colors and the title uses the
     * passed color; withDivider has no effect.
     */
    public void addSubMenuItem(Drawable image, String txt, int txtColor, boolean withDivider,
                               final SubMenuClickListener listener) {        //withDivider暂时未使用
        final ViewGroup item = (ViewGroup) ((Activity) mContext)
                .getLayoutInflater().inflate(R.layout.gzb_submenu_item, null);

        if (image == null) {
            item.findViewById(R.id.menu_icon).setVisibility(View.GONE);
        } else {
            item.findViewById(R.id.menu_icon).setVisibility(View.VISIBLE);
            ((ImageView) item.findViewById(R.id.menu_icon)).setImageDrawable(image);
        }

        TextView txtWord = (TextView) item.findViewById(R.id.menu_text);
        txtWord.setText(txt);
        txtWord.setTextColor(txtColor);

        item.setBackgroundDrawable(mContext.getResources().getDrawable(mMenuItemBackgroundRes));

        // A null listener disables the row instead of giving it a click handler, so the row does
        // not close the popup when tapped.
        if (listener == null) {
            item.setEnabled(false);
        } else {
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();

                    if (listener != null) {
                        listener.onClick();
                    }

                }
            });
        }

        mSubMenuLayout.addView(item);

        mItemCnt++;
    }

    /**
     * Inserts a divider row at the current end of the list, so call order decides where it appears
     * between items.
     */
    public void addDividerLine() {
        final ViewGroup item = (ViewGroup) ((Activity) mContext)
                .getLayoutInflater().inflate(R.layout.gzb_divider_white_layout, null);

        mSubMenuLayout.addView(item);
    }

    public int getItemCnt() {
        return mItemCnt;
    }

    public void setMenuIconColor(int color) {
        this.mMenuIconColor = color;
    }

    public void setMenuIconColorRes(@ColorRes int colorRes) {
        this.mMenuIconColor = mContext.getResources().getColor(colorRes);
    }

    public void setMenuTitleColor(int color) {
        this.mMenuTitleColor = color;
    }

    public void setMenuTitleColorRes(@ColorRes int colorRes) {
        this.mMenuTitleColor = mContext.getResources().getColor(colorRes);
    }

    public void setMenuItemBackgroundRes(@DrawableRes int drawableRes) {
        this.mMenuItemBackgroundRes = drawableRes;
    }

    public int getMenuTitleColor() {
        return this.mMenuTitleColor;
    }

    public int getMenuIconColor() {
        return this.mMenuIconColor;
    }

    @DrawableRes
    public int getMenuItemBackgroundRes() {
        return this.mMenuItemBackgroundRes;
    }

    /**
     * Uses a separate text-only row layout with no icon view; the null-listener rule is the same
     * as in the second addSubMenuItem.
     */
    public void addIosSubMenuItem(String txt, int txtColor, SubMenuClickListener listener) {
        final ViewGroup item = (ViewGroup) ((Activity) mContext)
                .getLayoutInflater().inflate(R.layout.gzb_submenu_ios_item, null);

        TextView txtWord = (TextView) item.findViewById(R.id.menu_text);
        txtWord.setText(txt);
        txtWord.setTextColor(txtColor);

        item.setBackgroundDrawable(mContext.getResources().getDrawable(mMenuItemBackgroundRes));

        if (listener == null) {
            item.setEnabled(false);
        } else {
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();

                    if (listener != null) {
                        listener.onClick();
                    }

                }
            });
        }

        mSubMenuLayout.addView(item);

        mItemCnt++;
    }

    /**
     * Sums the padding (the 12dp dimension doubled for both sides), each character's width at the
     * 16sp text size rounded up, and the 22dp dimension when needIcon is set. For example, with
     * 12dp at 36 px and three glyphs of 20.2 px each, the width is 72 + 21·3 = 135, plus 66 px for
     * a 22dp icon, giving 201. A null or empty string yields only the padding plus the optional
     * icon.
     */
    public static int measureWidth(Context context, String measureStr, boolean needIcon) {
        int iRet = context.getResources().getDimensionPixelSize(R.dimen.dim_12_dp) * 2;

        Paint filter = new Paint();        //这里生成一个画笔
        filter.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dim_16_sp));
        if (!(measureStr == null || measureStr.length() <= 0)) {
            int iStrLen = measureStr.length();
            float strWidth[] = new float[iStrLen];    //将字符串中的每个字符宽度放在一个数组中
            filter.getTextWidths(measureStr, 0, measureStr.length(), strWidth);    //这里宽度加起来就是字符串所使用宽度

            for (int j = 0; j < iStrLen; j++) {
                // Rounding each glyph up separately can overshoot the true text width by up to one
                // pixel per character, so the result errs toward too wide rather than clipping.
                iRet += (int) Math.ceil(strWidth[j]);    //这里对数组中每个项向上取整，加起来的数值即为所需
            }
        }

        if (needIcon) {
            iRet += context.getResources().getDimensionPixelSize(R.dimen.dim_22_dp);
        }
        return iRet;
    }

}
