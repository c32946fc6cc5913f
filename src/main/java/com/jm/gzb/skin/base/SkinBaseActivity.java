package com.jm.gzb.skin.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jm.gzb.skin.IDynamicNewView;
import com.jm.gzb.skin.ISkinUpdate;
import com.jm.gzb.skin.attr.base.DynamicAttr;
import com.jm.gzb.skin.loader.SkinInflaterFactory;
import com.jm.gzb.skin.loader.SkinManager;

import java.util.List;

/**
 * Activity whose registered views follow the skin. A subclass turns skinning off with
 * isSkinAble(false) (before its views are registered); then registered views keep their layout
 * look.
 */
public class SkinBaseActivity extends AppCompatActivity implements IDynamicNewView, ISkinUpdate {
    protected boolean mIsSkinAble = true;
    private final SkinInflaterFactory mSkinInflaterFactory = new SkinInflaterFactory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().detach(this);
        mSkinInflaterFactory.clean();
    }

    public void isSkinAble(boolean skinAble) {
        mIsSkinAble = skinAble;
    }

    public boolean isSkinAble() {
        return mIsSkinAble;
    }

    public SkinInflaterFactory getInflaterFactory() {
        return mSkinInflaterFactory;
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void onThemeUpdate() {
        if (!mIsSkinAble) {
            return;
        }
        mSkinInflaterFactory.applySkin();
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if (!mIsSkinAble) {
            return;
        }
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
    }

    @Override
    public void dynamicAddView(View view, String attrName, int... attrValueResId) {
        if (!mIsSkinAble) {
            return;
        }
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, attrName, attrValueResId);
    }

    @Override
    public void dynamicAddFontView(TextView textView) {
        mSkinInflaterFactory.dynamicAddFontEnableView(this, textView);
    }
}
