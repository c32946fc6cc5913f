/*
 * Builds a skinnable title bar by inflating layout_gzb_actionbar into itself, coloring its
 * background container and text actions from SkinManager, and exposing the child views through
 * getters for callers to fill in. Each constructor first tries to use the context as an
 * IDynamicNewView and then runs init. init applies the current skin colors and registers the same
 * views and attributes with that context, so later skin changes can reapply them. onResumeColor
 * re-reads the colors for the background and the three text views. When the context does not
 * implement the interface, registration is skipped and the toolbar keeps only the colors read at
 * construction or on onResumeColor.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.skin.IDynamicNewView;
import com.jm.gzb.skin.attr.base.DynamicAttr;
import com.jm.gzb.skin.loader.SkinManager;

import java.util.List;

public class GzbToolbar extends RelativeLayout implements IDynamicNewView {

    private View               mRoot;
    private ConstraintLayout clBg;
    private ImageView        mImgBack;
    private TextView         mTextLeftAction;
    private TextView         mTextLeftSubAction;
    private TextView         mTextRightAction;
    private ImageView        mImgRightAction;
    /**
     * Host that receives skin-attribute registrations; null when the constructing context does not
     * implement IDynamicNewView.
     */
    private IDynamicNewView  mIDynamicNewView;

    public GzbToolbar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // Must run before init, because init's dynamicAddView calls read mIDynamicNewView; with
        // the order swapped, every registration would be silently dropped.
        initIDynamicNewView(context);
        init(attrs, defStyle);
    }

    public GzbToolbar(Context context, AttributeSet attrs){
        super(context, attrs);
        initIDynamicNewView(context);
        init(attrs, 0);
    }

    public GzbToolbar(Context context){
        super(context);
        initIDynamicNewView(context);
        init(null, 0);
    }

    /**
     * Casts the context itself, so any context that is not an IDynamicNewView, such as an
     * application context, leaves the field null instead of throwing.
     */
    void initIDynamicNewView(Context context) {
        try {
            mIDynamicNewView = (IDynamicNewView) context;
        } catch (ClassCastException e) {
            mIDynamicNewView = null;
        }
    }

    protected void init(AttributeSet attrs, int defStyle) {
        // Inflating with this as root attaches the layout's views under the toolbar, so mRoot is
        // the toolbar itself and every lookup below searches its new children.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_gzb_actionbar, this);

        clBg = (ConstraintLayout) mRoot.findViewById(R.id.clBg);
        clBg.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));

        mImgBack = (ImageView)mRoot.findViewById(R.id.imgBack);

        mTextLeftAction = (TextView)mRoot.findViewById(R.id.textLeftAction);
        mTextLeftAction.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));

        mTextLeftSubAction = (TextView)mRoot.findViewById(R.id.textLeftSubAction);
        mTextLeftSubAction.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));

        mTextRightAction = (TextView)mRoot.findViewById(R.id.textRightAction);
        mTextRightAction.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));

        mImgRightAction = (ImageView) mRoot.findViewById(R.id.imgRightAction);

        //注册换肤属性
        dynamicAddView(clBg, "background", R.color.color_main_bg);

        dynamicAddView(mTextLeftAction, "textColor", R.color.color_maintext);
        dynamicAddView(mTextLeftSubAction, "textColor", R.color.color_maintext);
        dynamicAddView(mTextRightAction, "textColor", R.color.color_maintext);
        // svgTint takes two resource ids: the vector drawable to tint, then the color to tint it
        // with.
        dynamicAddView(mImgBack, "svgTint", R.drawable.vector_drawable_icon_back, R.color.color_maintext);
    }

    /**
     * Reapplies the current skin colors to the background and text views; the back icon is left
     * out, as its tint is set only through the svgTint registration in init.
     */
    public void onResumeColor() {
        if (clBg != null) {
            clBg.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_bg));
        }

        if (mTextLeftAction != null) {
            mTextLeftAction.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
        }
        if (mTextLeftSubAction != null) {
            mTextLeftSubAction.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
        }
        if (mTextRightAction != null) {
            mTextRightAction.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
        }
    }

    /**
     * One listener serves both the back icon and the left text, so tapping either runs the same
     * action.
     */
    public void setBackOnClickListener(OnClickListener listener){
        mImgBack.setOnClickListener(listener);
        mTextLeftAction.setOnClickListener(listener);
    }

    public ImageView getImgBack() {
        return mImgBack;
    }

    public TextView getTextLeftAction() {
        return mTextLeftAction;
    }

    public TextView getTextLeftSubAction() {
        return mTextLeftSubAction;
    }

    public ImageView getImgRightAction() {
        return mImgRightAction;
    }

    public void setImgRightAction(ImageView mImgRightAction) {
        this.mImgRightAction = mImgRightAction;
    }

    public TextView getTextRightAction() {
        return mTextRightAction;
    }

    //只修改内部背景视图的背景色
    @Override
    public void setBackgroundColor(int color){
        clBg.setBackgroundColor(color);
    }

    public View getBackgroundView(){
        return clBg;
    }

    @Override
    public final void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        // Unlike the two other registration methods, this list form throws when no host is
        // available rather than returning quietly.
        if (mIDynamicNewView == null) {
            throw new RuntimeException("IDynamicNewView should be implements !");
        }
        mIDynamicNewView.dynamicAddView(view, pDAttrs);
    }

    /**
     * 通过attrValueResId 设置动态属性
     * @param view
     * @param attrName  属性名，例如：background，textColor，src。
     * @param attrValueResId    属性值，例如：颜色为资源R.color.xxx， Drawable为R.drawable.xxx
     */
    @Override
    public final void dynamicAddView(View view, String attrName, int... attrValueResId) {
        if (mIDynamicNewView == null) {
            return;
        }
        mIDynamicNewView.dynamicAddView(view, attrName, attrValueResId);
    }

    @Override
    public final void dynamicAddFontView(TextView textView) {
        if (mIDynamicNewView == null) {
            return;
        }
        mIDynamicNewView.dynamicAddFontView(textView);
    }
}
