/*
 * Holds one process-wide MediaManager, created on the first getMediaManager call and returned
 * unchanged on every later call.
 */
package com.dallalix.webrtcsdk;

import com.dallalix.webrtc.utils.ObjJudge;

public class MediaInstance {
    private static MediaManager mMediaManager = null;

    public static MediaManager getMediaManager() {
        if (ObjJudge.isNull(mMediaManager)) {
            mMediaManager = new MediaManager();
        }
        return mMediaManager;
    }
}
