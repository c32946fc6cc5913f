package com.jm.gzb.skin;

import android.view.View;
import android.widget.TextView;

import com.jm.gzb.skin.attr.base.DynamicAttr;

import java.util.List;

/**
 * Implemented by skinnable hosts (activities, fragments, view holders, views): registers a view
 * whose attributes follow the current skin.
 */
public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);

    void dynamicAddView(View view, String attrName, int... attrValueResId);

    void dynamicAddFontView(TextView textView);
}
