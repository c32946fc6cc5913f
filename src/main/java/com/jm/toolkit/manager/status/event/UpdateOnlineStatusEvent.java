/*
 * Event object carrying a single OnlineStatus, which stays null until setStatus is called.
 */
package com.jm.toolkit.manager.status.event;

import com.jm.toolkit.manager.status.entity.OnlineStatus;

/**
 *  更新在线状态事件
 */
public class UpdateOnlineStatusEvent {


    private OnlineStatus status; // 在线状态

    public OnlineStatus getStatus() {
        return status;
    }


    public void setStatus(OnlineStatus status) {
        this.status = status;
    }
}
