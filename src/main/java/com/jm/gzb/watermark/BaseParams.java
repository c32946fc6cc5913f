package com.jm.gzb.watermark;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;


/**
 * Lays the watermark layer over the activity: filling the screen, drawn above the content,
 * and letting every touch through to the screen below.
 */
public class BaseParams {
    private final ViewGroup mWatermarkView;
    private final Activity mActivity;

    public BaseParams(ViewGroup watermarkView, Activity activity) {
        mWatermarkView = watermarkView;
        mActivity = activity;
    }

    public void autoBuildParams() {
        if (mWatermarkView == null || mActivity == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mWatermarkView.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mWatermarkView.setLayoutParams(lp);
        }
        mWatermarkView.setClickable(false);
        mWatermarkView.setFocusable(false);
        mWatermarkView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mWatermarkView.bringToFront();
    }
}
