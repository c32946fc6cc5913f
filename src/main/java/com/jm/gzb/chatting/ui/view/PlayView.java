package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video player view that keeps the video's aspect ratio: once the video size is set it fits the
 * largest box of that ratio into the space it gets.
 */
public class PlayView extends VideoView {
    private int sizeW;
    private int sizeH;

    public PlayView(Context context) {
        super(context);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeW(int sizeW) {
        this.sizeW = sizeW;
    }

    public void setSizeH(int sizeH) {
        this.sizeH = sizeH;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (sizeW > 0 && sizeH > 0 && width > 0 && height > 0) {
            if (sizeW * height > width * sizeH) {
                height = width * sizeH / sizeW;
            } else {
                width = height * sizeW / sizeH;
            }
        }
        setMeasuredDimension(width, height);
    }
}
