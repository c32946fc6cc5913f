package com.jm.gzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.Image;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.system.GzbApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;

/** What the start's tests share: the application, opening screens the app starts, typing, tapping. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Robolectric makes a new application for every test while singletons live on: the session
     * keeper is started again on this test's application, as GzbApplication does at a real start.
     */
    public static void freshSessionKeeper() {
        // an SBC probe of an earlier test's session would hold the app's probe queue
        shadow.voip.ShadowNativeSipPhone.forgetSbcProbes();
        com.jm.gzb.main.presenter.BackgroundPresenter keeper = com.jm.gzb.main.presenter.BackgroundPresenter.instance();
        keeper.shutdown();
        keeper.initialize(app());
        if (keeper.isLogin()) {
            // an earlier test's session: signed out, as the app does before another user signs in
            keeper.onLogout();
            ShadowLooper.idleMainLooper();
            Shadows.shadowOf(app()).clearNextStartedActivities();
        }
    }

    /** Ends what a test started: the session (SIP, push), the keeper's listeners, the core's login. */
    public static void endSession() {
        com.jm.gzb.main.presenter.BackgroundPresenter keeper = com.jm.gzb.main.presenter.BackgroundPresenter.instance();
        if (keeper.isLogin()) {
            keeper.onLogout();
        }
        com.jm.toolkit.JMToolkit.instance().getLoginManager().logout();
        ShadowLooper.idleMainLooper();
        keeper.shutdown();
    }

    /** Signs a user in through the core, as the login screen does. */
    public static void login(String account, String password) {
        com.jm.toolkit.JMToolkit.instance().getLoginManager().setServerAddress("127.0.0.1", 5222, "127.0.0.1", 5222);
        com.jm.toolkit.JMToolkit.instance().getLoginManager().login(account, password);
        ShadowLooper.idleMainLooper();
    }

    /** What the user allows when the start asks (storage), and the server a customized build names. */
    public static void grantAndCorpInfo() {
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse d = new com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse();
        d.setInnerIp(app().getString(com.jm.gzb.R.string.config_default_in_ip));
        d.setInnerPort(app().getString(com.jm.gzb.R.string.config_default_in_port));
        d.setOuterIp(app().getString(com.jm.gzb.R.string.config_default_out_ip));
        d.setOuterPort(app().getString(com.jm.gzb.R.string.config_default_out_port));
        com.jm.gzb.data.LocalConfigs.saveCorpInfo(app(), com.alibaba.fastjson.JSON.toJSONString(d));
    }

    public static GzbApplication app() {
        return (GzbApplication) RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity the app started (after running what was posted); fails if none. */
    public static Intent next(Activity from, Class<?> expected) {
        ShadowLooper.idleMainLooper();
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started after " + from.getClass().getSimpleName(), i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A page's callback (the dsbridge's) that keeps each answer the app gives it, in order. */
    public static com.dsbridge.CompletionHandler<String> keep(java.util.List<String> answers) {
        return new com.dsbridge.CompletionHandler<String>() {
            @Override
            public void complete(String retValue) {
                answers.add(retValue);
            }

            @Override
            public void complete(String retValue, boolean complete) {
                answers.add(retValue);
            }
        };
    }

    /** A 2x2 RGBA image of one plane whose rows are padded to 12 bytes, as an ImageReader gives. */
    public static Image paddedTwoByTwoImage(ByteBuffer pixels) {
        Image.Plane plane = new Image.Plane() {
            @Override public int getRowStride() { return 12; }
            @Override public int getPixelStride() { return 4; }
            @Override public ByteBuffer getBuffer() { return pixels; }
        };
        return new Image() {
            @Override public int getFormat() { return PixelFormat.RGBA_8888; }
            @Override public int getWidth() { return 2; }
            @Override public int getHeight() { return 2; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return new Plane[] {plane}; }
            @Override public void close() { }
        };
    }
}
