package com.tencent.tbs.one.impl.common;

import android.content.Context;

import com.tencent.tbs.one.TBSOneCallback;
import com.tencent.tbs.one.TBSOneManager;

/**
 * Loads the debugging component for DebugComponentView. Components come from the TBS One
 * service, which this device does not have, so the load ends in an error.
 */
public final class DebugComponentLoader {
  public static final int ERROR_COMPONENT_UNAVAILABLE = 201;

  public static void load(Context context, TBSOneCallback callback, TBSOneManager.Policy policy) {
    if (callback != null) {
      callback.onError(ERROR_COMPONENT_UNAVAILABLE, "debug component unavailable (policy " + policy + ")");
    }
  }
}
