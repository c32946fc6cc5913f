/*
 * Pages a grid of chat menu items. The item list is cut into pages of numColumns × numRows items,
 * each page being a GzbFixedRowHeightGridView inflated from a layout, and the pages are handed to
 * an ExtMenuPagerAdapter. changeAll rebuilds every page and the adapter on each call and reports
 * the page count to GzbExtMenuPagerViewListener, which also hears page selections. Clicking a grid
 * cell calls that item's own onClick.
 */
package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.adapter.ExtMenuGridAdapter;
import com.jm.gzb.chatting.ui.adapter.ExtMenuPagerAdapter;

import java.util.LinkedList;
import java.util.List;

public class GzbExtMenuPagerView extends ViewPager {

    //数据信息
    private List<BaseChatMenuExtItemModel> mMenuExtItemModels;

    //列数
    private int mNumColumns;

    //横数
    private int mNumRows;

    /**
     * The page views built by the latest changeAll, one per page.
     */
    private List<View> mViewPages;

    private PagerAdapter mPagerAdapter;

    private GzbExtMenuPagerViewListener mPagerViewListener;

    public GzbExtMenuPagerView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public GzbExtMenuPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Starts with an empty list and a 4×2 grid, so this first build yields zero pages. No
        // listener is set yet, so nothing is notified.
        mMenuExtItemModels = new LinkedList<BaseChatMenuExtItemModel>();
        mNumColumns = 4;
        mNumRows = 2;
        mViewPages = new LinkedList<View>();
        changeAll(mMenuExtItemModels, mNumColumns, mNumRows);
    }


    public void changeAll(List<BaseChatMenuExtItemModel> menuExtItemModels, int numColumns, int numRows) {
        // List equality compares elements. When the lists are equal, the current list object is
        // kept. A null argument never equals a list, so it is replaced by a new empty list.
        if (!mMenuExtItemModels.equals(menuExtItemModels)) {
            mMenuExtItemModels = (menuExtItemModels == null ? new LinkedList<BaseChatMenuExtItemModel>() : menuExtItemModels);
        }
        if (mNumColumns != numColumns) {
            mNumColumns = numColumns;
        }
        if (mNumRows != numRows) {
            mNumRows = numRows;
        }
        // Every page view and the adapter are rebuilt on each call, even when nothing changed.
        final List<View> vps = getViewPages();
        mViewPages = vps;

        mPagerAdapter = new ExtMenuPagerAdapter(vps);
        setAdapter(mPagerAdapter);
        // Each call replaces the page change listener with a new one that forwards to
        // mPagerViewListener.
        setOnPageChangeListener(new ExtMenuPagerChangeListener());

        if (mPagerViewListener != null) {
            // Reports the new page count, which is 0 when the item list is empty.
            mPagerViewListener.onPagerViewInited(vps.size());
        }
    }

    private int getPageSize() {
        int itemSize = mNumColumns * mNumRows;
        int totalSize = mMenuExtItemModels.size();
        int pageSize;
        // This is ceiling division. For example, 10 items at 8 per page give 2 pages, 16 items
        // give 2, and 0 items give 0.
        if (totalSize % itemSize == 0) {
            pageSize = totalSize / itemSize;
        } else {
            pageSize = totalSize / itemSize + 1;
        }
        return pageSize;
    }

    //获取到页面列表
    public List<View> getViewPages() {
        List<View> result = new LinkedList<View>();

        int itemSize = mNumColumns * mNumRows;
        int totalSize = mMenuExtItemModels.size();
        int pageSize = getPageSize();

        for (int i = 0; i < pageSize; i++) {
            View view = View.inflate(getContext(), R.layout.gzb_ext_menu_gridview, null);
            GzbFixedRowHeightGridView gv = (GzbFixedRowHeightGridView) view.findViewById(R.id.gridview);

            List<BaseChatMenuExtItemModel> list = new LinkedList<BaseChatMenuExtItemModel>();
            // Full pages take exactly itemSize items, and the last page takes the remainder. With
            // 10 items at 8 per page, page 0 holds items 0–7 and page 1 holds items 8–9.
            if (i != pageSize - 1) {
                // The page's items are copied into a new list, so later structural changes to
                // mMenuExtItemModels do not reach existing pages until changeAll runs again.
                list.addAll(mMenuExtItemModels.subList(i * itemSize, (i + 1) * itemSize));
            } else {
                list.addAll(mMenuExtItemModels.subList(i * itemSize, totalSize));
            }

            final ExtMenuGridAdapter gridAdapter = new ExtMenuGridAdapter(getContext(), 1, list);
            gv.setNumColumns(mNumColumns);
            gv.setNumRows(mNumRows);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is relative to this page's grid, so the item comes from this
                    // page's own adapter, not from the full list.
                    BaseChatMenuExtItemModel item = gridAdapter.getItem(position);
                    item.onClick();
                }
            });
            gv.setAdapter(gridAdapter);

            result.add(view);
        }
        return result;
    }

    public void setPagerViewListener(GzbExtMenuPagerViewListener pagerViewListener) {
        mPagerViewListener = pagerViewListener;
    }

    //page change 监听器
    private class ExtMenuPagerChangeListener implements OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (mPagerViewListener != null) {
                mPagerViewListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageScrollStateChanged(int state) { }
    }

    public interface GzbExtMenuPagerViewListener {

        public void onPagerViewInited(int pageSize);

        public void onPageSelected(int position);
    }

    //数据的模型
    public static abstract class BaseChatMenuExtItemModel {
        protected long mId;
        protected CharSequence mName;
        protected Drawable mIcon;
        protected String mIconUrl;

        public BaseChatMenuExtItemModel(long id, CharSequence name, Drawable icon) {
            mId = id;
            mName = name;
            mIcon = icon;
        }

        public BaseChatMenuExtItemModel(long id, CharSequence name, Drawable icon, String iconUrl) {
            this(id, name, icon);
            mIconUrl = iconUrl;
        }


        public long getId() {
            return mId;
        }

        public CharSequence getName() {
            return mName;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        protected abstract void onClick();
    }
}
