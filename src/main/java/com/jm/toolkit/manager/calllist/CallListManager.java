/*
 * Bridges Java callers to native call-history and conference-record functions. initialize()
 * registers four JNICallback listeners with CallbacksManager and hands each returned integer
 * handle to the matching native setter; native code then pushes insert and delete notifications as
 * JSON, which the listeners parse and post through JMToolkit. Request methods share one pattern:
 * register the caller's IJMCallback with ResponseUtils under a tag, pass the resulting handle into
 * the native call, and return that call's int unchanged, while the actual result arrives later
 * through the handler. shutdown() unregisters the listeners from CallbacksManager.
 */
package com.jm.toolkit.manager.calllist;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.calllist.entity.CallDetailRecord;
import com.jm.toolkit.manager.calllist.entity.CallListRecord;
import com.jm.toolkit.manager.calllist.entity.ConfRecord;
import com.jm.toolkit.manager.calllist.event.AddCallRecordEvent;
import com.jm.toolkit.manager.calllist.event.AddConfRecordEvent;
import com.jm.toolkit.manager.calllist.event.DeleteCallRecordEvent;
import com.jm.toolkit.manager.calllist.event.DeleteConfRecordEvent;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.List;

public class CallListManager {
    private static final String TAG = "CallListManager";

    /**
     * Each setter gives native code the handle of a registered listener so it can push record
     * change notifications back; initialize() calls each one once.
     */
    native int JNIsetCallRecordInsertListener(int callback);
    native int JNIsetCallRecordDeleteListener(int callback);
    native int JNIsetConfRecordInsertListener(int callback);
    native int JNIsetConfRecordDeleteListener(int callback);

    /**
     * Request functions take a handle from ResponseUtils.addCallbackHandler, through which native
     * code reports the asynchronous result.
     */
    native int JNIgetCallRecords(int recordType, int offset, int limit, int callback);
    native int JNIgetCallDetailsByUser(String number, int offset, int limit, int callback);
    native int JNIinsertCallRecord(String jsonRecord, int callback);
    native int JNIdeleteCallRecord(String number, int callback);

    /**
     * Unlike its neighbours this one is public, so it can be called directly with a handle
     * obtained elsewhere.
     */
    public native int JNIgetConfRecord(String serialNumber, int callback);
    native int JNIdeleteConfRecord(String serialNumber, int callback);
    native int JNIstickTopConfRecord(String serialNumber, boolean isStick, int callback);

    /**
     * Handles notifications that a call record was added: the JSON is parsed as a CallDetailRecord
     * and wrapped in a new AddCallRecordEvent, whereas the other three listeners parse the JSON
     * straight into their event class.
     */
    private JNICallback callRecordInsertListener = new JNICallback() {
        @Override
        public void onEvent(String jsonData) {
            try {
                CallDetailRecord record = JSON.parseObject(jsonData, CallDetailRecord.class);
                AddCallRecordEvent event = new AddCallRecordEvent();
                event.setCallDetailRecord(record);
                Log.d(TAG, "AddCallRecordEvent");
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle insert call record event failed." + e);
            }
        }
    };

    private JNICallback callRecordDeleteListener = new JNICallback() {
        @Override
        public void onEvent(String jsonData) {
            try {
                // The JSON must have the shape of DeleteCallRecordEvent itself; fields it lacks
                // keep their defaults.
                DeleteCallRecordEvent event = JSON.parseObject(jsonData, DeleteCallRecordEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle delete call record even failed." + e);
            }
        }
    };

    private JNICallback confRecordInsertListener = new JNICallback() {
        @Override
        public void onEvent(String jsonData) {
            try {
                AddConfRecordEvent event = JSON.parseObject(jsonData, AddConfRecordEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle insert conf record failed." + e);
            }
        }
    };

    private JNICallback confRecordDeleteListener = new JNICallback() {
        @Override
        public void onEvent(String jsonData) {
            try {
                DeleteConfRecordEvent event = JSON.parseObject(jsonData, DeleteConfRecordEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle delete conf record failed." + e);
            }
        }
    };

    /**
     * Each listener is registered before its handle reaches native code, so the handle already
     * resolves to the listener when the first notification can arrive. The one callback variable
     * is reused, since each handle is consumed at once by its setter.
     */
    public void initialize() {
        int callback = CallbacksManager.instance().registerCallback(callRecordInsertListener);
        JNIsetCallRecordInsertListener(callback);
        callback = CallbacksManager.instance().registerCallback(callRecordDeleteListener);
        JNIsetCallRecordDeleteListener(callback);
        callback = CallbacksManager.instance().registerCallback(confRecordInsertListener);
        JNIsetConfRecordInsertListener(callback);
        callback = CallbacksManager.instance().registerCallback(confRecordDeleteListener);
        JNIsetConfRecordDeleteListener(callback);
    }

    /**
     * Removes the four listeners from CallbacksManager; a later initialize() registers them again
     * and passes new handles to native code.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(callRecordInsertListener);
        CallbacksManager.instance().unregisterCallback(callRecordDeleteListener);
        CallbacksManager.instance().unregisterCallback(confRecordInsertListener);
        CallbacksManager.instance().unregisterCallback(confRecordDeleteListener);
    }

    /**
     * Registers an adapter that expects the response to deserialize as CallListRecord.CallRecords
     * and forwards only its records list, so the caller receives a List<CallListRecord>. A null
     * callback is allowed, and the result is then discarded.
     */
    public int getCallRecords(int recordType, int offset, int limit, final IJMCallback<List<CallListRecord>, JMResult> callback) {
        int jmCallback = ResponseUtils.addCallbackHandler("getCallRecords", CallListRecord.CallRecords.class,
                new IJMCallback<CallListRecord.CallRecords, JMResult>() {
                    @Override
                    public void onSuccess(CallListRecord.CallRecords data) {
                        // If the response has no records key, getRecords() yields null and that
                        // null is forwarded as the result.
                        if (callback != null) {
                            callback.onSuccess(data.getRecords());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIgetCallRecords(recordType, offset, limit, jmCallback);
    }

    /**
     * Same adapter pattern as getCallRecords, but for the detailed records of one number,
     * unwrapping CallDetailRecord.CallDetails into its record list.
     */
    public int getCallRecordsByUser(String number, int offset, int limit, final IJMCallback<List<CallDetailRecord>, JMResult> callback) {
        int jmCallback = ResponseUtils.addCallbackHandler("", CallDetailRecord.CallDetails.class,
                new IJMCallback<CallDetailRecord.CallDetails, JMResult>() {
                    @Override
                    public void onSuccess(CallDetailRecord.CallDetails data) {
                        if (callback != null) {
                            callback.onSuccess(data.getRecords());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        return JNIgetCallDetailsByUser(number, offset, limit, jmCallback);
    }

    /**
     * The record is serialized with fastjson and sent as a JSON string; the callback receives no
     * data, only success or a JMResult error.
     */
    public int insertCallRecord(CallDetailRecord record, IJMCallback<Void, JMResult> callback) {
        int jmCallback = ResponseUtils.addCallbackHandler("insertCallRecord", callback);
        return JNIinsertCallRecord(JSON.toJSONString(record), jmCallback);
    }

    /**
     * Passes the number unchanged to native code; the callback reports only success or an error.
     */
    public int deleteCallRecords(String number, IJMCallback<Void, JMResult> callback) {
        int jmCallback = ResponseUtils.addCallbackHandler("deleteCallRecords", callback);
        return JNIdeleteCallRecord(number, jmCallback);
    }

    /**
     * 获取会议详情
     * @param serialNumber id
     * @return int
     */
    public int getConfRecord(final String serialNumber, IJMCallback<ConfRecord, JMResult> callback) {
        // Giving ResponseUtils ConfRecord.class makes the success payload arrive at the callback
        // already deserialized into a ConfRecord.
        int jmCallback = ResponseUtils.addCallbackHandler("getConfRecord", ConfRecord.class, callback);
        return JNIgetConfRecord(serialNumber, jmCallback);
    }

    public int deleteConfRecord(String serialNumber, IJMCallback<Void, JMResult> callback) {
        int jmCallback = ResponseUtils.addCallbackHandler("deleteConfRecord", callback);
        return JNIdeleteConfRecord(serialNumber, jmCallback);
    }

    /**
     * 会议记录置顶
     * @param serialNumber id
     * @return int
     */
    public int setConfRecordTop(String serialNumber, IJMCallback<Void, JMResult> callback) {
        // Uses the shared native stick-top function with isStick true; cancelConfRecordTop makes
        // the same call with false.
        int jmCallback = ResponseUtils.addCallbackHandler("setConfRecordTop", callback);
        return JNIstickTopConfRecord(serialNumber, true, jmCallback);
    }

    /**
     * 会议记录取消置顶
     * @param serialNumber id
     * @return int
     */
    public int cancelConfRecordTop(String serialNumber, IJMCallback<Void, JMResult> callback) {
        int jmCallback = ResponseUtils.addCallbackHandler("setConfRecordTop", callback);
        return JNIstickTopConfRecord(serialNumber, false, jmCallback);
    }
}
