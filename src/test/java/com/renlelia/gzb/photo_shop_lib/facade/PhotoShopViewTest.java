package com.renlelia.gzb.photo_shop_lib.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renlelia.gzb.photo_shop_lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo editor view — a stroke drawn on the board can be undone from the tool bar. */
@RunWith(RobolectricTestRunner.class)
public class PhotoShopViewTest {

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void strokeOnTheBoardCanBeUndone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoShopView editor = new PhotoShopView(activity);
        activity.setContentView(editor, new ViewGroup.LayoutParams(400, 600));
        editor.setBoardBg(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        editor.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, 400, 600);
        shadowOf(Looper.getMainLooper()).idle();

        View undo = editor.findViewById(R.id.ps_undo);
        assertFalse(undo.isEnabled());
        assertEquals(View.GONE, editor.findViewById(R.id.tool_pen).getVisibility());

        touch(editor, MotionEvent.ACTION_DOWN, 50, 50);
        touch(editor, MotionEvent.ACTION_MOVE, 120, 90);
        touch(editor, MotionEvent.ACTION_UP, 120, 90);
        assertTrue(undo.isEnabled());

        undo.performClick();
        assertFalse(undo.isEnabled());
    }

    @Test
    public void penButtonTogglesThePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoShopView editor = new PhotoShopView(activity);
        View pen = editor.findViewById(R.id.ps_pen);
        View panel = editor.findViewById(R.id.tool_pen);

        pen.performClick();
        assertTrue(pen.isSelected());
        assertEquals(View.VISIBLE, panel.getVisibility());
        pen.performClick();
        assertFalse(pen.isSelected());
        assertEquals(View.GONE, panel.getVisibility());
    }
}
