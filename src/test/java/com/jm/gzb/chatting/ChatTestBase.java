package com.jm.gzb.chatting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jm.gzb.account.ui.activity.ConnectingActivity;
import com.jm.toolkit.JMToolkit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its start does (the manifest's Application, then ConnectingActivity, the
 * screen that marks a user start), signs alice in on the local messaging core and opens screens
 * the way the app's own callers do.
 */
public abstract class ChatTestBase {
    protected static final String ALICE = "alice@im.local";
    protected static final String BOB = "bob@im.local";
    protected static final String CAROL = "carol@im.local";
    protected static final String DAVE = "dave@im.local";

    protected Application app;
    /** The start screen, used as the calling activity when the test opens a screen. */
    protected Activity start;

    @Before
    public void startAppAndSignIn() {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        standin.jmtoolkit.NativeCore.restartServer();
        start = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
        JMToolkit.instance().getLoginManager().setServerAddress("127.0.0.1", 5222, "127.0.0.1", 5222);
        JMToolkit.instance().getLoginManager().login("alice", "alice123");
        idle();
    }

    /** Leaves the app as a closed process would: the session keeper, calls and core stopped. */
    @After
    public void stopApp() {
        com.jm.gzb.main.presenter.BackgroundPresenter.instance().shutdown();
        com.jm.voiptoolkit.JMVoIPToolkit.instance().shutdown();
        JMToolkit.instance().shutdown();
        // only what is due: the keeper's delayed SIP work (keep-alive, background unregister)
        // would run against the phone just stopped, which a closed process never does
        ShadowLooper.idleMainLooper();
    }

    protected static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    /** Opens the activity that the given intent names, as startActivity would. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c.get();
    }

    /** The last intent the start screen started for the given screen (earlier ones are skipped). */
    protected Intent lastStarted(Class<?> type) {
        Intent found = null;
        Intent i;
        while ((i = Shadows.shadowOf(start).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** The intent that the activity last started. */
    protected static Intent startedBy(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The intent last started from the application context (helpers that start with it). */
    protected Intent startedByApp() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** Every visible text under the view. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText() != null) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static boolean containsText(View root, String text) {
        for (String t : texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
