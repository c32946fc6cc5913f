package com.jm.toolkit.manager.status.entity;

/**
 * Jid的在线状态；即：available;away
 */
public class PresenceType {

    /**
     * Plain int constants rather than an enum, so any int can be stored where these are expected.
     */
    public static final int AVAILABLE = 0;  //在线
    public static final int AWAY = 1;  //挂起 离开
    public static final int UNAVAILABLE = 2; //离线
}
