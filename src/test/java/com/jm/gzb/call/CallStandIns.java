package com.jm.gzb.call;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.jm.toolkit.JMToolkit;
import com.jm.gzb.system.GzbApplication;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.event.RegStateChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import shadow.voip.ShadowNativeSipPhone;

/**
 * What the app has done before a call screen opens: the messaging core signed in (alice) and the
 * SIP phone registered by the session keeper (alice's account, SBC on this machine), microphone and
 * camera allowed.
 */
public final class CallStandIns {
    public final Application app = RuntimeEnvironment.getApplication();
    private ServerSocket sbc;
    public final Events events = new Events();

    public static class Events {
        public final List<Object> all = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(RegStateChangeEvent e) {
            all.add(e);
        }

        @Subscribe
        public void on(com.jm.voiptoolkit.event.CallEvents.CallBaseEvent e) {
            all.add(e);
        }

        public <T> T last(Class<T> type) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (type.isInstance(all.get(i))) return type.cast(all.get(i));
            }
            return null;
        }
    }

    public void start() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        // the application (GzbApplication) has started the core and the SIP phone; the user's
        // start (splash, connecting) has run
        ((GzbApplication) app).setStartFromUser();
        JMToolkit.instance().getLoginManager().setServerAddress("127.0.0.1", 5222, "127.0.0.1", 5222);
        JMToolkit.instance().getLoginManager().login("alice", "alice123");
        idle();
        JMVoIPToolkit.instance().registerListener(events);
        sbc = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // after login the session keeper registers alice's SIP account from the server's SIP config
        await(() -> JMVoIPToolkit.instance().getSipCallManager().isSipAccountOnline());
    }

    public void stop() throws Exception {
        JMVoIPToolkit.instance().unregisterListener(events);
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
            JMVoIPToolkit.instance().getSipCallManager().hangupCall();
        }
        idle();
        // no looper run after this: screens still open would find no phone
        JMVoIPToolkit.instance().shutdown();
        JMToolkit.instance().shutdown();
        ShadowNativeSipPhone.reset();
        sbc.close();
    }

    /** The main screen as the connecting screen opens it after this login. */
    public org.robolectric.android.controller.ActivityController<com.jm.gzb.main.ui.MainActivity> main() {
        org.robolectric.android.controller.ActivityController<com.jm.gzb.main.ui.MainActivity> c =
                org.robolectric.Robolectric.buildActivity(com.jm.gzb.main.ui.MainActivity.class, new android.content.Intent()).setup();
        idle();
        return c;
    }

    /** Opens the activity that the app started last, as the system would. */
    public <T extends android.app.Activity> T follow(Class<T> type) {
        android.content.Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null
                && !type.getName().equals(next.getComponent().getClassName())) {
            // an earlier start (a service's screen) the step does not look at
        }
        if (next == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        T a = org.robolectric.Robolectric.buildActivity(type, next).setup().get();
        idle();
        return a;
    }

    /** Measures and lays out a view no window lays out here (a list in a background page). */
    public static void layOut(android.view.View v) {
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The texts shown under v. */
    public static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v.getVisibility() == android.view.View.VISIBLE) {
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).length() > 0) {
                out.add(((android.widget.TextView) v).getText().toString());
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** Taps what shows text under root (lays root out first), as a finger on that row would. */
    public static void tap(android.view.View root, String text) {
        layOut(root);
        android.view.View v = find(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + text + "\": " + texts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof android.view.View) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The shown text view under v that reads text, or null. */
    public static android.view.View find(android.view.View v, String text) {
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Opens the call history ("+" menu, Calls) and returns its screen once it shows text. */
    public android.view.View callsTab(com.jm.gzb.main.ui.MainActivity main, String text) throws InterruptedException {
        plusMenu(main, "Calls");
        android.view.View list = follow(com.jm.gzb.main.ui.activity.PlusTabsContainerActivity.class).getWindow().getDecorView();
        await(() -> {
            layOut(list);
            return texts(list).contains(text);
        });
        return list;
    }

    /** The main screen's "+" menu item with that name. */
    public void plusMenu(com.jm.gzb.main.ui.MainActivity main, String item) {
        main.findViewById(com.jm.gzb.R.id.img_title_right_action).performClick();
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), item);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (stand-in steps are timed). */
    public static void await(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (ok.getAsBoolean()) return;
            Thread.sleep(5);
        }
        throw new AssertionError("condition not reached");
    }

    /** A callback that keeps each result the core answers with, in order. */
    public static <T> com.jm.toolkit.callbacks.IJMCallback<T, com.jm.toolkit.JMResult> into(List<T> results) {
        return new com.jm.toolkit.callbacks.IJMCallback<T, com.jm.toolkit.JMResult>() {
            @Override
            public void onSuccess(T result) {
                results.add(result);
            }

            @Override
            public void onError(com.jm.toolkit.JMResult error) {
            }
        };
    }
}
