/*
 * Bean carrying the payload of an unsubscribe notification; fastjson maps the JSON key "type" onto
 * event, and a boolean flag accompanies it.
 */
package com.jm.toolkit.manager.callback.event;

import com.alibaba.fastjson.annotation.JSONField;
import com.jm.toolkit.manager.callback.entity.SubscriptionEvent;

/**
 * 订阅者取消订阅事件
 */

public class DeleteSubscriptionEvent {

    @JSONField(name = "type")
    private SubscriptionEvent event;

    /**
     * Left false when the payload omits it.
     */
    private boolean isConnect;//是否是连接超时导致的掉线

    public SubscriptionEvent getEvent() {
        return event;
    }

    public void setEvent(SubscriptionEvent event) {
        this.event = event;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }
}
