/*
 * Callbacks a conference control screen implements so a presenter can drive it. They cover
 * live-stream creation and teardown results, join errors, speaker list changes, vCard update
 * events, hang-up menu and dialog prompts, closing the window, and prompts to create a chat room
 * or pick participants.
 */
package com.jm.gzb.conf.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.conference.event.UpdateConfLiveEvent;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;

import java.util.List;

public interface IConfControlView extends IContractView {
    void onCreateConfLiveError();

    void showHangUpMenu();

    void onUpdateConfLiveEvent(UpdateConfLiveEvent event);

    void onJoinConfError(JMResult error);

    /**
     * Receives the participant list to treat as the current speakers.
     */
    void onUpdateSpeaker(List<Participator> participators);

    void onUpdateVCardEvent(UpdateVCardEvent event);

    void onDestroyConfLiveSuccess();

    void onDestroyConfLiveError();

    void showHangUpDialog();

    void closeWindow();

    void onUpdateSimpleVCardEvent(UpdateSimpleVCardEvent event);

    void onShowCreateChatRoom();

    void selectParticipator(Conference conference);
}
