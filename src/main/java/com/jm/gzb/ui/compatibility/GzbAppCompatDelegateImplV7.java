/*
 * Policy for releases before KitKat: it keeps the bar delegate but applies nothing and never calls
 * the callback.
 */
package com.jm.gzb.ui.compatibility;

import android.content.Context;
import android.view.Window;

class GzbAppCompatDelegateImplV7 extends GzbAppCompatDelegateImplBase {

    private SystemBarDelegate mSystemBarDelegate;

    GzbAppCompatDelegateImplV7(Context context, Window window,
                                      GzbAppCompatCallback callback, SystemBarDelegate systemBarDelegate) {
        super(context,window,callback);

        mSystemBarDelegate = systemBarDelegate;
    }

    @Override
    public SystemBarDelegate getSystemBarDelegate() {
        // Still returned so callers can read bar heights even though no policy is applied.
        return mSystemBarDelegate;
    }

    @Override
    public void makeSystemBarPolicy() {
        // 低版本上不做任何系统栏定制
    }
}
