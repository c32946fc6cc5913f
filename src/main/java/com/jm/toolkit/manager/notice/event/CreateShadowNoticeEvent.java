/*
 * Wraps a single ShadowNotice for a create event; the getter returns the same instance that was
 * set, or null if none was.
 */
package com.jm.toolkit.manager.notice.event;

import com.jm.toolkit.manager.notice.entity.ShadowNotice;

/**
 * @description: create shadow notice event
 */
public class CreateShadowNoticeEvent {
    private ShadowNotice shadowNotice;

    public ShadowNotice getShadowNotice() {
        return shadowNotice;
    }

    public void setShadowNotice(ShadowNotice shadowNotice) {
        this.shadowNotice = shadowNotice;
    }
}
