/*
 * Bean carrying the payload of a subscribe notification; fastjson fills its single event field
 * from the JSON key "type".
 */
package com.jm.toolkit.manager.callback.event;

import com.alibaba.fastjson.annotation.JSONField;
import com.jm.toolkit.manager.callback.entity.SubscriptionEvent;

/**
 * 订阅者订阅事件
 */

public class AddSubscriptionEvent {

    @JSONField(name = "type")
    private SubscriptionEvent event;

    public SubscriptionEvent getEvent() {
        return event;
    }

    public void setEvent(SubscriptionEvent event) {
        this.event = event;
    }


}
