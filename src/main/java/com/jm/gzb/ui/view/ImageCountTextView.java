package com.jm.gzb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The "3/10" counter over the image viewer. */
public class ImageCountTextView extends AppCompatTextView {
    public ImageCountTextView(Context context) {
        this(context, null);
    }

    public ImageCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
