/*
 * Holds fixed English message strings grouped by area: SDK setup, camera capture, WebSocket
 * connection and configuration, and views and callbacks. The type has no behaviour, and its only
 * members are String constants. Most values begin with a space, and some end with ': ', so they
 * read as fragments to be joined to other text. Because they are compile-time constants, callers
 * inline the values, so an edited text reaches a caller only after that caller is recompiled.
 */
package com.dallalix.webrtcsdk.nMrtc;

/**
 * Fields of an interface are implicitly public, static and final, so each name below is a shared
 * constant. It is reachable as DescribeInfo.NAME, or by its bare name inside an implementing
 * class.
 */
public interface DescribeInfo {

    /************************************************************/
    //sdk描述信息
    String INIT_SDK_START                       = " start init sdk.";
    /**
     * The setup texts pair a start message with a finish message, with separate texts for the init
     * call itself and for teardown.
     */
    String INIT_SDK_FINISHED                    = " init sdk finished.";
    String INIT_SDK_CALLED                      = " init was called ! ";
    String SDK_DESTORY                          = "SDK DESTORY ...";
    String PEER_CONNECTION_IS_NULL              = " peer connection is null.";
    String AUDIO_MANAGER_IS_NULL                = " audio manager is null.";

    /************************************************************/
    //摄像头描述信息
    String CAM_USING_CAMERA1                    = " Creating capturer using camera1 API.";
    String CAM_USING_CAMERA2                    = " Creating capturer using camera2 API.";
    String CAM_LOOKING_FOR_FRONT                = " Looking for front facing cameras.";
    String CAM_LOOKING_FOR_OTHER                = " Looking for other cameras.";
    String CAM_CREATE_FRONT_CAP                 = " Creating front facing camera capturer.";
    String CAM_CREATE_OTHER_CAP                 = " Creating other camera capturer.";

    /**
     * CAM_OPENING, CAM_ERROR and CAM_FREEZED end in ': ' so a camera name or error detail can
     * follow them directly, while the other camera texts are complete sentences.
     */
    String CAM_OPENING                          = " camera opening name: ";
    String CAM_FIRST_AVAIL_FRAME                = "camera first frame is available.";
    String CAM_DISCONNECTED                     = " camera was disconnected.";
    String CAM_ERROR                            = " camera error info: ";
    String CAM_CLOSED                           = " camera closed.";
    String CAM_FREEZED                          = " camera was freezed info: ";

    /************************************************************/
    //ws描述信息
    String WS_EVENT_NOTCONTAIN                  = " ws event map don`t contain the key.";
    /**
     * Each of these four 'does not contain the key' texts names one store (event map, impl,
     * heartbeat and timer), matching the four destroyed or cleared texts below.
     */
    String WS_IMP_NOTCONTAIN                    = " ws impl don`t contain the key.";
    String WS_HEARTBEAT_NOTCONTAIN              = " ws heart beat don`t contain the key.";
    String WS_TIMER_NOTCONTAIN                  = " ws timer don`t contain the key..";

    String WS_CONNECTED                         = " ws was connected.";
    String WS_CLOSED                            = " ws was closed.";
    String WS_FAILURE                           = " ws was failed.";
    String WS_TIMER_DESTROY                     = " ws timer was destroyed.";
    String WS_HEARTBEAT_DESTROY                 = " ws heart beat was destroyed";
    String WS_IMP_DESTROY                       = " ws impl was destroyed.";
    String WS_EVENT_DESTROY                     = " ws event map was cleared";

    String WS_SENDSUCCESS                       = " ws signal send successfully.";
    String WS_SENDFAILED                        = " ws signal send failed !";

    /**
     * The swap texts cover the event, impl and heartbeat stores only, with no timer counterpart.
     */
    String WS_SWAP_MAPKEY_WSEVENT               = " ws event swap key successfully.";
    String WS_SWAP_MAPKEY_WSIMPL                = " ws impl swap key successfully.";
    String WS_SWAP_MAPKEY_WSHEARTBEAT           = " ws heart beat swap key successfully.";

    /**
     * The missing-parameter texts cover ip, port and sub path for the ws address and for the
     * platform, but only ip and port for stun.
     */
    String WS_XML_IPPARAM_NOEXIST                 = " ws ip address not exist !";
    String WS_XML_PLATFORMIP_NOEXIST              = " platform ip param not exist!";
    String WS_XML_STUNIP_NOEXIST                  = " stun ip param not exist!";
    String WS_XML_PORTPARAM_NOEXIST               = " ws port address not exist !";
    String WS_XML_PLATFORMPORT_NOEXIST            = " platform port param not exist!";
    String WS_XML_STUNPORT_NOEXIST                = " stun port param not exist!";
    String WS_XML_PLATFORMSUBPATH_NOEXIST         = " platform subpath param not exist!";
    String WS_XML_SUBPATHPARAM_NOEXIST            = " ws sub path address not exist !";

    /************************************************************/
    //其他描述信息
    String VIEW_REMOTE_NOTCONTAIN               = " this remote view does not contain or obj is null.";
    String VIEW_LOCAL_ISNULL                    = " local view is null";
    String SINK_REMOTE_NOTCONTAIN               = " this remote sink does not contain.";
    String START_ING                           = " starting ";
    String START_BEGIN                          = " start begin";
    String START_END                           = " start finished !";
    /**
     * Ends in ': ' so the request id that was not found can be appended.
     */
    String START_STOP_CALLBACK_MAP_NOTCONTAIN    = " start-stop callback map does not contain this reqId: ";
}
