/*
 * Builds one tab of a horizontal search navigator. A static factory inflates the tab layout, gives
 * it equal weight in a LinearLayout and adds it there, and onFinishInflate finds the title text
 * and the underline view. Colors must be set through setNormalColor and setSelectColor before
 * select or reset, because both default to 0, which is fully transparent. select shows the
 * underline and tints the text and line with the select color; reset hides the line and restores
 * the normal text color.
 */
package com.jm.gzb.search.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jm.gzb.R;

/**
 * 顶部搜索显示的view
 */

public class SearchIndicatorView extends RelativeLayout {

    private TextView tv_name;

    // 下方滑动的线
    private View v_line;

    private int selectColor;

    private int normalColor;

    public SearchIndicatorView(Context context) {
        super(context);
    }

    public SearchIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在上方搜索选项导航添加一个 view
     *
     * @param parentLayout
     * @param title
     * @return
     */
    public static SearchIndicatorView attachToNavigatorBar(LinearLayout parentLayout,
                                                           String title) {

        // Returns null instead of throwing, so callers must null-check the returned tab.
        if (parentLayout == null) {
            return null;
        }

        /**
         * 创建对象
         */
        Context context = parentLayout.getContext();
        // The cast works only if the layout's root element is this class. Inflating with a null
        // parent drops the root's layout params, which is why new params are built below.
        SearchIndicatorView view = (SearchIndicatorView) LayoutInflater.from(context).
                inflate(R.layout.layout_search_indicator_view,
                        null);
        // Zero width with weight 1 makes every attached tab share the bar equally; for example,
        // four tabs each get a quarter of the width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        view.setLayoutParams(layoutParams);
        view.setName(title);
        // The title also serves as the tag, so a click handler can identify a tab by its title.
        view.setTag(title);
        view.setFocusable(true);
        view.setClickable(true);
        parentLayout.addView(view);

        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    private void initViews() {

        tv_name = (TextView) findViewById(R.id.tv_name);
        v_line = findViewById(R.id.v_line);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    /**
     * Works only on views inflated from XML. A tab created with a constructor in code never runs
     * initViews, so tv_name stays null.
     */
    public void setName(String name) {
        tv_name.setText(name);
    }

    public TextView getNameView() {
        return tv_name;
    }

    public View getSelectView() {
        return v_line;
    }

    public void select() {
        v_line.setVisibility(VISIBLE);
        tv_name.setTextColor(selectColor);
        v_line.setBackgroundColor(selectColor);
    }

    public void reset() {
        tv_name.setTextColor(normalColor);
        v_line.setVisibility(GONE);
    }
}
