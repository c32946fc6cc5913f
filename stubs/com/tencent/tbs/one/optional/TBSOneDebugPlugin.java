// Stand-in for the Tencent TBS One SDK (vendor library), which can't be had here.
package com.tencent.tbs.one.optional;

import android.content.Context;
import android.view.View;

public interface TBSOneDebugPlugin {
    View createDebuggingView(Context context, String componentName);
}
