/*
 * Wraps a single ShadowNotice for an update event, holding the same reference passed to the
 * setter, and null until set.
 */
package com.jm.toolkit.manager.notice.event;

import com.jm.toolkit.manager.notice.entity.ShadowNotice;

/**
 * @description: update shadow notice event
 */
public class UpdateShadowNoticeEvent {
    private ShadowNotice shadowNotice;

    public ShadowNotice getShadowNotice() {
        return shadowNotice;
    }

    public void setShadowNotice(ShadowNotice shadowNotice) {
        this.shadowNotice = shadowNotice;
    }
}
