package com.jm.gzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jm.gzb.main.ui.view.DialPad;
import com.jm.gzb.skin.base.SkinBaseActivity;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.TextImageButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resources of the generated R classes: what the code reads from them is there, in the form it reads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Every layout inflates in an activity of the app (skin-aware, as the app's screens are), with the
     * skin loaded as the application loads it; this includes the Flutter build's layouts, whose code
     * reads resources through the numbers of its hand-written R.
     */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(SkinBaseActivity.class).create().get();
        SkinManager.getInstance().init(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            // material-dialogs' own list rows name old support-library classes: that library's matter
            if (f.getName().startsWith("md_")) continue;
            try {
                inflater.inflate(f.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                Throwable c = e;
                while (c.getCause() != null) c = c.getCause();
                failed.add(f.getName() + ": " + c);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }

    /** TextImageButton reads its attributes by position: the styleable keeps that order. */
    @Test
    public void styleableOrderIsThePositionsTheViewReads() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tibText, "Mute").build();
        TextImageButton button = new TextImageButton(ctx, attrs);
        TextView text = button.findViewById(R.id.img_text);
        assertEquals("Mute", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.GONE, ((TextView) new TextImageButton(ctx).findViewById(R.id.img_text)).getVisibility());
    }

    /** The dial pad binds its keys by id: each key of its layout is there, of the type it looks up. */
    @Test
    public void dialPadKeysAreInItsLayout() throws Exception {
        DialPad pad = new DialPad(ctx, null);
        Method finish = View.class.getDeclaredMethod("onFinishInflate");
        finish.setAccessible(true);
        finish.invoke(pad);
        final int[] pressed = {-1};
        pad.setOnDialKeyListener(new DialPad.OnDialKeyListener() {
            @Override
            public void onTrigger(int keyCode, int dialTone) {
                pressed[0] = dialTone;
            }

            @Override
            public void onLongPressed(int keyCode) {
            }

            @Override
            public boolean onBackKeyDown(int keyCode, android.view.KeyEvent event) {
                return false;
            }
        });
        ((ImageButton) pad.findViewById(R.id.button7)).performClick();
        assertEquals(7, pressed[0]);
        ((RelativeLayout) pad.findViewById(R.id.buttondelete)).performClick();
        assertEquals(501, pressed[0]);
    }

    /** Server addresses point at this machine, and a customised build takes them from resources. */
    @Test
    public void serverAddressesAreThisMachine() {
        assertTrue(ctx.getResources().getBoolean(R.bool.config_customized));
        assertEquals("127.0.0.1", ctx.getString(R.string.config_default_in_ip));
        assertEquals("127.0.0.1", ctx.getString(R.string.config_default_out_ip));
        assertEquals(5222, Integer.parseInt(ctx.getString(R.string.config_default_in_port)));
    }

    /** Strings that callers format hold a placeholder for each argument they pass. */
    @Test
    public void formatStringsTakeTheCallersArguments() {
        assertTrue(ctx.getString(R.string.booking_content, "A", "B").matches(".*A.*B.*"));
        assertTrue(String.format(ctx.getString(R.string.call_list_ring), "12").contains("12"));
        assertTrue(ctx.getString(R.string.qx_authcodesent, "13800000000").contains("13800000000"));
    }
}
