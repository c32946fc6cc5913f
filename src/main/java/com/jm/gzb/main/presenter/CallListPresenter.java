/*
 * Backs the call list screen with two cached lists: call and conference records from the call list
 * manager, and ongoing conferences from the conference manager. Loads run asynchronously and swap
 * in the new list on the UI thread only while a view is attached, then ask the view to redraw
 * through onUpdateCallList. Toolkit and VoIP events either reload a list or remove one cached
 * record. getCallListRecords also fills in missing avatars and titles in the background, and
 * detach must undo the constructor's registration with both toolkits.
 */
package com.jm.gzb.main.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.main.ui.ICallListView;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.calllist.entity.CallListRecord;
import com.jm.toolkit.manager.calllist.event.AddCallRecordEvent;
import com.jm.toolkit.manager.calllist.event.AddConfRecordEvent;
import com.jm.toolkit.manager.calllist.event.DeleteCallRecordEvent;
import com.jm.toolkit.manager.calllist.event.DeleteConfRecordEvent;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.ConferenceEventType;
import com.jm.toolkit.manager.conference.event.FinishConferenceEvent;
import com.jm.toolkit.manager.conference.event.UpdateConferenceStateEvent;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.event.CallEvents;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallListPresenter extends GzbBasePresenter<ICallListView> {

    private List<CallListRecord> mCallListRecords = new ArrayList<>();//缓存的通话记录
    private List<Conference> mConferences = new ArrayList<>();//进行中的会议
    /**
     * Record filter passed to getCallRecords. Set it before calling loadCallRecords, because
     * changing it does not reload by itself.
     */
    private int mRecordType = 0;

    public CallListPresenter(ICallListView v) {
        super(v);
        // Call-list, conference, connection and vCard events come through JMToolkit, while
        // incoming-call events come through JMVoIPToolkit.
        JMToolkit.instance().registerListener(this);
        JMVoIPToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
        JMVoIPToolkit.instance().unregisterListener(this);
    }

    public void setRecordType(int recordType) {
        mRecordType = recordType;
    }

    public int getRecordType() {
        return mRecordType;
    }

    /**
     * Replaces mConferences wholesale with the result. If the view is gone when the result
     * arrives, the result is dropped and the old list stays. Errors are only logged.
     */
    public void loadOngoingConferences() {
        JMToolkit.instance().getConfManager().queryConfList(new IJMCallback<List<Conference>, JMResult>() {
            @Override
            public void onSuccess(final List<Conference> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            mConferences = result;
                            getAttachView().onUpdateCallList();
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "CAN load ongoing conferences:" + error);
            }
        });
    }

    public void loadCallRecords() {
        // Requests records of mRecordType with the fixed arguments 0 and 10000. As with the
        // conference load, the result is kept only while a view is attached, and errors are only
        // logged.
        JMToolkit.instance().getCallListManager().getCallRecords(mRecordType, 0, 10000, new IJMCallback<List<CallListRecord>, JMResult>() {
            @Override
            public void onSuccess(final List<CallListRecord> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            mCallListRecords = result;
                            Log.i(TAG, "loadCallRecords success");
                            getAttachView().onUpdateCallList();
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "CAN NOT GET CALL RECORDS:" + error);
            }
        });
    }

    public List<CallListRecord> getCallListRecords() {
        // Replaces a null cache with an empty list so callers can always iterate.
        if (mCallListRecords == null) {
            mCallListRecords = new ArrayList<>();
        }
        // Records missing an avatar or a title are looked up by the jid type of their owner. The
        // lookups are asynchronous, so this returns before they finish. Since the callbacks do not
        // notify the view, their results only show at a later redraw, and a failed lookup leaves
        // the record unchanged.
        for (final CallListRecord record : mCallListRecords) {
            if (TextUtils.isEmpty(record.getAvatar()) || TextUtils.isEmpty(record.getTitle())) {
                // jid type: IdType.USER = organization user, IdType.PUBLIC_ACCOUNT = public account,
                // IdType.LOCAL_CONTACT = local contact
                int type = JMToolkit.instance().getSystemManager().getJidType(record.getOwnerId());
                // Organization users take avatar and name from the simple vCard, and public
                // accounts take icon and name. Local contacts get a title only, and any other jid
                // type is left as it is.
                if (type == IdType.USER) {
                    JMToolkit.instance().getOrgManager().getSimpleVCard(record.getOwnerId(), new IJMCallback<SimpleVCard, JMResult>() {
                        @Override
                        public void onSuccess(SimpleVCard result) {
                            record.setAvatar(result.getAvatar());
                            record.setTitle(result.getName());
                        }

                        @Override
                        public void onError(JMResult error) {

                        }
                    });
                } else if (type == IdType.PUBLIC_ACCOUNT) {
                    JMToolkit.instance().getPublicAccountManager().getPublicAccountInfo(record.getOwnerId(), new IJMCallback<PublicAccount, JMResult>() {
                        @Override
                        public void onSuccess(PublicAccount result) {
                            record.setAvatar(result.getIcon());
                            record.setTitle(result.getName());
                        }

                        @Override
                        public void onError(JMResult error) {

                        }
                    });
                } else if (type == IdType.LOCAL_CONTACT) {
                    JMToolkit.instance().getLocalContactsManager().getLocalContactById(record.getOwnerId(), new IJMCallback<LocalContact, JMResult>() {
                        @Override
                        public void onSuccess(LocalContact result) {
                            record.setTitle(result.getName());
                        }

                        @Override
                        public void onError(JMResult error) {

                        }
                    });
                }
            }
        }
        return mCallListRecords;
    }

    public List<Conference> getOngoingConfRecords() {
        if (mConferences == null) {
            mConferences = new ArrayList<>();
        }
        return mConferences;
    }

    /**
     * Removes only the first record whose owner id equals the given id, then redraws the view and
     * stops scanning. With no match, nothing is removed and nothing is redrawn.
     */
    private void deleteCacheRecord(String id) {
        if (mCallListRecords == null) {
            mCallListRecords = new ArrayList<>();
        }
        for (int i = 0; i < mCallListRecords.size(); i++) {
            if (mCallListRecords.get(i).getOwnerId().equals(id)) {
                mCallListRecords.remove(i);
                if (getAttachView() != null) {
                    getAttachView().onUpdateCallList();
                }
                break;
            }
        }
    }

    /**
     * The manager is called with no callback; the cache is trimmed separately by the
     * DeleteCallRecordEvent handler.
     */
    public void deleteCallRecord(String userId) {
        JMToolkit.instance().getCallListManager().deleteCallRecords(userId, null);
    }

    public void deleteConfRecord(String serialNumber) {
        JMToolkit.instance().getCallListManager().deleteConfRecord(serialNumber, null);
    }

    /**
     * Pins or unpins a conference record, with one shared callback for both cases. On success it
     * reloads the call records, and a failure is only logged.
     */
    public void setConfRecordTop(String serialNumber, boolean isTop) {
        IJMCallback<Void, JMResult> callback = new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                loadCallRecords();
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "can not set conf record top." + error);
            }
        };
        if (isTop) {
            JMToolkit.instance().getCallListManager().setConfRecordTop(serialNumber, callback);
        } else {
            JMToolkit.instance().getCallListManager().cancelConfRecordTop(serialNumber, callback);
        }
    }

    /**
     * An addition reloads the whole record list from the manager, while the delete handlers only
     * trim the cache locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddCallRecordEvent event) {
        loadCallRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteCallRecordEvent event) {
        deleteCacheRecord(event.getOwnerId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConferenceEvent event) {
        loadOngoingConferences();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddConfRecordEvent event) {
        loadCallRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteConfRecordEvent event) {
        // deleteCacheRecord matches this serial number against each record's owner id.
        deleteCacheRecord(event.getSerialNumber());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.IncomingCallEvent event) {
        // Reloads ongoing conferences only for meeting calls; other incoming calls are ignored.
        if (event.isMeetingCall()) {
            loadOngoingConferences();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        // A successful login refreshes ongoing conferences; any other connection code does
        // nothing.
        if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
            loadOngoingConferences();
        }
    }

    /**
     * Reads the list through getCallListRecords, which may start lookups for other incomplete
     * records. It then copies the vCard's thumbnail avatar and name into every record owned by
     * that jid. The view redraws only if at least one record matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSimpleVCardEvent event) {
        if (getAttachView() != null) {
            boolean isSet = false;
            List<CallListRecord> records = getCallListRecords();
            for (CallListRecord record : records) {
                if (TextUtils.equals(record.getOwnerId(), event.getSimpleVCard().getJid())) {
                    record.setAvatar(event.getSimpleVCard().getThumbnailAvatar());
                    record.setTitle(event.getSimpleVCard().getName());
                    isSet = true;
                }
            }
            if (isSet) {
                getAttachView().onUpdateCallList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConferenceStateEvent event) {
        ConferenceEventType state = event.getState();
        // Only the create, appointment start, appointment cancel and dismiss states reload ongoing
        // conferences; other states are ignored.
        if (state == ConferenceEventType.CREATE || state == ConferenceEventType.APPOINT_MEET_START || state == ConferenceEventType.APPOINT_MEET_CANCEL || state == ConferenceEventType.DISMISS) {
            loadOngoingConferences();
        }
    }

}
