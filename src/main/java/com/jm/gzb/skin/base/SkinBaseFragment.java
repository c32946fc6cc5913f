package com.jm.gzb.skin.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jm.gzb.skin.IDynamicNewView;
import com.jm.gzb.skin.ISkinUpdate;
import com.jm.gzb.skin.attr.base.DynamicAttr;

import java.util.List;

/** Fragment that registers its skinned views with its host activity. */
public class SkinBaseFragment extends Fragment implements IDynamicNewView, ISkinUpdate {
    private IDynamicNewView mIDynamicNewView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mIDynamicNewView = (IDynamicNewView) context;
        } catch (ClassCastException e) {
            mIDynamicNewView = null;
        }
    }

    @Override
    public void onThemeUpdate() {
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if (mIDynamicNewView == null) {
            throw new RuntimeException("IDynamicNewView should be implements !");
        }
        mIDynamicNewView.dynamicAddView(view, pDAttrs);
    }

    @Override
    public void dynamicAddView(View view, String attrName, int... attrValueResId) {
        if (mIDynamicNewView != null) {
            mIDynamicNewView.dynamicAddView(view, attrName, attrValueResId);
        }
    }

    @Override
    public void dynamicAddFontView(TextView textView) {
        if (mIDynamicNewView != null) {
            mIDynamicNewView.dynamicAddFontView(textView);
        }
    }
}
