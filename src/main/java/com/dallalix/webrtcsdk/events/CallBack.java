/*
 * Central fan-out point for SDK notifications: each callback helper packs its values into an
 * Android Bundle under the given keys and passes that one Bundle, with an integer event number,
 * first to callback and then to callback_excess, skipping either one that is unset. Both listeners
 * are public static fields, so whatever code assigns them last receives every event, and onEvent
 * is called directly on the caller's thread. The upErrInfo overloads build an UpErrorInfo and
 * report it as event 11, while errorReqResponse and errorParam answer a single request's
 * completion callback instead of the shared listeners.
 */
package com.dallalix.webrtcsdk.events;

import android.os.Bundle;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.utils.ObjJudge;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.component.utils.BackType;
import com.dallalix.webrtcsdk.struct.ConferenceResult;
import com.dallalix.webrtcsdk.struct.UpErrorInfo;
import com.dallalix.webrtcsdk.struct.WSResponse;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CallBack {

    /**
     * Primary listener for every event sent through this class; when it is null, events go only to
     * callback_excess, if that is set.
     */
    public static WebrtcCallback.CompletionCallback callback;
    public static WebrtcCallback.CompletionCallback callback_excess;    //其他model接收底层事件消息

    /**
     * Shared by all callers through a public static reference; LinkedHashMap iterates its entries
     * in insertion order.
     */
    public static Map<String, UpErrorInfo> gErrInfoMap = new LinkedHashMap<>();


    //下面比较low的回调通知函数实现
    public static void callbackSerial(int event, String key, Serializable value) {
        // A fresh Bundle is made per call and both listeners receive the same object, so a change
        // the first listener makes to it is visible to the second.
        Bundle temp = new Bundle();
        temp.putSerializable(key, value);

        if (!ObjJudge.isNull(callback)) {
            callback.onEvent(event, temp);
        }

        if (callback_excess != null){
            callback_excess.onEvent(event,temp);
        }
    }

    public static void callbackInt(int event, String key, int value) {
        Bundle temp = new Bundle();
        temp.putInt(key, value);

        if (!ObjJudge.isNull(callback)) {
            callback.onEvent(event, temp);
        }
        if (!ObjJudge.isNull(callback_excess)){
            callback_excess.onEvent(event,temp);
        }
    }

    public static void callbackStr(int event, String key, String value) {
        Bundle temp = new Bundle();
        temp.putString(key, value);
        if (!ObjJudge.isNull(callback)) {
            callback.onEvent(event, temp);
        }
        if (!ObjJudge.isNull(callback_excess)){
            callback_excess.onEvent(event, temp);
        }
    }

    public static void callbackSerialInt(int event, String key1, Serializable value1, String key2, Integer value2) {
        Bundle temp = new Bundle();
        temp.putSerializable(key1, value1);
        // value2 is unboxed for putInt, so a null Integer throws NullPointerException before
        // either listener is called.
        temp.putInt(key2, value2);

        if (!ObjJudge.isNull(callback)) {
            callback.onEvent(event, temp);
        }
        if (!ObjJudge.isNull(callback_excess)){
            callback_excess.onEvent(event, temp);

        }
    }

    /**
     * 回调一个int和一个string的key-value
     */
    public static void callbackIntStr(int event, String keysInt, int valuesInt, String keysSString, String valuesString) {

        Bundle temp = new Bundle();
        temp.putInt(keysInt, valuesInt);
        temp.putString(keysSString, valuesString);

        if (!ObjJudge.isNull(callback)) {
            callback.onEvent(event, temp);
        }
        if (!ObjJudge.isNull(callback_excess)){
            callback_excess.onEvent(event, temp);
        }
    }

    /**
     * 回调多个key-value数组
     */
    public static void callbackIntStrArr(int event, String[] keysInt, Integer[] valuesInt, String[] keysSString, String[] valuesString) {
        Bundle temp = new Bundle();
        // Each loop is bounded by the length of its own key array. valuesInt and valuesString must
        // each be at least as long as their key array, or an ArrayIndexOutOfBoundsException is thrown. A null
        // element of valuesInt throws NullPointerException when it is unboxed.
        for (int i = 0; i < keysInt.length; i++) {
            temp.putInt(keysInt[i], valuesInt[i]);
        }
        for (int i = 0; i < keysSString.length; i++) {
            temp.putString(keysSString[i], valuesString[i]);
        }

        if (!ObjJudge.isNull(callback)) {
            callback.onEvent(event, temp);
        }

        if (!ObjJudge.isNull(callback_excess)){
            callback_excess.onEvent(event, temp);
        }
    }


    //上报指令错误信息
    public static void upErrInfo(UpErrorInfo upErrorInfo) {
        // Event 11 carries the error object under the key "err_info ", trailing space included;
        // this overload logs the wire form from toWsString rather than toString.
        callbackSerial(11, "err_info ", upErrorInfo);
        Log4jUtils.getInstance().debug(upErrorInfo.toWsString());
    }

    /**
     * This overload sets the callee; the four-argument overload below leaves callee unset, and the
     * five-argument one records the original request text instead.
     */
    public static void upErrInfo(String reqID, String callee, int reqType, int errCode, String errMsg) {
        UpErrorInfo upErrorInfo = new UpErrorInfo();
        upErrorInfo.setsReqeuestId(reqID);
        upErrorInfo.setCallee(callee);
        upErrorInfo.setnReqType(reqType);
        upErrorInfo.setnErrCode(errCode);
        upErrorInfo.setsErrMessage(errMsg);
        callbackSerial(11, "err_info ", upErrorInfo);
        Log4jUtils.getInstance().debug(upErrorInfo.toString());

    }

    public static void upErrInfo(String reqID, int reqType, int errCode, String errMsg) {
        UpErrorInfo upErrorInfo = new UpErrorInfo();
        upErrorInfo.setsReqeuestId(reqID);
        upErrorInfo.setnReqType(reqType);
        upErrorInfo.setnErrCode(errCode);
        upErrorInfo.setsErrMessage(errMsg);
        callbackSerial(11, "err_info ", upErrorInfo);
        Log4jUtils.getInstance().debug(upErrorInfo.toString());

    }

    public static void upErrInfo(String reqID, int reqType, int errCode, String errMsg, String reqMsg) {
        UpErrorInfo upErrorInfo = new UpErrorInfo();
        upErrorInfo.setsReqeuestId(reqID);
        upErrorInfo.setnErrCode(errCode);
        upErrorInfo.setnReqType(reqType);
        upErrorInfo.setsErrMessage(errMsg);
        // Keeps the request that failed alongside the error so the listener can see what was sent;
        // it is logged with toWsString like the object overload.
        upErrorInfo.setsSendMessage(reqMsg);
        callbackSerial(11, "err_info ", upErrorInfo);
        Log4jUtils.getInstance().debug(upErrorInfo.toWsString());

    }




    //一些错误信息的回调


    /**
     * 请求失败时回调错误结果
     */
    public static void errorReqResponse(String reqID, int errorCode, String errorDes, WebrtcCallback.CompletionCallbackWith completionCallbackWith) {
        // The response carries only the error code, description and request ID; if
        // completionCallbackWith is null the result is dropped and nothing is logged.
        WSResponse wsResponse = new WSResponse();
        wsResponse.setnError(errorCode);
        wsResponse.setSzErrorDescribe(errorDes);
        wsResponse.setSzRequestID(reqID);
        if (completionCallbackWith != null) {
            completionCallbackWith.onResult(wsResponse);
            Log4jUtils.getInstance().error(wsResponse.getSzErrorDescribe());
        }
    }


    /**
     * 返回错误回调，错误码为 -1
     * 不停止任何SDK模块，单纯返回错误回调
     */
    public static void errorParam(Object obj, int backType, String errorDes) {

        // A null target means no one is waiting for this result, so the method returns without
        // logging or building anything.
        if (ObjJudge.isNull(obj)) {
            return;
        }

        // Stays a bare Object when backType maps to neither WSRESPONCE nor CONFERENCE, and that
        // bare Object is what onResult then receives.
        Object baseResult = new Object();

        BackType mbackType = BackType.getTypeByValue(backType);
        Log4jUtils.getConference().debug(" des:" + errorDes);

        // Example: a backType that maps to CONFERENCE with errorDes "no room" yields a
        // ConferenceResult with nError -1 and that description.
        switch (mbackType) {
            case WSRESPONCE: {
                WSResponse wsResponse = new WSResponse();
                baseResult = wsResponse;
                wsResponse.setnError(-1);
                wsResponse.setSzErrorDescribe(errorDes);
                break;
            }
            case CONFERENCE: {
                ConferenceResult conferenceResult = new ConferenceResult();
                baseResult = conferenceResult;
                conferenceResult.setnError(-1);
                conferenceResult.setSzErrorDescribe(errorDes);
                break;
            }
        }
        ((WebrtcCallback.CompletionCallbackWith) obj).onResult(baseResult);
    }


    /**
     * 返回带指定错误码的错误回调
     */
    public static void errorParam(Object obj, int backType, int errorCode, String errorDes) {
        // Same as the overload above, except that errorCode replaces the fixed -1 in whichever
        // result object is built.
        if (ObjJudge.isNull(obj)) {
            return;
        }

        Object baseResult = new Object();

        BackType mbackType = BackType.getTypeByValue(backType);
        Log4jUtils.getConference().debug(" des:" + errorDes);

        switch (mbackType) {
            case WSRESPONCE: {
                WSResponse wsResponse = new WSResponse();
                baseResult = wsResponse;
                wsResponse.setnError(errorCode);
                wsResponse.setSzErrorDescribe(errorDes);
                break;
            }
            case CONFERENCE: {
                ConferenceResult conferenceResult = new ConferenceResult();
                baseResult = conferenceResult;
                conferenceResult.setnError(errorCode);
                conferenceResult.setSzErrorDescribe(errorDes);
                break;
            }
        }
        ((WebrtcCallback.CompletionCallbackWith) obj).onResult(baseResult);
    }

}
