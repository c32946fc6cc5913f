package com.jm.gzb.skin.loader;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.skin.attr.base.DynamicAttr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the skinned views of one host with their attributes, applies them when added and again
 * on every skin change.
 */
public class SkinInflaterFactory {
    private final Map<View, List<DynamicAttr>> mSkinItems = new WeakHashMap<>();

    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> attrs) {
        if (view == null || attrs == null) {
            return;
        }
        List<DynamicAttr> list = mSkinItems.get(view);
        if (list == null) {
            list = new ArrayList<>();
            mSkinItems.put(view, list);
        }
        for (DynamicAttr attr : attrs) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).attrName.equals(attr.attrName)) {
                    list.remove(i);
                }
            }
            list.add(attr);
            SkinManager.getInstance().apply(view, attr);
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int... attrValueResId) {
        List<DynamicAttr> attrs = new ArrayList<>();
        attrs.add(new DynamicAttr(attrName, attrValueResId));
        dynamicAddSkinEnableView(context, view, attrs);
    }

    public void dynamicAddFontEnableView(Context context, TextView textView) {
        // Font size follows the system setting; nothing skin-specific to keep.
    }

    public void applySkin() {
        for (Map.Entry<View, List<DynamicAttr>> e : new ArrayList<>(mSkinItems.entrySet())) {
            for (DynamicAttr attr : e.getValue()) {
                SkinManager.getInstance().apply(e.getKey(), attr);
            }
        }
    }

    public void clean() {
        mSkinItems.clear();
    }
}
