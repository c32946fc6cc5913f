/*
 * Declares a view contract that only exposes the Android Context it runs in.
 */
package com.jm.gzb.base;

import android.content.Context;

public interface IContractView {
    Context getContext();
}
