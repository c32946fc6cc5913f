package com.jm.gzb.watermark;

import static com.jm.gzb.AppTestSupport.app;
import static com.jm.gzb.AppTestSupport.endSession;
import static com.jm.gzb.AppTestSupport.freshSessionKeeper;
import static com.jm.gzb.AppTestSupport.login;
import static com.jm.gzb.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.system.ui.activity.ChangeServerAddressActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.jmtoolkit.NativeCore;

/** GzbBaseActivity draws the user's watermark and blocks screenshots as the server configures. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkTest {

    private JSONObject general() {
        JSONObject g = NativeCore.server().data.getJSONObject("generalConfig");
        if (g == null) {
            g = new JSONObject();
            NativeCore.server().data.put("generalConfig", g);
        }
        return g;
    }

    @After
    public void tearDown() {
        endSession();
        general().remove("watermark.enable");
        general().remove("custom.mobile.watermark");
        general().remove("security.screenshots.disable");
    }

    @Test
    public void watermarkAndScreenshotBlock() {
        app().setStartFromUser();
        freshSessionKeeper();
        login("alice", "alice123");

        ChangeServerAddressActivity plain = open(ChangeServerAddressActivity.class);
        assertEquals(0, plain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertTrue(plain.findViewById(R.id.watermark_view).getVisibility() != View.VISIBLE);

        general().put("watermark.enable", "true");
        general().put("custom.mobile.watermark", "true");
        general().put("security.screenshots.disable", "true");
        ChangeServerAddressActivity marked = open(ChangeServerAddressActivity.class);
        assertTrue((marked.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        ViewGroup mark = marked.findViewById(R.id.watermark_view);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue(mark.getChildCount() > 0);
        String row = String.valueOf(((TextView) ((ViewGroup) mark.getChildAt(0)).getChildAt(0)).getText());
        assertTrue(row, row.startsWith("Northwind\t\tAlice Chen\t\t"));
    }

    @Test
    public void aRowWithoutBackgroundIsDrawnTurned() {
        com.velreren.gzbx.watermark.RotateLinearLayout row = new com.velreren.gzbx.watermark.RotateLinearLayout(app());
        row.setDegrees(315);
        TextView text = new TextView(app());
        text.setText("Northwind\t\tAlice Chen");
        row.addView(text);
        FrameLayout parent = new FrameLayout(app());
        parent.addView(row);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);
        float[] turned = {0};
        parent.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void rotate(float degrees) {
                turned[0] = degrees;
                super.rotate(degrees);
            }
        });
        assertEquals(315f, turned[0], 0f);
    }
}
