/*
 * Shows a horizontally scrolling row of image tabs, one per emoji group. Each tab is an inflated
 * item whose ImageView is kept in tabList, in the same order as tabContainer's children. Callers
 * add tabs from a resource id or a Uri, remove or clear them, and call selectedTo to highlight one
 * tab and scroll it into view. A click reports the tab's current index to the registered listener.
 * Skin registration goes through the hosting Context when it implements IDynamicNewView, which
 * initIDynamicNewView looks up during construction.
 */
package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.jm.gzb.R;
import com.jm.gzb.chatting.utils.ViewUtils;
import com.jm.gzb.skin.IDynamicNewView;
import com.jm.gzb.skin.attr.base.DynamicAttr;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.toolkit.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 表情tab
 */
public class GzbEmojiconScrollTabBar extends RelativeLayout implements IDynamicNewView {

    private Context context;
    private LinearLayout tabContainer;
    private HorizontalScrollView scrollView;
    /**
     * Holds one ImageView per tab, in the same order as tabContainer's children. clear, addTab and
     * removeTab change both together, so an index names the same tab in each.
     */
    private List<ImageView> tabList = new ArrayList<>();
    private EaseScrollTabBarItemClickListener itemClickListener;

    public GzbEmojiconScrollTabBar(Context context) {
        this(context, null);
        initIDynamicNewView(context);
    }

    public GzbEmojiconScrollTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initIDynamicNewView(context);
    }

    public GzbEmojiconScrollTabBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
        initIDynamicNewView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registers the container's background with the skin system so it takes the sub-background
        // color and follows skin changes. This runs after inflation, once init has found
        // tabContainer.
        dynamicAddView(tabContainer,"background",R.color.color_sub_bg);
    }

    private void init(Context context,AttributeSet attrs){
        this.context = context;
        // Inflates the bar layout into this view itself, so the two findViewById calls below
        // search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.gzb_widget_emojicon_tab_bar, this);
        scrollView = (HorizontalScrollView)findViewById(R.id.scroll_view);
        tabContainer = (LinearLayout)findViewById(R.id.tab_container);
    }

    //清除所有的tab
    public void clear(){
        tabList.clear();
        tabContainer.removeAllViews();
    }

    //添加tab
    public void addTab(int icon_normal_resid) {
        // The item is inflated unattached so it gets the container's layout params, then it is
        // added explicitly on the next lines.
        View tabItem = ViewUtils.inflate(context, R.layout.gzb_scroll_tab_item, tabContainer, false);
        final ImageView imageView = (ImageView) tabItem.findViewById(R.id.iv_icon);
        imageView.setImageResource(icon_normal_resid);
        tabContainer.addView(tabItem);
        tabList.add(imageView);
        // The click index is looked up when the tab is clicked, so it follows removeTab.
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(tabList.indexOf(imageView));
                }
            }
        });
    }

    public void addTab(Uri url){
        // Works like the resource-id version but loads the icon from a Uri. Its click index is
        // also looked up at click time.
        View tabItem = ViewUtils.inflate(context, R.layout.gzb_scroll_tab_item, tabContainer, false);
        final ImageView imageView = (ImageView) tabItem.findViewById(R.id.iv_icon);
        imageView.setImageURI(url);
        tabContainer.addView(tabItem);
        tabList.add(imageView);
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(tabList.indexOf(imageView));
                }
            }
        });
    }


    public void removeTab(int position){
        Log.e("GzbEmojiconScrollTabBar", "removeView()");
        // Removes the view and the list entry at the same index so the two stay aligned. Every
        // later tab shifts down by one, and its clicks then report the new index.
        tabContainer.removeViewAt(position);
        tabList.remove(position);
    }

    //选中状态
    public void selectedTo(int position){
        // The scroll is posted and happens after layout, while the highlight below is applied at
        // once.
        scrollTo(position);
        // Only the tab at position is marked selected and gets the skin's pressed color; all
        // others are unselected and set to color 0, which is transparent. With a position outside
        // 0..size-1, every tab is cleared and nothing scrolls.
        for(int i = 0; i < tabList.size(); i++){
            ImageView imageView = tabList.get(i);
            if(position == i){
                imageView.setSelected(true);
                imageView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_list_press_down));
            } else {
                imageView.setSelected(false);
                imageView.setBackgroundColor(0);
            }
        }
    }


    //滚动到某一个tab上
    private void scrollTo(final int position) {
        int count =tabContainer.getChildCount();
        // The range is checked against the container's children, which match tabList one for one.
        if(position >= 0 && position < count){
            // The work is posted so it runs after pending layout, when the child's x position and
            // width are known.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    int scrollPos = scrollView.getScrollX();
                    final int currentTabLeft = (int)(ViewCompat.getX(tabContainer.getChildAt(position)));
                    // If the tab starts left of the visible area, the view scrolls so the tab's
                    // left edge is flush. For example, scrollX 100 and tab left 50 give
                    // scrollTo(50, 0).
                    if(currentTabLeft < scrollPos){
                    	scrollView.scrollTo(currentTabLeft, 0);
                        return;
                    }
                    int width = tabContainer.getChildAt(position).getWidth();
                    // widthSpan is how far the tab's right edge sits past the current scroll
                    // start. For example, left 300, width 80 and scrollX 100 give 280. With a view
                    // width of 250 the view scrolls to 100+280-250 = 130. A tab that is already
                    // fully visible causes no scroll.
                    int widthSpan = currentTabLeft + width - scrollPos;
                    int scrollWidth = scrollView.getWidth();
                    if(widthSpan > scrollWidth){
                        scrollView.scrollTo(scrollPos + widthSpan - scrollWidth, 0);
                        return;
                    }
                }
            });
        }
    }

    public void setTabBarItemClickListener(EaseScrollTabBarItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        // Throws when the hosting Context did not implement IDynamicNewView, since the field is
        // then null.
        if(mIDynamicNewView == null)throw new RuntimeException("IDynamicNewView should be implements !");
        mIDynamicNewView.dynamicAddView(view, pDAttrs);
    }

    @Override
    public final void dynamicAddView(View view, String attrName, int... attrValueResId){
        mIDynamicNewView.dynamicAddView(view, attrName, attrValueResId);
    }

    @Override
    public final void dynamicAddFontView(TextView textView){
        mIDynamicNewView.dynamicAddFontView(textView);
    }

    private IDynamicNewView mIDynamicNewView;

    void initIDynamicNewView(Context context){
        try {
            // If the Context is not an IDynamicNewView, the cast fails and the field stays null.
            mIDynamicNewView = (IDynamicNewView) context;
        } catch (ClassCastException e) {
            mIDynamicNewView = null;
        }
    }

    /**
     * Receives the clicked tab's index in tabList at the moment of the click.
     */
    public interface EaseScrollTabBarItemClickListener{
        public void onItemClick(int position);
    }
}
