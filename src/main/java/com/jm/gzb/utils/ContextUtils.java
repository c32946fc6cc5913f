package com.jm.gzb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

/** Starting activities from any context, and checks on an activity's state. */
public class ContextUtils {
    private static Context sAppContext;

    public static void initialize(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /** Starts the activity; from a context that isn't an activity, in a new task. */
    public static void startActivity(Context context, Intent intent) {
        if (context == null) {
            context = sAppContext;
        }
        if (context == null || intent == null) {
            return;
        }
        if (!(unwrap(context) instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static Context unwrap(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        return context;
    }

    /** True when the context is an activity that is finishing or destroyed (or is null). */
    public static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Context c = unwrap(context);
        if (c instanceof Activity) {
            Activity a = (Activity) c;
            return a.isFinishing() || a.isDestroyed();
        }
        return false;
    }
}
