package com.jm.gzb.watermark;

import static com.jm.gzb.AppTestSupport.app;
import static com.jm.gzb.AppTestSupport.endSession;
import static com.jm.gzb.AppTestSupport.freshSessionKeeper;
import static com.jm.gzb.AppTestSupport.login;
import static com.jm.gzb.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
}
