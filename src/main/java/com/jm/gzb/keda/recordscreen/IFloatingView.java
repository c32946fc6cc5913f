package com.jm.gzb.keda.recordscreen;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

/**
 * Builder-style API: most calls return FloatingView so they can be chained. getView returns the
 * EnFloatingView being shown.
 */
public interface IFloatingView {
    /**
     * @return 获取 FloatingView
     */
    EnFloatingView getView();

    /**
     * 设置图片
     *
     * @param iconRes 图片
     * @return FloatingView
     */
    FloatingView icon(@DrawableRes final int iconRes);

    /**
     * @param params layoutParams
     * @return FloatingView
     */
    FloatingView layoutParams(ViewGroup.LayoutParams params);

    /**
     * @param listener MagnetViewListener
     * @return FloatingView
     */
    FloatingView listener(MagnetViewListener listener);

    /**
     * @param activity attach in activity
     * @return FloatingView
     */
    FloatingView attach(Activity activity);

    /**
     * @param activity detach in activity
     * @return FloatingView
     */
    FloatingView detach(Activity activity);

    /**
     * @param parent attach in parent
     * @return FloatingView
     */
    FloatingView attach(FrameLayout parent);

    /**
     * @param parent detach in parent
     * @return FloatingView
     */
    FloatingView detach(FrameLayout parent);

    /**
     * add
     */
    FloatingView add();

    /**
     * remove
     */
    FloatingView remove();

    /**
     * Marks the floating view as recording or not; returns FloatingView for chaining.
     */
    FloatingView setIsRecord(boolean isRecord);

    /**
     * Shows the given elapsed-time text on the floating view.
     */
    FloatingView setRecordTime(String time);
}
