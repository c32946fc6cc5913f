/*
 * Relays version information between native code and Java. initialize registers a listener with
 * CallbacksManager. Native code pushes JSON to that listener, which parses it into a VersionInfo,
 * wraps it in an UpdateVersionEvent and posts it through JMToolkit; shutdown unregisters the
 * listener. queryVersion registers a VersionInfo handler with ResponseUtils and passes the
 * resulting id, with a type string, to native code.
 */
package com.jm.toolkit.manager.version;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.version.entity.VersionInfo;
import com.jm.toolkit.manager.version.event.UpdateVersionEvent;
import com.jm.toolkit.utils.ResponseUtils;

public class VersionManager {

    private static final String TAG = "VersionManager";

    /**
     * The payload is the VersionInfo itself rather than the event, so the event is built and
     * filled by hand before posting. Failures are logged and swallowed.
     */
    private JNICallback versionUpdateCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                VersionInfo versionInfo = JSON.parseObject(json, VersionInfo.class);
                UpdateVersionEvent updateVersionEvent = new UpdateVersionEvent();
                updateVersionEvent.setVersionInfo(versionInfo);
                JMToolkit.instance().postEvent(updateVersionEvent);
            } catch (Exception e) {
                Log.e(TAG, "handle version update event failed." + e);
            }

        }
    };

    public void initialize() {
        int callbackId = CallbacksManager.instance().registerCallback(versionUpdateCallback);
        JNIsetVersionUpdateListener(callbackId);
    }

    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(versionUpdateCallback);
    }

    /**
     * Shorthand that queries with the type "android"; returns the native call's int unchanged.
     */
    public int queryVersion(IJMCallback<VersionInfo, JMResult> callback) {
        return queryVersion("android", callback);
    }

    public int queryVersion(String type, IJMCallback<VersionInfo, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("queryVersion", VersionInfo.class, callback);
        return JNIqueryVersion(type, callbackId);
    }

    // ********** native method start **********
    native int JNIqueryVersion(String type, int callbackId);

    native int JNIsetVersionUpdateListener(int callbackId);
    //********** native method end **********

}
