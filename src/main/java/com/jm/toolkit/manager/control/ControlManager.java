/*
 * Bridges remote-control traffic between Java and native code. initialize registers two
 * JNICallback listeners with CallbacksManager and hands their IDs to native code, which later
 * calls onEvent with JSON that is parsed into a RemoteControlEvent or GBoxEvent and posted through
 * JMToolkit. requestRemoteControl and responseRemoteControl register a response handler with
 * ResponseUtils first, then pass the fastjson-serialized request and that handler's ID to native
 * code. shutdown unregisters both listeners from CallbacksManager without any native call.
 */
package com.jm.toolkit.manager.control;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.control.entity.RemoteControl;
import com.jm.toolkit.manager.control.event.GBoxEvent;
import com.jm.toolkit.manager.control.event.RemoteControlEvent;
import com.jm.toolkit.manager.control.param.RequestRemoteControlParam;
import com.jm.toolkit.manager.control.param.ResponseRemoteControlParam;
import com.jm.toolkit.utils.ResponseUtils;

public class ControlManager {

    private static final String TAG = "ControlManager";

    /**
     * Both listeners catch every Exception from parsing or posting and only log it at debug level,
     * so malformed JSON drops the event without propagating out of onEvent; the gBox listener also
     * logs the raw JSON first.
     */
    private JNICallback remoteControlListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            super.onEvent(json);
            try {
                RemoteControlEvent event = JSON.parseObject(json, RemoteControlEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.d(TAG, "handle remote control event failed:" + e);
            }
        }
    };

    private JNICallback gBoxEventListener = new JNICallback() {
        @Override
        public void onEvent(String json) {
            super.onEvent(json);
            try {
                Log.d(TAG,"gBoxEventListener -> json:" + json);
                GBoxEvent event = JSON.parseObject(json, GBoxEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.d(TAG, "handle gbox projection event failed:" + e);
            }
        }
    };

    public void initialize() {
        int callbackId = CallbacksManager.instance().registerCallback(remoteControlListener);
        JNIsetRemoteControlListener(callbackId);
        callbackId = CallbacksManager.instance().registerCallback(gBoxEventListener);
        JNIsetGboxEventListener(callbackId);
    }

    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(remoteControlListener);
        CallbacksManager.instance().unregisterCallback(gBoxEventListener);
    }

    /**
     * Builds the destination from the own JID, a slash and the given suffix, e.g. to = "tv" gives
     * "<myJid>/tv". The handler is registered before the native call so its ID can go with the
     * request; a null callback is allowed because both branches check it.
     */
    public void requestRemoteControl(String to, int type, final int value, boolean enable, final IJMCallback<String, JMResult> callback){
        Log.d(TAG,"requestRemoteControl()-> type:"+type);
        int callbackId = ResponseUtils.addStringCallbackHandler("requestRemoteControl", new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG,"requestRemoteControl()->onSuccess():"+result);
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG,"requestRemoteControl()->error():");
                if (callback != null)
                    callback.onError(error);
            }
        });

        RequestRemoteControlParam param = new RequestRemoteControlParam();
        param.setTo(JMToolkit.instance().getSystemManager().getMyJid()+"/"+to);
        RemoteControl remoteControl = new RemoteControl();
        remoteControl.setType(type);
        remoteControl.setValue(value);
        remoteControl.setEnable(enable);
        param.setControl(remoteControl);
        Log.d(TAG,"requestRemoteControl()-> JSON.toJSONString(param):"+JSON.toJSONString(param));
        JNIreqestRemoteControl(JSON.toJSONString(param),callbackId);
    }


    /**
     * Takes a fully built param; unlike requestRemoteControl it sets no destination itself and
     * accepts no callback, so the caller receives no result.
     */
    public void responseRemoteControl(ResponseRemoteControlParam param){
        Log.d(TAG,"responseRemoteControl()");
        int callbackId = ResponseUtils.addCallbackHandler("responseRemoteControl", JMResult.class, new IJMCallback<JMResult, JMResult>() {
            @Override
            public void onSuccess(JMResult result) {

            }

            @Override
            public void onError(JMResult error) {

            }
        });
        JNIresponseRemoteControl(JSON.toJSONString(param),callbackId);
    }

    native int JNIsetRemoteControlListener(int callbackId);
    native int JNIsetGboxEventListener(int callbackId);
    /**
     * Both request methods receive the serialized JSON text through the parameter named sessionId,
     * with the callback ID last.
     */
    native int JNIreqestRemoteControl(String sessionId, int callbackId);
    native int JNIresponseRemoteControl(String sessionId, int callbackId);

}
