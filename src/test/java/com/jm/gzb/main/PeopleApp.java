package com.jm.gzb.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jm.gzb.main.ui.MainActivity;
import com.jm.toolkit.JMToolkit;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as the start leaves it for the main screen: the Application class (GzbApplication) has
 * started the toolkit, the user has signed in on the server stand-in, and the connecting screen
 * opens MainActivity.
 */
final class PeopleApp {

    private PeopleApp() {
    }

    /** Lets the main thread run what is due now and within the next second (debounced reloads). */
    static void settle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * A fresh server for each test: the stand-in's state lives in statics that outlast a test, so
     * the next reads the data files again and holds no messages, rooms or folders from before.
     */
    static void freshServer() {
        try {
            java.lang.reflect.Field server = standin.jmtoolkit.NativeCore.class.getDeclaredField("server");
            server.setAccessible(true);
            server.set(null, null);
            java.lang.reflect.Field groups = standin.jmtoolkit.PeopleCore.class.getDeclaredField("GROUPS");
            groups.setAccessible(true);
            ((java.util.Map<?, ?>) groups.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops the VoIP toolkit the app started, so later tests can set it up their own way. */
    static void shutdown() {
        com.jm.voiptoolkit.JMVoIPToolkit.instance().shutdown();
        ShadowLooper.idleMainLooper();
    }

    static void login(String account, String password) {
        freshServer();
        JMToolkit.instance().getLoginManager().setServerAddress("127.0.0.1", 5222, "127.0.0.1", 5222);
        JMToolkit.instance().getLoginManager().login(account, password);
        ShadowLooper.idleMainLooper();
    }

    static ActivityController<MainActivity> main() {
        login("alice", "alice123");
        // the connecting screen marks the start as the user's; without it MainActivity finishes
        // itself at once ("wrong stack") and its fragments drop every posted update
        ((com.jm.gzb.system.GzbApplication) org.robolectric.RuntimeEnvironment.getApplication()).setStartFromUser();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Starts the activity the given one asked for last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        T a = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Measures and lays out a view that no window lays out here (a popup's list), phone-sized. */
    static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /** Taps the row showing text under root, as a finger would (the nearest clickable holder). */
    static void tapText(View root, String text) {
        View v = PlusMenuTest.find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** The texts shown under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
