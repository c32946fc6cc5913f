/*
 * Builds the chat extension menu, a paged grid of menu items with a page indicator. Every
 * constructor reads column and row counts from styled attributes, defaulting to 4 columns and 2
 * rows. It then inflates the layout, attaches a listener to the pager and starts the pager with an
 * empty item list. Callers replace the items through changeAll. The pager reports back through the
 * listener: once its pages are built, the indicator is reset to the page count and shown only when
 * there is more than one page. Each page selection then moves the indicator.
 */
package com.jm.gzb.chatting.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jm.gzb.R;
import com.jm.gzb.chatting.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;

// 聊天扩展菜单
public class GzbChatExtendMenu extends LinearLayout {
    private GzbExtMenuPagerView mPagerView;
    private GzbEmojiconIndicatorView mIndicatorView;

    public GzbChatExtendMenu(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public GzbChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public GzbChatExtendMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GzbChatExtendMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attributes resolve against the given defStyleAttr and defStyleRes. The TypedArray is
        // recycled right after the two reads.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GzbChatExtendMenu, defStyleAttr, defStyleRes);
        // index 0: columns, index 1: rows
        int numColumns = ta.getInt(0, 4);
        int numRows = ta.getInt(1, 2);
        ta.recycle();

        initView(numColumns, numRows);
    }

    private void initView(int numColumns, int numRows) {
        LayoutInflater.from(getContext()).inflate(R.layout.gzb_widget_ext_menu, this);

        mPagerView = (GzbExtMenuPagerView) ViewUtils.findViewById(this, R.id.pager_view);
        mIndicatorView = (GzbEmojiconIndicatorView) ViewUtils.findViewById(this, R.id.indicator_view);
        mPagerView.setPagerViewListener(new ExtMenuPagerViewListener());
        // The empty list still goes through changeAll, so the pager gets the attribute grid size
        // before any items are supplied.
        changeAll(new LinkedList<>(), numColumns, numRows);
    }

    /**
     * Does nothing while the pager is unset. The column and row counts passed here need not match
     * the attribute values.
     */
    public void changeAll(List<GzbExtMenuPagerView.BaseChatMenuExtItemModel> menuExtItemModels, int numColumns, int numRows) {
        if (mPagerView != null) {
            mPagerView.changeAll(menuExtItemModels, numColumns, numRows);
        }
    }


    private class ExtMenuPagerViewListener implements GzbExtMenuPagerView.GzbExtMenuPagerViewListener {

        @Override
        public void onPagerViewInited(int totalPageSize) {
            // With one page or none the indicator is hidden, but it is still initialised below.
            if (totalPageSize > 1) {
                mIndicatorView.setVisibility(View.VISIBLE);
            } else {
                mIndicatorView.setVisibility(View.GONE);
            }
            mIndicatorView.init(totalPageSize);
            mIndicatorView.updateIndicator(totalPageSize);
        }

        @Override
        public void onPageSelected(int position) {
            mIndicatorView.selectTo(position);
        }
    }
}
