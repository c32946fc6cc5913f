package com.jm.toolkit.manager.conference.entity;

import android.util.Log;

/**
 * 会议事件类型枚举
 */
public enum ConferenceEventType {
    /**
     * Codes 14 to 19 are unassigned. Those and any other unlisted code map to UNKNOWN in fromInt.
     */
    DISMISS(0),	//会议解散
    LOCK(1),	//会议锁定
    UNLOCK(2),	//会议解锁
    MUTE(3), //会议静音
    UNMUTE(4), //会议取消静音
    CREATE(5),//会议已创建
    ADVANCE_NOTICE(6), //会议提前通知
    INVITE(7), //邀请与会者
    CANCEL_INVITE(8),//取消邀请
    MODIFY_PARAM(9), //会议修改参数
    APPOINT_MEET_START(10), //预约会议开始
    APPOINT_MEET_CANCEL(11), //预约会议取消
    START_RECORD(12),  //开启录制
    STOP_RECORD(13), //停止录制
    CREATE_CHATROOM(20),
    FIX_CONF_CREATED(21),
    MAIN_VIDEO_UPDATED(22),
    CHAIRMAN_TRANSFER(23),
    UNKNOWN(99);

    int value;
    private static final String TAG = ConferenceEventType.class.getSimpleName();

    ConferenceEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unlisted code is logged and returned as UNKNOWN, so a switch over the result should
     * handle UNKNOWN.
     */
    public static ConferenceEventType fromInt(int i) {
        for (ConferenceEventType type : values()) {
            if (type.value == i) {
                return type;
            }
        }
        Log.e(TAG, "UNKnown ConferenceEventType, value: " + i);
        return ConferenceEventType.UNKNOWN;
    }

}
