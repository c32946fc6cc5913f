/*
 * Callbacks ConfDetailPresenter invokes on the UI thread with a loaded record, a queried
 * conference, conference-finish results or a vCard. The error variants receive the toolkit's
 * JMResult.
 */
package com.jm.gzb.conf.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.manager.calllist.entity.ConfRecord;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

public interface IConfDetailView extends IContractView {
    void onLoadConfRecord(ConfRecord record);

    void onUpdateVCard(SimpleVCard simpleVCard);

    void onQueryConference(Conference conference);

    void onQueryConferenceError(JMResult error);

    void onFinishConference(String serialNumber);

    void onFinishConferenceError(JMResult error);
}
