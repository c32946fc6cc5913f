package com.jm.toolkit.manager.callback.entity;

/**
 * Sdk 事件类型
 */

public class EventType {
    //定位
    public static final String LOCATION = "location";
}
