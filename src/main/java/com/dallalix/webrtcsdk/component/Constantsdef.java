/*
 * Holds the SDK's shared constants: preference file names and keys, error and callback codes,
 * event ids, Bundle keys for event data, and numeric codes for platform requests, PTZ, playback
 * and recording. There is no behaviour here. Values are matched by exact number or exact string,
 * so changing a value changes what it matches.
 */
package com.dallalix.webrtcsdk.component;

public final class Constantsdef {
    /**
     * shareddpreferences
     * begin
     */
    public final static String RTC_XML_FILE = "webrtc";
    //是否输出notify、report
    public final static String RTC_ENABLE_REPORT_LOG = "RTC_ENABLE_REPORT_LOG";
    //libwebrtc 本地log输出
    public final static String RTC_ENABLE_NATIVE_LOG = "RTC_ENABLE_NATIVE_LOG";

    /**
     * Each WS_ and PLATFORM_USER_ key string equals its constant's name, except WS_LINK_NEW_MEDIA
     * and WS_LINK_PLATFORM.
     */
    public final static String WS_XML_FILE = "ws_net";

    public final static String WS_EXTRA_SERVER_IP = "WS_EXTRA_SERVER_IP";
    public final static String WS_EXTRA_SERVER_PORT = "WS_EXTRA_SERVER_PORT";
    public final static String WS_EXTRA_STUN_IP = "WS_EXTRA_STUN_IP";
    public final static String WS_EXTRA_STUN_PORT = "WS_EXTRA_STUN_PORT";
    public final static String WS_IS_KDC_HACKED = "WS_IS_KDC_HACKED";
    public final static String WS_SERVER_IP = "WS_SERVER_IP";
    public final static String WS_SERVER_PORT = "WS_SERVER_PORT";
    public final static String WS_STUN_IP = "WS_STUN_IP";
    public final static String WS_STUN_PORT = "WS_STUN_PORT";

    public final static String WS_PLATFORM_SERVER_IP = "WS_PLATFORM_SERVER_IP";
    public final static String WS_PLATFORM_SERVER_PORT = "WS_PLATFORM_SERVER_PORT";
    public final static String WS_PLATFORM_SERVER_SUBPATH = "WS_PLATFORM_SERVER_SUBPATH";
    public final static String WS_LINK_STATUS = "WS_LINK_STATUS";
    /**
     * Ends in a space, so it matches only a string that has that trailing space.
     */
    public final static String WS_LINK_NEW_MEDIA = "link_new_media ";
    public final static String WS_LINK_PLATFORM = "link_platform";
    public final static int CONFIG_WS_PLATFORM = 9001;

    public final static String PLATFORM_USER_XML_FILE = "platform_user";
    public final static String PLATFORM_USER_NAME = "PLATFORM_USER_NAME";
    public final static String PLATFORM_USER_PWD = "PLATFORM_USER_PWD";
    public final static String PLATFORM_USER_DEVID = "PLATFORM_USER_DEVID";
    public final static String PLATFORM_USER_QUICK_LOGIN_SESSIONID = "PLATFORM_USER_QUICK_LOGIN_SESSIONID";
    public final static String PLATFORM_USER_DEVTYPE = "PLATFORM_USER_DEVTYPE";
    public final static String PLATFORM_USER_KEEPALIVE_PERIOD = "PLATFORM_USER_KEEPALIVE_PERIOD";

    //------Platform信令-消息------begin;
    public final static int DEV_REGISTER = 30001;
    /**
     * These 30001-30004 ids sit just above REQ_VA_THIRD_PLATFORM (30000) and do not collide with
     * it.
     */
    public final static int DEV_UNREGISTER = 30002;
    public final static int DEV_LIVE_STOP = 30003;
    public final static int DEV_AUDIOCALL_STOP = 30004;

    /**
     * error info
     * begin
     */
    public static final int ERR_VA_START_ICE_DISCONNECTED = 3001;
    /**
     * Error codes are grouped as follows: 3001-3006 for ICE, DTLS and WebSocket links, 3080 for
     * camera switching, 3100-3152 for video, 3200-3250 for audio and 3500-3501 for WebSocket
     * messages. Within video and audio, the send code is the round value and the receive codes
     * start 50 higher.
     */
    public static final int ERR_VA_START_DTLS_DISCONNECTED = 3002;
    public static final int ERR_VA_START_ICE_FAILED = 3003;
    public static final int ERR_VA_START_DTLS_FAILED = 3004;
    public static final int ERR_WS_LINK_FAILED = 3005;
    public static final int ERR_WS_LINK_CLOSED = 3006;
    public static final int ERR_VA_VIDEO_SEND_FAILED = 3100;
    public static final int ERR_VA_VIDEO_RECV_FAILED = 3150;
    public static final int ERR_VA_VIDEO_RECV_PACKLOST = 3151;
    public static final int ERR_VA_VIDEO_RECV_DECODER = 3152;
    public static final int ERR_VA_AUDIO_SEND_FAILED = 3200;
    public static final int ERR_VA_AUDIO_RECV_FAILED = 3250;
    public static final int ERR_WS_MSG_SEND_FAILED = 3500;
    public static final int ERR_WS_MSG_RECV_ABNORMAL = 3501;
    public static final int ERR_CAMERA_SWITCH_FAILED = 3080;
    /**
     * error info
     * end
     */

    /**
     * sndinfo type
     * begin
     */
    //上报ssrc信息
    public static final String BUNDLE_KEY_SER_SSRC_REPORT = "ssrcreport";
    //上报视频显示分辨率
    public static final String BUNDLE_KEY_SER_VIDEO_RESOLUTION = "videoresolution";
    //本地话筒音量
    public final static String BUNDLE_KEY_SER_AUDIO_DB = "audio_db ";
    /**
     * Several Bundle key values end in a space: this one, BUNDLE_KEY_SER_AUDIO_DB,
     * BUNDLE_KEY_SER_ERR_INFO and BUNDLE_KEY_SER_ANALYSIS_SSRC_INFO. A put and a get match only
     * when both use the same exact string.
     */
    public final static String BUNDLE_KEY_SER_AUDIO_STATUS = "audio_init_start_ing ";
    //上报错误信息
    public static final String BUNDLE_KEY_SER_ERR_INFO = "err_info ";
    //上报ssrc详细信息 jsonString
    public static final String BUNDLE_KEY_SER_ANALYSIS_SSRC_INFO = "analysis_info ";
    //requestID
    public final static String BUNDLE_KEY_STR_REQESTID = "requestId";
    /**
     * This key also ends in a space, unlike BUNDLE_KEY_STR_REQESTID just above it.
     */
    public final static String BUNDLE_KEY_STR_CODEC = "recv_codec ";

    //WS和PLATFORM事件监听
    public final static String BUNDLE_KEY_INT_LINK_STAT = "wslinkstatus";
    //ICE连接状态
    public final static String BUNDLE_KEY_INT_ICE_STAT = "icelinkstatus";
    //DTLS连接状态
    public final static String BUNDLE_KEY_INT_DTLS_STAT = "dtlslinkstatus";
    //摄像头切换
    public final static String BUNDLE_KEY_INT_CAMERA_SWITCH = "cameraswitch";
    //摄像头状态
    public final static String BUNDLE_KEY_INT_CAMERA_STATUS = "camerastatus";
    //PLATFORM WS事件监听
    public final static String BUNDLE_KEY_INT_PLATFORM_LINK_STAT = "platform_wslinkstatus";
    // 平台通知事件
    public final static String BUNDLE_KEY_INT_PLATFORM = "platform_event ";
    // 平台请求类型
    public final static String BUNDLE_KEY_WSSER_REQ_TYPE = "platform_type ";
    // 平台请求相关数据
    public final static String BUNDLE_KEY_WSSER_REQ_INFO = "platform_ws ";
    // 平台请求回复事件通知
    public final static String BUNDLE_KEY_WSSER_REQ_ERROR = "platform_error_info ";
    /**
     * Unlike the platform_event, platform_type, platform_ws and platform_error_info keys above,
     * this value has no trailing space.
     */
    public final static String BUNDLE_KEY_WSSER_GET_DEVLIST_DEVID = "platform_devId";

    /**
     * Codes run from 1 to 6. CAMER_STATUS also uses 1, so the value alone does not tell which
     * table it comes from.
     */
    public interface SINGLE_CAMER_STATUS {
        int CAMERA_ERROR = 1;                //CameraEvents error
        int CAMERA_DISCONNECTED = 2;         //cameraDisconnected
        int CAMERA_FREEZED = 3;
        int CAMERA_OPENING = 4;              //CameraEvents onCameraOpening
        int FIRSTFRAME_AVAILED = 5;          //CameraEvents onFirstFrameAvailable
        int CAMERA_CLOSED = 6;
    }

    public interface CAMER_STATUS {
        int CAMERA_FAILED = -1;
        int CAMERA_FRONT = 1;
        /**
         * 0x01 << 1 is 2, so front (1) and back (2) each take their own bit, while CAMERA_FAILED
         * (-1) sits outside that scheme.
         */
        int CAMERA_BACK = 0x01 << 1;
    }

    /**
     * Ordinals run 0, 1, 2 in declared order, and AUDIO_RECORD_ERR below uses the same order, so
     * reordering the constants changes any ordinal-based value.
     */
    public enum AUDIO_TRACK_ERR {
        TRACK_ERR_INIT,
        TRACK_ERR_START,
        TRACK_ERR_ING,
    }

    public enum AUDIO_RECORD_ERR {
        RECORD_ERR_INIT,
        RECORD_ERR_START,
        RECORD_ERR_ING,
    }

    /**
     * ICE_STATUS and DTLS_STATUS share the values 1, 2 and 3, so the value alone does not say
     * which layer it reports.
     */
    public interface ICE_STATUS {
        int ICE_CONNECT_SUCCESS = 1;
        int ICE_CONNECT_DISCONNECT = 2;
        int ICE_CONNECT_FAILED = 3;
    }

    public interface DTLS_STATUS {
        int DTLS_CONNECT_SUCCESS = 1;
        int DTLS_CONNECT_DISCONNECT = 2;
        int DTLS_CONNECT_FAILED = 3;
    }

    //RTC do request错误码
    /**
     * all below RTC CALLBACK CODE
     * begin
     */
    public final static int CALLBACK_START_SND_FAILED = -104;
    /**
     * Callback codes are all negative, -100 to -106 with no repeats.
     */
    public final static int CALLBACK_START_TWICE = -105;
    public final static int CALLBACK_START_URL_ERR = -106;
    public final static int CALLBACK_REQ_PLATFORM_USE = -103;
    public final static int CALLBACK_REQ_SXT_USE = -102;
    public static final int CALLBACK_START_STOP_BOTH = -100;
    public static final int CALLBACK_REQ_RESOURCEID_NULL = -101;
    /**
     * end
     */

    /**
     * Report local webrtc callback data,eg. link_status,video_resolutions
     * Notify RTC event when endpoint LINK_STATUS or CAMERA_SWITCH
     * begin
     */
    public static final int EVENT_LINK_STATUS = 0x1;
    /**
     * Event ids cover 0x1 through 0x14 (1 to 20), each used exactly once. 0x0F is listed before
     * 0x0B-0x0E, so source order is not numeric order, and a new unique id needs 0x15 or above.
     */
    public static final int EVENT_VIDEO_RESOLUTION = 0x2;
    public static final int EVENT_ICE_LINK_STATUS = 0x3;
    public static final int EVENT_DTLS_LINK_STATUS = 0x4;
    public static final int EVENT_CAMER_SWITCH = 0x5;

    public static final int EVENT_SSRC_REPORT = 0x6;
    public static final int EVENT_CAMERA_STATUS = 0x7;
    public static final int EVENT_PLATFORM_LINK_STATUS = 0x08;
    public static final int EVENT_PLATFORM_REQ = 0x09;
    public static final int EVENT_PLATFORM_RES_ERROR = 0x0A;
    public static final int EVENT_PLATFORM_REGISTER_SUCCESS = 0x0F;

    public static final int EVENT_ERROR = 0xB;
    public static final int EVENT_ANALYSIS_SSRC = 0xC;
    public static final int EVENT_LOCAL_VIDEO_RESOLUTION = 0xD;
    public static final int EVENT_REMOTE_VIDEO_GET = 0xE;
    public static final int EVENT_REMOTE_DECODE_CODEC = 0x10;
    public static final int EVENT_LOCAL_VOICE_DB = 0x11;
    public static final int EVENT_REMOTE_VOICE_DB = 0x12;
    public static final int EVENT_AUDIO_RECORD_ERR = 0x13;
    public static final int EVENT_AUDIO_TRACK_ERR = 0x14;

    //视频上下左右角度
    public static final int PTZ_UP = 21;
    /**
     * All PTZ codes are distinct: directions 21-28, zoom 11-12, focus and aperture 13-16, and
     * PTZ_3D_ at 51-52.
     */
    public static final int PTZ_DOWN = 22;
    public static final int PTZ_LEFT = 23;
    public static final int PTZ_RIGHT = 24;
    public static final int PTZ_LEFT_UP = 25;
    public static final int PTZ_LEFT_DOWN = 26;
    public static final int PTZ_RIGHT_UP = 27;
    public static final int PTZ_RIGHT_DOWN = 28;

    //视频放大缩小
    public static final int PTZ_MAGNIFICATION_LARGEN = 11;
    public static final int PTZ_MAGNIFICATION_DIMINISH = 12;

    //调焦、光圈
    public static final int PTZ_FOCUS_BEFORE = 13;
    public static final int PTZ_FOCUS_AFTER = 14;
    public static final int PTZ_APERTURE_EXPANDING = 15;
    public static final int PTZ_APERTURE_NARROW = 16;

    /**
     * end
     */
    public static final int PLAY_CTRL_STOP = 1;
    /**
     * Play control codes 1-9 overlap other small code sets such as RTC_VIDEO_RECORD_, so they are
     * unique only within this group.
     */
    public static final int PLAY_CTRL_PAUSE = 2;
    public static final int PLAY_CTRL_RESUME = 3;
    public static final int PLAY_CTRL_FAST = 4;
    public static final int PLAY_CTRL_SLOW = 5;
    public static final int PLAY_CTRL_ONEFRAME = 6;
    public static final int PLAY_CTRL_NORMAL = 7;
    public static final int PLAY_CTRL_SPEED = 8;
    public static final int PLAY_CTRL_SEEK = 9;


    // 视频录像
    public static final int RTC_VIDEO_RECORD_START = 1;
    public static final int RTC_VIDEO_RECORD_STOP = 2;
    public static final int RTC_VIDEO_RECORD_CANCEL = 3;

    // 录像操作类型
    public final static int OPERTETYPE_REC_FIND         = 0x00;
    /**
     * Operation types start at 0, and only download adds a cancel code after its start/stop pair.
     */
    public final static int OPERTETYPE_REC_PLAY_START   = 0x01;
    public final static int OPERTETYPE_REC_PLAY_STOP    = 0x02;
    public final static int OPERTETYPE_REC_DOWNLOAD_START = 0x03;
    public final static int OPERTETYPE_REC_DOWNLOAD_STOP = 0x04;
    public final static int OPERTETYPE_REC_DOWNLOAD_CANCEL = 0x05;

    /**
     * rpc method
     * RTC_STREAMMSG_begin
     */
    public static final int RTC_STREAMMSG_REC_OPERATE = 20004;
    /**
     * Stream message ids run from 20004 to 20008. The PTZ_3D_ values below use 51-52, which is
     * outside this range.
     */
    public static final int RTC_STREAMMSG_REC_PLAY_CTRL = 20005;
    public static final int RTC_STREAMMSG_PTZ_CTRL = 20006;
    public static final int RTC_STREAMMSG_REC_PLAY_REVERSE = 20007;
    public static final int RTC_STREAMMSG_REC_VIDEO = 20008;

    public final static int PTZ_3D_LARGE = 51; //3D放大
    public final static int PTZ_3D_SMALL = 52; //3D缩小


    /**
     * resp rpcid
     * end
     */
    public static final int REQ_VA_THIRD_PLATFORM = 30000;
    /**
     * After the device-list query at 40001, live and audiocall each take start, ack and stop ids
     * in that order. The 50001-50003 responses below follow list, live, audiocall.
     */
    public static final int WSSER_GET_DEVLIST = 40001;
    public static final int WSSER_START_LIVE = 40002;
    public static final int WSSER_ACK_LIVE = 40003;
    public static final int WSSER_STOP_LIVE = 40004;
    public static final int WSSER_START_AUDIOCALL = 40005;
    public static final int WSSER_ACK_AUDIOCALL = 40006;
    public static final int WSSER_STOP_AUDIOCALL = 40007;
    /**
     * Response to Platform
     */
    public static final int RESPONSE_DEV_TO_PLATFORM_GETLIST = 50001;
    public static final int RESPONSE_DEV_TO_PLATFORM_LIVE = 50002;
    public static final int RESPONSE_DEV_TO_PLATFORM_AUDIOCALL = 50003;
    /**
     * 录像
     */
    //种类1
    public static final int RESPONCE_NORMAL = 10000;
    //种类2
    public static final int RESPONCE_FIND_RECORD = 10001;
    /**
     * The RESPONCE_ codes are the consecutive values 10000 to 10003.
     */
    public static final int RESPONCE_DOWNLOAD = 10002;
    public static final int RESPONCE_GET_URL = 10003;
}
