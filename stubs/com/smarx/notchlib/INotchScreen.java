// Stand-in for notchlib (jitpack NotchScreenTool), which is not served: the notch description
// handed to callers of NotchScreenManager.getNotchInfo.
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }
}
