package com.jm.voiptoolkit.event;

/**
 * 摄像头连接断开事件
 */

public class CameraDisconnectedEvent {
}
