/*
 * Integer reason codes handed to the UI for call and conference failures; they are plain constants
 * with no lookup method.
 */
package com.jm.toolkit.manager.conference.entity;

/**
 *
 *
 * 错误码定义（给UI提供错误原因）
 *
 */
public class ErrorCode {
    final public static int ERROR_DEFAULT = -1;

    /**
     * The first group runs from 0 to 9 for failed call attempts; ERROR_DEFAULT, at -1, lies
     * outside every group.
     */
    final static public int ERROR_TIMEOUT = 0x00000000; //呼叫超时 未通，用户已经接听
    final static public int ERROR_OFFLINE = 0x00000001; //sip 不可达
    final static public int ERROR_BUSY = 0x00000002; //用户忙
    final static public int ERROR_NOT_EXIST = 0x00000003; //sip号码不存在
    final static public int ERROR_REPEAT = 0x00000004; //已呼
    final static public int ERROR_OUTLINEBUSY = 0x00000005; // 该用户已在线占用
    final static public int ERROR_LACKOFTIME = 0x00000006; // 该本地账号会议时长已用完
    final static public int ERROR_LACKOFCITYTIME = 0x00000007; // 该本地账号市内通话时长已用完
    final static public int ERROR_LACKOFINLANDYTIME = 0x00000008; // 该本地账号国内通话时长已用完
    final static public int ERROR_LACKOFINTERNATIONALTIME = 0x00000009; // 该本地账号国际通话时长已用完

    /**
     * The later constants reuse values from the first group: ERROR_TIMEOUT_NO_VOICE and
     * ERROR_OFFLINE are both 1. A bare int only has meaning together with the kind of failure it
     * reports.
     */
    final static public int ERROR_TIMEOUT_NO_VOICE = 0x00000001;//呼叫超时 已接听，但是没有声音
    final static public int ERROR_CANCEL_CALL = 0x0000000a;
    final static public int ERROR_OTHER = 0x0000000b;

    final static public int ERROR_HANPUP = 0x00000000; //对方挂断
    final static public int ERROR_SER_ERROR = 0x00000003; //服务器出错
    final static public int ERROR_HANGUPED = 0x00000004; //对方已挂断
    final static public int ERROR_AUDIO_ERROR = 0x00000002; //双方无声音，呼叫失败



}
