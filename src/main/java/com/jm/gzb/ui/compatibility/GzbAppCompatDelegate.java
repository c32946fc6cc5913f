/*
 * Factory and contract for per-API-level system bar policies. create picks an implementation from
 * the running SDK and pairs it with a SystemBarDelegate built for the same context and window.
 * makeSystemBarPolicy then applies that policy and may call back into the GzbAppCompatCallback.
 */
package com.jm.gzb.ui.compatibility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;

public abstract class GzbAppCompatDelegate {
    public static final String TAG = GzbAppCompatDelegate.class.getSimpleName();

    public static GzbAppCompatDelegate create(Activity activity, GzbAppCompatCallback callback) {
        return create(activity, activity.getWindow(), callback);
    }

    /**
     * A dialog's context may not be an Activity, and on the V19 bar path that leaves the bar
     * delegate without tinting.
     */
    public static GzbAppCompatDelegate create(Dialog dialog, GzbAppCompatCallback callback) {
        return create(dialog.getContext(), dialog.getWindow(), callback);
    }

    /**
     * Checks the newest level first: 21 and up, then 19 and up, else the oldest path. The bar
     * delegate is chosen separately, so on Meizu 5.0+ it is the V19 one even under the V21 policy.
     */
    private static GzbAppCompatDelegate create(Context context, Window window,
                                               GzbAppCompatCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new GzbAppCompatDelegateImplV21(context, window, callback,
                    SystemBarDelegate.create(context, window));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new GzbAppCompatDelegateImplV19(context, window, callback,
                    SystemBarDelegate.create(context, window));
        } else {
            return new GzbAppCompatDelegateImplV7(context, window, callback,
                    SystemBarDelegate.create(context, window));
        }
    }

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    GzbAppCompatDelegate() {
    }

    public abstract SystemBarDelegate getSystemBarDelegate();

    public abstract void makeSystemBarPolicy();
}
