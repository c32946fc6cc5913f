// Stand-in for DLRoundMenuView (jitpack), which is not served: a round direction pad. A tap in the
// inner circle reports -1; elsewhere the sector reports 0 top, 1 right, 2 bottom, 3 left.
package com.dlong.rep.dlroundmenuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dlong.rep.dlroundmenuview.Interface.OnMenuClickListener;

public class DLRoundMenuView extends View {

    private OnMenuClickListener mListener;

    public DLRoundMenuView(Context context) {
        super(context);
    }

    public DLRoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DLRoundMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.OnMenuClick(sectorAt(event.getX(), event.getY()));
            performClick();
        }
        return true;
    }

    private int sectorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float inner = Math.min(getWidth(), getHeight()) / 6f;
        if (dx * dx + dy * dy <= inner * inner) {
            return -1;
        }
        if (Math.abs(dy) >= Math.abs(dx)) {
            return dy < 0 ? 0 : 2;
        }
        return dx > 0 ? 1 : 3;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
