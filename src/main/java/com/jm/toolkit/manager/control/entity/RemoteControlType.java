/*
 * Seventeen consecutive int constants, 0 through 16, naming remote-control command kinds;
 * ControlManager.requestRemoteControl takes such an int type and copies it into the RemoteControl
 * it sends.
 */
package com.jm.toolkit.manager.control.entity;

public class RemoteControlType {
    /**
     * Nothing here validates a type, so any int outside 0..16 reaches the RemoteControl unchanged.
     */
    public static final int REMOTE_CONTROL_OK = 0;
    public static final int REMOTE_CONTROL_UP = 1;
    public static final int REMOTE_CONTROL_DOWN = 2;
    public static final int REMOTE_CONTROL_LEFT = 3;
    public static final int REMOTE_CONTROL_RIGHT = 4;
    public static final int REMOTE_CONTROL_VOLUME = 5;
    public static final int REMOTE_CONTROL_MUTE = 6;
    public static final int REMOTE_CONTROL_SOUND = 7;

    // 控制视频
    public static final int REMOTE_CONTROL_VIDEO = 8;
    // 录屏
    public static final int REMOTE_CONTROL_RECORD = 9;
    // 挂掉会议
    public static final int REMOTE_CONTROL_HANGUP = 10;

    // 控制摄像头上
    public static final int REMOTE_CONTROL_CAREMA_UP = 11;
    // 控制摄像头下
    public static final int REMOTE_CONTROL_CAREMA_DOWN = 12;
    // 控制摄像头左
    public static final int REMOTE_CONTROL_CAREMA_LEFT = 13;
    // 控制摄像头右
    public static final int REMOTE_CONTROL_CAREMA_RIGHT = 14;
    //控制摄像头缩放
    public static final int REMOTE_CONTROL_CAREMA_SCALE = 15;
    //刷新被控端状态
    public static final int REMOTE_REFRESH_CONTROL_STATE = 16;


}
