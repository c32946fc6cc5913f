/*
 * Carries one participant to update. The class has no constructor that takes it, so it stays null
 * until setParticipator is called.
 */
package com.jm.gzb.conf.event;

import com.jm.toolkit.manager.conference.entity.Participator;

/**
 * @ClassName: UpdateConfItemEvent
 * @Description: 更新某个参会人员信息
 */

public class UpdateConfItemEvent {

    private Participator participator;

    // 更新那个，传入参与人信息
    public Participator getParticipator() {
        return participator;
    }

    public void setParticipator(Participator participator) {
        this.participator = participator;
    }
}
