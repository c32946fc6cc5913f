package com.dallalix.webrtcsdk.struct;

/**
 * Pairs each preference key string with its default value. The fields are public, static and not
 * final, so any code can change a default at runtime for every later reader.
 */
public final class VADefaultConfig {
    //enable settings
    public static String ENABLE_RTC_SETTINGS = "enable_rtc_settings";
    public static boolean RTC_ENABLE_SET = false;
    //CAMERA settings
    public static String CAMERA_PREFERENCE = "camera2_preference";
    public static boolean VIDEO_CAMERA = false;
    //videoCodec settings
    public static String VIDEOCODEC_PREFERENCE = "videocodec_preference";
    public static String VIDEO_CODEC = "H264 Baseline";
    //videoCodec way settings
    public static String VIDEOCODEC_WAY_PREFERENCE = "videocodec_way_preference";
    /**
     * This default is the string "1", not one of the CODEC_WAY labels below.
     */
    public static String VIDEOCODEC_WAY = "1";
    //FLEXFEC settings
    public static String FLEXFEC_PREFERENCE = "flexfec_preference";
    public static boolean VIDEO_FLEXFEC = true;
    //fps settings
    public static String FPS_PREFERENCE = "fps_preference";
    /**
     * Numeric defaults here and below are kept as strings, so readers must parse them.
     */
    public static String VIDEO_FPS = "15";
    //MaxVideoBitrateValue settings
    public static String MAXVIDEOBITRATE_PREFERENCE = "maxvideobitratevalue_preference";
    public static String VIDEO_MAX_BITRATE = "1000";
    //MultiMaxVideoBitrateValue settings
    public static String MAXVIDEOBITRATE_MULTI_PREFERENCE = "multimaxvideobitratevalue_preference";
    public static String VIDEO_MULTI_MAX_BITRATE = "4096";
    //resolution settings
    public static String RESOLUTION_PEFERENCE = "resolution_preference";
    /**
     * Resolution uses "width x height" with a space on each side of the x, as in "640 x 480". Code
     * that splits these values must match that format.
     */
    public static String VIDEO_RESOLUTION = "640 x 480";
    //MultiResolution settings
    public static String RESOLUTION_MULTI_PEFERENCE = "multiresolution_preference";
    public static String VIDEO_MULTI_RESOLUTION = "1920 x 1080";
    //yuvformat settings
    public static String YUVFORMAT_PREFERENCE = "yuvformat_preference";
    public static String VIDEO_YUV_FORMAT = "NV12";
    //qp value settings
    public static String ENABLE_QP_VALUE_PREFERENCE = "enable_qp_settings";
    public static boolean QP_VALUE_SET = false;
    public static String QP_VALUE_PREFERENCE = "qp_value_preference";
    public static String QP_VALUE = "-1";
    //audio codec settings
    public static String AUDIOCODEC_PREFERENCE = "audiocodec_preference";
    public static String AUDIO_CODEC = "OPUS";
    //max audio bitrate settings
    public static String STARTAUDIOBITRATEVALUE_PREFERENCE = "startaudiobitratevalue_preference";
    public static String AUDIO_MAX_BITRATE = "32";
    //echo cancellation enabled settings
    public static String ECHOCANCELLATION_PREFERENCE = "enableEchoCancellation_preference";
    public static boolean AUDIO_EchoCancellation = true;
    //auto gain control enabled settings
    public static String AUTOGAINCONTROL_PREFERENCE = "enableAutoGainControl_preference";
    public static boolean AUDIO_AutoGainControl = true;
    //high pass filter enabled settings
    public static String HIGHTPASSFILTER_PREFERENCE = "enableHighpassFilter_preference";
    public static boolean AUDIO_HighpassFilter = true;
    //noise suppression enabled settings
    public static String NOISESUPPRESSION_PREFERENCE = "enableNoiseSuppression_preference";
    public static boolean AUDIO_NoiseSuppression = true;
    //opensles enabled settings
    public static String OPENSLES_PREFERENCE = "opensles_preference";
    public static boolean AUDIO_OpenSLES = false;
    //built in aec enabled settings
    public static String AEC_PREFERENCE = "enable_built_in_aec_preference";
    public static boolean AUDIO_EnableBuiltInAEC = false;
    //built in agc enabled settings
    public static String AGC_PREFERENCE = "enable_built_in_agc_preference";
    public static boolean AUDIO_EnableBuiltInAGC = false;
    //built in ns enabled settings
    public static String NS_PREFERENCE = "enable_built_in_ns_preference";
    public static boolean AUDIO_EnableBuiltInNS = false;
    //webrtc agc and hpf enabled settings
    public static String AGC_HPF_PREFERENCE = "enable_webrtc_agc_and_hpf_preference";
    public static boolean AUDIO_EnableWebRtcAGCAndHPF = false;
    //dtls enabled settings ENABLE_ENC_PREFERENCE
    public static String  ENABLE_ENC_PREFERENCE="enable_dtls_preference";
    public static boolean ENABLE_ENC = false;

    //video codec way format
    public interface CODEC_WAY {

        String HARD_EN_DE = "Hard encode decode";
        String HARD_EN_SOFT_DE = "Hard encode Soft decode";
        String SOFT_EN_DE = "Soft encode decode";
        String SOFT_EN_HARD_DE = "Soft encode Hard decode";

    }
}
