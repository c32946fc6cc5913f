/*
 * Shared title bar that inflates a fixed layout into itself and exposes its back button, left and
 * right text actions and right image. Every constructor runs init, which caches the child views
 * and applies the background and text colors from resources. onResumeColor reapplies those same
 * color resources. Callers change the bar through the getters, and setBackgroundColor colors the
 * inner background view.
 */
package com.velreren.gzbx.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velreren.gzb.R;

/**
 * 统一标题栏
 */

public class GzbToolbar extends RelativeLayout {

    private View mRoot;
    private ConstraintLayout clBg;
    private ImageView mImgBack;
    private TextView mTextLeftAction;
    private TextView mTextLeftSubAction;
    private TextView mTextRightAction;
    private ImageView mImgRightAction;

    public GzbToolbar(Context context) {
        super(context);
        init(null, 0);
    }

    public GzbToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public GzbToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    protected void init(AttributeSet attrs, int defStyle) {
        // Inflating with this as root attaches the layout to the toolbar and returns the toolbar
        // itself, so mRoot is this view.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_gzb_actionbar, this);

        clBg = mRoot.findViewById(R.id.clBg);
        clBg.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
        mImgBack = mRoot.findViewById(R.id.imgBack);
        mTextLeftAction = mRoot.findViewById(R.id.textLeftAction);
        mTextLeftAction.setTextColor(getResources().getColor(R.color.color_maintext));
        mTextLeftSubAction = mRoot.findViewById(R.id.textLeftSubAction);
        mTextLeftSubAction.setTextColor(getResources().getColor(R.color.color_maintext));
        mTextRightAction = mRoot.findViewById(R.id.textRightAction);
        mTextRightAction.setTextColor(getResources().getColor(R.color.color_maintext));
        mImgRightAction = mRoot.findViewById(R.id.imgRightAction);
    }

    public void onResumeColor(){
        if (clBg!=null){
            clBg.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
        }
        if (mTextLeftAction!=null){
            mTextLeftAction.setTextColor(getResources().getColor(R.color.color_maintext));
        }
        if (mTextLeftSubAction!=null){
            mTextLeftSubAction.setTextColor(getResources().getColor(R.color.color_maintext));
        }
        if (mTextRightAction!=null){
            mTextRightAction.setTextColor(getResources().getColor(R.color.color_maintext));
        }
    }

    public void setBackOnClickListener(OnClickListener l) {
        mImgBack.setOnClickListener(l);
    }

    /**
     * Colors the inner clBg view instead of the RelativeLayout, so the bar's visible background
     * changes and its own background is left as it was.
     */
    @Override
    public void setBackgroundColor(int color) {
        clBg.setBackgroundColor(color);
    }

    public View getBackgroundView() {
        return clBg;
    }


    public ImageView getImgBack() {
        return mImgBack;
    }

    public ImageView getImgRightAction() {
        return mImgRightAction;
    }

    public TextView getTextLeftAction() {
        return mTextLeftAction;
    }

    public TextView getTextLeftSubAction() {
        return mTextLeftSubAction;
    }

    public TextView getTextRightAction() {
        return mTextRightAction;
    }

    /**
     * Only swaps the reference returned by getImgRightAction; the view shown in the layout stays
     * the same.
     */
    public void setImgRightAction(ImageView imgRightAction) {
        mImgRightAction = imgRightAction;
    }
}
