/*
 * Handles platform websocket events and converts them into application callbacks. A media-info
 * event wakes the device, saves a changed session ID and installs the new server configuration,
 * keeping the old isKdcHacked value. It then reports on channel 15 and starts the PlatformHB
 * heartbeat if it is not alive. Device-list and request events are reported on channel 9, with
 * each request mapped from command type and action to a numeric code. Errors go to channel 10.
 */
package com.dallalix.webrtcsdk.EventNotify;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.MediaInstance;
import com.dallalix.webrtcsdk.PlatformWebsocket;
import com.dallalix.webrtcsdk.callback.WebrtcCallback;
import com.dallalix.webrtcsdk.component.ShareDataUtils;
import com.dallalix.webrtcsdk.config.ConfigParam;
import com.dallalix.webrtcsdk.events.CallBack;
import com.dallalix.webrtcsdk.events.PlatformEvent;
import com.dallalix.webrtcsdk.events.PlatformHB;
import com.dallalix.webrtcsdk.events.WakeLock;
import com.dallalix.webrtcsdk.struct.PlatFormRTCRequest;
import com.dallalix.webrtcsdk.struct.PlatFormResErrorInfo;
import com.dallalix.webrtcsdk.struct.WSServerConfig;

public class PlatformNotifyImp implements PlatformEvent.PlatformInfoNotify
{
    private PlatformWebsocket platformWebsocket = null;

    /**
     * Holds a single completion callback, not a map, set and read by callers.
     */
    private WebrtcCallback.CompletionCallbackWith callbackWithMap;

    public WebrtcCallback.CompletionCallbackWith getCallbackWithMap() {
        return callbackWithMap;
    }

    public void setCallbackWithMap(WebrtcCallback.CompletionCallbackWith callbackWithMap) {
        this.callbackWithMap = callbackWithMap;
    }

    public PlatformNotifyImp(PlatformWebsocket platformWebsocket){
        this.platformWebsocket = platformWebsocket;

    }

    @Override
    public void onMediaInfo(WSServerConfig wsServerConfig) {
        Log4jUtils.getPlatform().debug(wsServerConfig.toString());

        WakeLock.acquireWakeLock(); //唤醒屏幕

        //保存platform user sessionId
        String sessionId_ = ShareDataUtils.getSharedStringData(MediaInstance.getMediaManager().getAppContext(),
                "platform_user", "PLATFORM_USER_QUICK_LOGIN_SESSIONID",
                "");
        // A null session ID from the server leaves the saved one untouched. Otherwise the new ID
        // is written only when it differs from the saved value.
        if (null != wsServerConfig.getSessionId()) {
            if (!sessionId_.equals(wsServerConfig.getSessionId())) {
                ShareDataUtils.setSharedStringData(MediaInstance.getMediaManager().getAppContext(),
                        "platform_user", "PLATFORM_USER_QUICK_LOGIN_SESSIONID", wsServerConfig.getSessionId());
            }
        }
        // isKdcHacked is copied from the current configuration before it is replaced, so the
        // incoming configuration cannot change that flag.
        wsServerConfig.setisKdcHacked(ConfigParam.getServerConfig(false).getisKdcHacked());

        ConfigParam.setServerConfig(wsServerConfig);

        CallBack.callbackInt(15,"platform_event ",
                1);

        // The heartbeat is started only when it is not already alive, so repeated media-info
        // events do not start it again.
        if (!PlatformHB.getInstance().isAlive()) {
            Log4jUtils.getInstance().debug("platformhb start");
            PlatformHB.getInstance().start(); //发送心跳
        }
    }

    @Override
    public void onDevList(String devId, String requestId) {


        // The device ID and request ID are reported on channel 9 with platform_type 40001.
        Log4jUtils.getPlatform().debug(devId+" "+requestId);
        // Argument order matters: requestId becomes "requestId" and devId becomes "platform_devId".
        CallBack.callbackIntStrArr(9,
                new String[]{"platform_type "},
                new Integer[]{40001},
                new String[]{"requestId","platform_devId"},
                new String[]{requestId,devId});
    }

    @Override
    public void onPlatFormReq(PlatFormRTCRequest platFormRTCRequest) {
        Log4jUtils.getPlatform().debug(platFormRTCRequest.toString());

        WakeLock.acquireWakeLock(); //唤醒屏幕

        // The code stays 0 for any command type other than "live" or "audioCall", and for any
        // action other than start, ack or stop; the callback still fires with 0. Examples:
        // live/ack gives 40003, audioCall/stop gives 40007.
        int splatformMsg = 0;
        if (platFormRTCRequest.getsCmdType().equals("live")){
            if (platFormRTCRequest.getsAction().equals("start")){
                splatformMsg = 40002;
            }else  if (platFormRTCRequest.getsAction().equals("ack")){
                splatformMsg = 40003;
            }else  if (platFormRTCRequest.getsAction().equals("stop")){
                splatformMsg = 40004;
            }
        }else  if (platFormRTCRequest.getsCmdType().equals("audioCall")){
            if (platFormRTCRequest.getsAction().equals("start")){
                splatformMsg = 40005;
            }else  if (platFormRTCRequest.getsAction().equals("ack")){
                splatformMsg = 40006;
            }else  if (platFormRTCRequest.getsAction().equals("stop")){
                splatformMsg = 40007;
            }
        }


        // The whole request object is passed with the code, so the application can read the
        // request's own fields.
        CallBack.callbackSerialInt(9,"platform_ws ",
                platFormRTCRequest,"platform_type ",splatformMsg);
    }

    @Override
    public void onPlatFormError(PlatFormResErrorInfo platFormResErrorInfo) {
        Log4jUtils.getPlatform().debug(platFormResErrorInfo.toString());
        // The error object is passed as received on channel 10, with no mapping to a code.
        CallBack.callbackSerial(10,"platform_error_info ",
                platFormResErrorInfo);

    }
}
