/*
 * A floating magnet view that inflates its layout into itself. It uses a single TextView both as
 * an icon, through its background, and as a recording-time display, through its text.
 */
package com.jm.gzb.keda.recordscreen;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.jm.gzb.R;

public class EnFloatingView extends FloatingMagnetView {
    private final TextView mIcon;

    public EnFloatingView(@NonNull Context context) {
        // Passes a null attribute set, so the view is built only from code and the inflated
        // layout.
        super(context, null);
        inflate(context, R.layout.en_floating_view, this);
        // Must be looked up after inflate, which adds the child to this view.
        mIcon = (TextView) findViewById(R.id.icon);
    }

    /**
     * 设置悬浮框的 icon
     *
     * @param iconRes 图片 res
     */
    public void setIconImage(@DrawableRes final int iconRes) {
        mIcon.setBackgroundResource(iconRes);
    }

    public void setRecordTime(String time){
        mIcon.setText(time);
    }
    /**
     * Only delegates to the parent class and adds no behaviour of its own.
     */
    @Override
    public void setIsRecord(boolean isRecord){
        super.setIsRecord(isRecord);
    }

}
