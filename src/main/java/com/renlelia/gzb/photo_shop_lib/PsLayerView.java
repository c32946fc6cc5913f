/*
 * A FrameLayout that takes PsPrimitiveView children one at a time, ignoring a view already among
 * its children and remembering the most recent one passed in. It logs touch events as they pass
 * through and consumes every event that reaches its own onTouchEvent, so it keeps receiving the
 * rest of a gesture no child handled.
 */
package com.renlelia.gzb.photo_shop_lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class PsLayerView extends FrameLayout {

    private PsPrimitiveView mViewToAdded;

    public PsLayerView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public PsLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public PsLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PsLayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    public void addPrimitiveView(@Nullable PsPrimitiveView primitiveView){
        // A view that is already a child is ignored entirely, so it is never added twice and
        // mViewToAdded keeps its previous value.
        if(containsChild(primitiveView)) return;
        PsPrimitiveView previousView = mViewToAdded;

        if(primitiveView != null) {
            Log.e("PsLayerView", "addView");
            addView(primitiveView);
        }

        // Null is accepted: nothing is added, but the remembered view is cleared.
        mViewToAdded = primitiveView;
    }

    private boolean containsChild(View child){
        boolean result = false;
        // Scans from the last child to the first and stops at the first one equal to the argument;
        // with no children the result is false.
        for (int count = getChildCount(); count > 0; count--) {
            View v = getChildAt(count - 1);

            if(v.equals(child)){
               result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i("PHOTO_SHOP", "PsLayerView # dispatchTouchEvent " + ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i("PHOTO_SHOP", "PsLayerView # onInterceptTouchEvent " + ev);

        int action = ev.getAction() ;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        Log.i("PHOTO_SHOP", "PsLayerView # onTouchEvent : " + ev);
        int action = ev.getAction();

        // Returning true claims the down event, which makes this view the target for the following
        // move and up events.
        return true;
    }


}
