/*
 * Drives a conference call screen by keeping a Conference snapshot and its extended info in step
 * with toolkit events and requeries, and by turning user actions into conference-manager and SIP
 * call-manager requests. The constructor registers with both toolkits so the @Subscribe handlers
 * get events on the main thread, and detach unregisters them. Results go on as app EventBus events
 * or as direct calls on the attached IConfControlView. Participator changes are batched: each
 * event is forwarded at once, then one requery 300 ms later picks a per-item or whole-list
 * refresh. Volume samples feed per-participator replay tasks, and video SSRCs are cached per
 * participator on the current call. Most requests need mSerialNumber, which comes from
 * setConferenceAccount or a query result.
 */
package com.jm.gzb.conf.presenter;

import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jm.gbox.ui.TVScreenCodeActivity;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.conf.event.ConfOverEvent;
import com.jm.gzb.conf.event.ConnectionChangedEvent;
import com.jm.gzb.conf.event.DismissConfEvent;
import com.jm.gzb.conf.event.HangFreeEvent;
import com.jm.gzb.conf.event.INVITETimeoutEvent;
import com.jm.gzb.conf.event.LocalVideoEvent;
import com.jm.gzb.conf.event.MuteEvent;
import com.jm.gzb.conf.event.OperationEvent;
import com.jm.gzb.conf.event.QueryConfErrorEvent;
import com.jm.gzb.conf.event.ReconnectINVITETimeoutErrorEvent;
import com.jm.gzb.conf.event.SwitchToAppCallEvent;
import com.jm.gzb.conf.event.SwitchToGsmCallEvent;
import com.jm.gzb.conf.event.TransferPrivilegeEvent;
import com.jm.gzb.conf.event.UpdateConfEvent;
import com.jm.gzb.conf.event.UpdateConfExtEvent;
import com.jm.gzb.conf.event.UpdateConfItemEvent;
import com.jm.gzb.conf.event.UpdateVCardByNumberEvent;
import com.jm.gzb.conf.model.VideoSupple;
import com.jm.gzb.conf.model.VolumeCtrlPkg;
import com.jm.gzb.conf.ui.IConfControlView;
import com.jm.gzb.conf.ui.fragment.VideoPendingTaskManager;
import com.jm.gzb.data.UserConfigs;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.chatroom.event.CreateChatRoomEvent;
import com.jm.toolkit.manager.conference.entity.BindChatRoomResponse;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;
import com.jm.toolkit.manager.conference.entity.ControlVideoResponse;
import com.jm.toolkit.manager.conference.entity.CreateConfLiveResult;
import com.jm.toolkit.manager.conference.entity.MemberRole;
import com.jm.toolkit.manager.conference.entity.MemberState;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.conference.event.CheckIsAdminEvent;
import com.jm.toolkit.manager.conference.event.FinishConferenceEvent;
import com.jm.toolkit.manager.conference.event.UpdateConfLiveEvent;
import com.jm.toolkit.manager.conference.event.UpdateConferenceEvent;
import com.jm.toolkit.manager.conference.event.UpdateConferenceStateEvent;
import com.jm.toolkit.manager.conference.event.UpdateParticipatorEvent;
import com.jm.toolkit.manager.conference.event.UpdateVolumeEvent;
import com.jm.toolkit.manager.conference.param.CreateConfLiveParam;
import com.jm.toolkit.manager.conference.param.DestroyConfLiveParam;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.cti.entity.SipConfig;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.voiptoolkit.recorder.AVRecorder;
import com.jm.voiptoolkit.recorder.ScreenCaptureProvider;
import com.jm.voiptoolkit.recorder.ThumbnailProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jmav.renderer.SurfaceViewRenderer;

public class ConfControlPresenter extends GzbBasePresenter<IConfControlView> {
    /**
     * Lowest average sample a participator needs to be reported as a speaker; an average of 0.5 is
     * dropped and 1.0 is kept.
     */
    private static final int speakCriticalValue = 1;
    /**
     * Guard against handling the end of the conference twice: the first disconnect or finish event
     * sets it and later ones return early. onConferenceOver, reInviteTimeoutConnect and
     * setOnConferenceOvering clear it again.
     */
    private boolean onConferenceOvering = false;
    private ConferenceExtInfo mConfExtInfo;
    /**
     * SimpleVCard cache keyed by jid, filled by getSimpleVCard results and by any
     * UpdateSimpleVCardEvent seen on the bus.
     */
    private Map<String, SimpleVCard> mJidMap = new ConcurrentHashMap<>();
    /**
     * VCard cache keyed by phone number rather than jid, filled only by getVCardByNumber
     * callbacks.
     */
    private Map<String, VCard> mNumberMap = new ConcurrentHashMap<>();
    /**
     * Full VCard cache keyed by jid, filled by getVCard callbacks and by UpdateVCardEvent.
     */
    private Map<String, VCard> mJidVCardMap = new ConcurrentHashMap<>();
    /**
     * Holds one UpdateVolumeTask per participator id while its level replay is running; a task
     * removes its own entry once its queue is empty, so a missing entry means no replay is active.
     */
    private Map<String, UpdateVolumeTask> mTaskMap = new ConcurrentHashMap<>();
    private Map<String, UpdateVolumeTask> mSpeakMap = new ConcurrentHashMap<>();
    /**
     * Latest conference snapshot, replaced as a whole by query results and by
     * UpdateConferenceEvent; its participators have been email-filtered and sorted with
     * ParticipatorComparator.
     */
    private Conference mConference;
    /**
     * Key passed to every conference-manager request and compared with incoming event serials so
     * that events for other conferences are ignored.
     */
    private String mSerialNumber;
    /**
     * Participators changed since the last batched requery; DelayUpdateParticipatorsTask drains it
     * into per-item events, but only when it chooses the per-item refresh.
     */
    private List<Participator> updateParticipators = new ArrayList<>();
    /**
     * Recomputed from the chairman participator on each snapshot and on CHAIRMAN_TRANSFER;
     * hasPrivilege combines it with mIsAdamin.
     */
    private boolean mIsChairman = false;
    /**
     * Set only from a CheckIsAdminEvent for the local jid, in answer to the check started in the
     * constructor.
     */
    private boolean mIsAdamin = false;
    /**
     * Receives the serial number and the local participator id whenever a snapshot shows the local
     * user on an app call; on a 408 disconnect it is cancelled and committed with 0.
     */
    private VideoPendingTaskManager mVideoPendingTaskManager = new VideoPendingTaskManager();
    /**
     * Supplied by the view and passed to setScreenRotation when local video is opened.
     */
    private int mDeviceOrientation;
    private String liveUrl;
    /**
     * Live-room viewer count, updated from liveRoomViewerChange events.
     */
    private int liveCount = 0;
    /**
     * Consecutive failed jmQueryConference attempts; queryConference resets it, and the fourth
     * failure resets it after reporting the error.
     */
    private int mQueryConferenceErrorTimes = 0;
    /**
     * Main-looper handler used only to schedule requery retries, so detach can drop every pending
     * retry with one call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Retry step for a failed conference query; it calls jmQueryConference directly so the failure
     * count keeps growing across retries.
     */
    private Runnable mReQueryConfRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mReQueryConfRunnable run()");
            jmQueryConference();
        }
    };
    /**
     * Non-null while a batched requery is scheduled, which stops a burst of participator events
     * from scheduling more than one.
     */
    private DelayUpdateParticipatorsTask mDelayUpdateTask;
    /**
     * Maps participator id to a VideoSupple holding its thumbnail and full-screen SSRCs; it is
     * stored as the current call's user data, so another presenter on the same call picks up the
     * same SSRCs.
     */
    private Map<String, VideoSupple> mVideoSuppleMap;
    /**
     * True only when the SIP config's conference-video flag is the exact string "true"; a missing
     * config leaves it false.
     */
    private boolean mHaveVideoPrivileges;
    /**
     * Set once any volume event for this conference arrives; isShowVolumeWave reports it to the
     * view.
     */
    private boolean mHReceivedVolumeEvent;
    private long startTime;
    /**
     * Target number for makeCallWithHeader, stored together with mCallInfo and cleared after the
     * call is made.
     */
    private CallNumber mCallNumber;
    private CallInfo mCallInfo;
    UpdateVolumeInterface mUpdateVolumeInterface;

    public ConfControlPresenter(IConfControlView v) {
        super(v);
        SipConfig sipConfig = BackgroundPresenter.instance().loadSipConfig();
        if (sipConfig != null) {
            // Comparing from the literal side means a null flag in the config yields false rather
            // than an exception.
            mHaveVideoPrivileges = "true".equals(sipConfig.getConferenceVideoEnabled());
        }
        JMVoIPToolkit.instance().registerListener(this);
        JMToolkit.instance().registerListener(this);
        // Only starts the admin check; the answer comes back later as a CheckIsAdminEvent and sets
        // mIsAdamin.
        isAdmin();
    }

    public VideoPendingTaskManager getPendingTaskManager() {
        return mVideoPendingTaskManager;
    }

    /**
     * Opens the TV screen-code page on the UI thread, and quietly does nothing when there is no
     * view, no context, no active call or no local app-call participator.
     */
    public void toTVScreenCodeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((getAttachView() != null) && (getAttachView().getContext() != null)) {
                    if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
                        return;
                    }
                    if (getMyParticipator() == null) {
                        Log.e(TAG, "toTVScreenCodeActivity() getMyParticipator() is null");
                        return;
                    }
                    // A non-null getMyParticipator() implies mConference is non-null, because that
                    // method returns null without a snapshot, so getConferenceId cannot fail here.
                    TVScreenCodeActivity.startActivity(getAttachView().getContext(), mSerialNumber, mConference.getConferenceId(), getMyParticipator().getSipAccount());
                }
            }
        });
    }

    /**
     * Without a bound chat room id the view is asked to offer room creation; with one, the room is
     * fetched and opened through showChatRoom.
     */
    public void onClickChatRoom() {
        if (mConference == null) {
            return;
        }
        String chatRoomId = mConference.getChatRoomId();
        if (TextUtils.isEmpty(chatRoomId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getAttachView() != null) {
                        getAttachView().onShowCreateChatRoom();
                    }
                }
            });
        } else {
            showChatRoom(chatRoomId);
        }
    }

    public void closeWindow() {
        getAttachView().closeWindow();
    }

    /**
     * Hangs up only when the SIP manager reports a current call, so calling it after the call has
     * ended does nothing.
     */
    public void hangUp() {
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
            JMVoIPToolkit.instance().getSipCallManager().hangupCall();
        }
    }

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    /**
     * Sorts in place, loudest first, by passing o2 before o1 to Double.compare; averages 0.5, 3.0
     * and 1.2 come out as 3.0, 1.2, 0.5.
     */
    private void sortDescSpeak(List<Speaker> speaker) {
        if (speaker.size() == 0) {
            return;
        }
        Collections.sort(speaker, new Comparator<Speaker>() {
            @Override
            public int compare(Speaker o1, Speaker o2) {
                return Double.compare(o2.averageValue, o1.averageValue);
            }
        });
    }

    /**
     * After unregistering, no further toolkit events reach this presenter; removing all handler
     * messages also cancels any pending conference-query retry.
     */
    @Override
    public void detach() {
        Log.d(TAG, "detach()");
        super.detach();
        JMVoIPToolkit.instance().unregisterListener(this);
        JMToolkit.instance().unregisterListener(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setConferenceAccount(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    public Conference getConference() {
        return mConference;
    }

    public String getMyJid() {
        return JMToolkit.instance().getSystemManager().getMyJid();
    }

    public void close() {
        if (getAttachView() != null) {
            getAttachView().closeWindow();
        }
    }

    public ConferenceExtInfo getConfExtInfo() {
        return mConfExtInfo;
    }

    /**
     * Reports the level last replayed by the participator's volume task, or 0 when no replay is
     * running for that id.
     */
    public int getCurrentVolume(String participatorId) {
        UpdateVolumeTask task = mTaskMap.get(participatorId);
        if (task != null) {
            return task.getCurrentVolume();
        }
        return 0;
    }

    /**
     * Returns the first participator in the sorted snapshot whose slides video is open, or null
     * when there is no snapshot or nobody is sharing.
     */
    public Participator getSlidesSharingParticipator() {
        if (mConference != null) {
            for (Participator participator : mConference.getParticipators()) {
                if (participator.isSlidesVideoOpening()) {
                    return participator;
                }
            }
        }
        return null;
    }

    /**
     * Same search against a given snapshot, so the batched requery can compare the old and new
     * sharer; the conference passed in must not be null.
     */
    private Participator getSlidesSharingParticipator(Conference conference) {
        for (Participator participator : conference.getParticipators()) {
            if (participator.isSlidesVideoOpening()) {
                return participator;
            }
        }
        return null;
    }

    /**
     * Matches the local jid and also requires isUsingAppCall, so a local user who joined only by
     * phone number gives null; many methods treat that null as "not in the conference through the
     * app".
     */
    public Participator getMyParticipator() {
        if (mConference != null) {
            for (Participator participator : mConference.getParticipators()) {
                if (TextUtils.equals(JMToolkit.instance().getSystemManager().getMyJid(), participator.getJid())) {
                    if (participator.isUsingAppCall()) {
                        return participator;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True only after getParticipatorSsrc has generated SSRCs for this id during the current
     * call's map lifetime.
     */
    public boolean isParticipatorSsrcGenerated(String id) {
        return (mVideoSuppleMap != null) && (mVideoSuppleMap.get(id) != null);
    }

    /**
     * Finds the SSRC map first on the presenter, then on the current call's user data, and creates
     * and attaches a new map when neither has one. SSRCs are made once per participator id.
     * Multi-path participators return the thumbnail or the full-screen SSRC by isThumbnail;
     * single-path ones return the thumbnail SSRC for both.
     */
    public long getParticipatorSsrc(Participator participator, boolean isThumbnail) {
        String id = participator.getParticipatorID();
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (mVideoSuppleMap == null) {
            if (call != null) {
                Object object = call.getUserData();
                // The instanceof test means user data of any other type is ignored and a new map
                // is created in its place.
                if (object instanceof Map) {
                    mVideoSuppleMap = (Map<String, VideoSupple>) object;
                }
            }
        }
        if (mVideoSuppleMap == null) {
            Log.i(TAG, "ssrc container is null, create one");
            mVideoSuppleMap = new ConcurrentHashMap<>();
            if (call != null) {
                call.setUserData(mVideoSuppleMap);
            }
        }
        // Re-attaches the presenter's map when the current call carries no user data, for example
        // a new call after the map was created on an earlier one.
        if ((call != null) && (call.getUserData() == null)) {
            Log.i(TAG, "reset ssrc container to call");
            call.setUserData(mVideoSuppleMap);
        }
        VideoSupple supple = mVideoSuppleMap.get(id);
        if (supple == null) {
            // Both SSRCs are generated before the new entry is stored, so the uniqueness check in
            // createSSrc compares them only with the thumbnail SSRCs of participators already in
            // the map.
            int thumbnailSsrc = createSSrc();
            int fullScreenSsrc = createSSrc();
            supple = new VideoSupple(participator);
            supple.setSsrc(thumbnailSsrc);
            supple.setFullScreenSsrc(fullScreenSsrc);
            mVideoSuppleMap.put(id, supple);
            Log.i(TAG, "getParticipatorSsrc gen participator(" + id + ") ssrc:" + supple.getSsrc()
                    + ", fullScreenSsrc:" + supple.getFullScreenSsrc());
        }
        if (participator.isMultiPath()) {
            if (isThumbnail) {
                return supple.getSsrc();
            } else {
                return supple.getFullScreenSsrc();
            }
        } else {
            return supple.getSsrc();
        }
    }

    /**
     * Builds a 31-bit non-negative value: bits 16 to 30 come from the first random int and bits 0
     * to 15 from the second. With randoms 0x12345678 and 0x0000ABCD, the shift and mask give
     * 0x56780000 and the OR gives 0x5678ABCD. The sign bit is always cleared, so -1 only appears
     * when a clash with an existing thumbnail SSRC forces a retry. mVideoSuppleMap must already be
     * set.
     */
    private int createSSrc() {
        int ssrc = -1;
        Random r = new Random();
        while (ssrc == -1) {
            ssrc = (r.nextInt() << 16) & 0x7fff0000;
            ssrc |= (r.nextInt() & 0xffff);
            for (VideoSupple temp : mVideoSuppleMap.values()) {
                if ((temp != null) && (temp.getSsrc() == ssrc)) {
                    ssrc = -1;
                    break;
                }
            }
        }
        return ssrc;
    }

    /**
     * Updates the local ext info first, so the view can reflect the choice at once, then asks the
     * server. A null participator is sent as "-1". Success posts an OperationEvent with a null
     * error, and failure posts one with the error. mConfExtInfo must already have been queried.
     */
    public void setMainVideo(final Participator participator) {
        Log.d(TAG, "setMainVideo()");
        mConfExtInfo.setMainVideoUser(participator == null ? "-1" : participator.getParticipatorID());
        JMToolkit.instance().getConfManager().
                setMainVideo(mSerialNumber,
                        participator == null ? "-1" : participator.getParticipatorID(),
                        new IJMCallback<Void, JMResult>() {
                            @Override
                            public void onSuccess(Void result) {
                                EventBus.getDefault().post(new OperationEvent(null));
                            }

                            @Override
                            public void onError(JMResult error) {
                                Log.e(TAG, "setMainVideo error:" + error);
                                EventBus.getDefault().post(new OperationEvent(error));
                            }
                        });
    }

    /**
     * Picks the role from two facts: muting a chairman gives ROLE_CHAIRMAN_MUTE and muting anyone
     * else ROLE_AUDIENCE, while unmuting gives ROLE_CHAIRMAN or ROLE_NORMAL. A chairman therefore
     * keeps the chair through a mute. The role's numeric value is sent as a string.
     */
    public void muteParticipator(final Participator participator, final boolean mute) {
        Log.d(TAG, "muteParticipator()");
        if (participator == null) {
            Log.e(TAG, "muteParticipator() parameter error: participator is null");
            return;
        }
        MemberRole role;
        if (mute) {
            if (participator.isChairMan()) {
                role = MemberRole.ROLE_CHAIRMAN_MUTE;
            } else {
                role = MemberRole.ROLE_AUDIENCE;
            }
        } else {
            if (participator.isChairMan()) {
                role = MemberRole.ROLE_CHAIRMAN;
            } else {
                role = MemberRole.ROLE_NORMAL;
            }
        }
        JMToolkit.instance().getConfManager().modifyParticipatorRole(mSerialNumber,
                participator.getParticipatorID(),
                String.valueOf(role.getValue()),
                participator.getName(),
                new IJMCallback<Void, JMResult>() {
                    @Override
                    public void onSuccess(Void result) {
                        // The MuteEvent carries the participator and the requested state so
                        // listeners can update the row without waiting for a requery.
                        EventBus.getDefault().post(new MuteEvent(participator, mute));
                    }

                    @Override
                    public void onError(JMResult error) {
                        Log.e(TAG, "muteParticipator error:" + error);
                        EventBus.getDefault().post(new MuteEvent(error));
                    }
                });
    }

    /**
     * Only failures are reported, as an OperationEvent; a successful hangup shows up later through
     * participator update events.
     */
    public void hangupParticipator(final Participator participator) {
        Log.d(TAG, "hangupParticipator()");
        JMToolkit.instance().getConfManager().hangupParticipator(mSerialNumber, participator.getParticipatorID(), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, "hangupParticipator() success");
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "hangupParticipator error:" + error);
                EventBus.getDefault().post(new OperationEvent(error));
            }
        });
    }

    /**
     * Asks the server to stream the current slides sharer to the local participator, with "0" in
     * the SSRC slot. It needs an active call, a sharer and a local app-call participator, and only
     * logs the result.
     */
    public void openSlidesVideo() {
        Log.d(TAG, "openSlidesVideo()");
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            Log.e(TAG, "no activity call, will not query slides sharing ssrc");
            return;
        }
        Participator participator = getSlidesSharingParticipator();
        Participator me = getMyParticipator();
        if ((me == null) || (participator == null)) {
            Log.e(TAG, "conference participators went wrong.");
            return;
        }
        JMToolkit.instance().getConfManager().controlVideo("3", mSerialNumber, me.getParticipatorID(), participator.getParticipatorID(), "0", new IJMCallback<ControlVideoResponse, JMResult>() {
            @Override
            public void onSuccess(ControlVideoResponse result) {
                Log.i(TAG, "openSlidesVideo success");
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "openSlidesVideo FAILED:" + error);
            }
        });
    }

    /**
     * When someone is sharing, the server is told first and then the SIP layer stops remote slides
     * with no renderer; the given renderer is cleared and unbound in every case, so the view can
     * be reused.
     */
    public void closeSlidesVideo(String monitoredId, SurfaceViewRenderer surfaceViewRenderer) {
        Log.i(TAG, "closeSlidesVideo");
        Participator slidesSharingParticipator = getSlidesSharingParticipator();
        if (slidesSharingParticipator != null) {
            sendCloseSlidesVideoToXmpp(monitoredId);
            sendCloseSlidesVideoToSip(null);
        }
        if (surfaceViewRenderer != null) {
            surfaceViewRenderer.clearImage();
        }
        JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(surfaceViewRenderer);
    }

    /**
     * A null monitoredId skips both the server request and the SIP stop, but the renderer is still
     * cleared and unbound.
     */
    public void closeVideo(String monitoredId, int ssrc, SurfaceViewRenderer surfaceViewRenderer) {
        Log.i(TAG, "closeSlidesVideo");
        if (monitoredId != null) {
            sendCloseVideoToXmpp(monitoredId);
            sendCloseVideoToSip(ssrc, surfaceViewRenderer);
        }
        if (surfaceViewRenderer != null) {
            surfaceViewRenderer.clearImage();
        }
        JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(surfaceViewRenderer);
    }

    public void sendCloseSlidesVideoToSip(SurfaceViewRenderer surfaceViewRenderer) {
        Log.d(TAG, "sendCloseSlidesVideoToVoip()");
        // Slides are stopped with an SSRC of 0, unlike remote video, which is stopped by its own
        // SSRC.
        JMVoIPToolkit.instance().getSipCallManager().showRemoteSlides(0, false, surfaceViewRenderer);
    }

    public void sendCloseVideoToSip(int ssrc, SurfaceViewRenderer surfaceViewRenderer) {
        Log.d(TAG, "sendCloseSlidesVideoToVoip()");
        JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(ssrc, false, surfaceViewRenderer);
    }


    /**
     * Sends the SSRC as a decimal string, so 1450748877 goes out as "1450748877". It needs a local
     * app-call participator and a non-empty target id.
     */
    public void openThumbnailVideo(final String participatorID, long ssrc) {
        Log.d(TAG, "JMToolkit openVideo participatorID:" + participatorID + "ssrc:" + ssrc);
        Participator me = getMyParticipator();
        if ((me == null) || TextUtils.isEmpty(participatorID)) {
            Log.e(TAG, "openVideo:conference participators went wrong.");
            return;
        }
        JMToolkit.instance().getConfManager().controlVideo("5", mSerialNumber, me.getParticipatorID(), participatorID, String.valueOf(ssrc), new IJMCallback<ControlVideoResponse, JMResult>() {
            @Override
            public void onSuccess(ControlVideoResponse result) {
                Log.i(TAG, "openThumbnailVideo success:" + participatorID);
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "openThumbnailVideo FAILED:" + participatorID + ", error" + error);
            }
        });
    }

    /**
     * Uses the manager's dedicated openVideo request rather than controlVideo, with the same
     * guards as openThumbnailVideo; the caller picks the SSRC, usually from getParticipatorSsrc.
     */
    public void openVideo(final String participatorID, long ssrc) {
        Log.d(TAG, "JMToolkit openVideo monitoredId:" + participatorID + "ssrc:" + ssrc);
        Participator me = getMyParticipator();
        if ((me == null) || TextUtils.isEmpty(participatorID)) {
            Log.e(TAG, "openVideo:conference participators went wrong.");
            return;
        }
        JMToolkit.instance().getConfManager().openVideo(mSerialNumber, me.getParticipatorID(), participatorID, String.valueOf(ssrc), new IJMCallback<ControlVideoResponse, JMResult>() {
            @Override
            public void onSuccess(ControlVideoResponse result) {
                Log.i(TAG, "openVideo success:" + participatorID);
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "openVideo FAILED:" + participatorID + ", error" + error);
            }
        });
    }

    /**
     * Same request shape as openThumbnailVideo but with a different operation code and "0" as the
     * SSRC, since closing names no stream.
     */
    public void closeThumbnailVideo(final String participatorID) {
        Log.d(TAG, "JMToolkit closeThumbnailVideo participatorID:" + participatorID);
        Participator me = getMyParticipator();
        if ((me == null) || TextUtils.isEmpty(participatorID)) {
            Log.e(TAG, "conference participators went wrong.");
            return;
        }
        JMToolkit.instance().getConfManager().controlVideo("4", mSerialNumber, me.getParticipatorID(), participatorID, "0", new IJMCallback<ControlVideoResponse, JMResult>() {
            @Override
            public void onSuccess(ControlVideoResponse result) {
                Log.i(TAG, "closeVideo success:" + participatorID);
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "closeVideo FAILED:" + participatorID + ", error" + error);
            }
        });
    }


    /**
     * Unlike closeThumbnailVideo, this also needs an active SIP call, so after hangup only the
     * local SIP stop in the callers has any effect.
     */
    public void sendCloseVideoToXmpp(final String participatorID) {
        Log.d(TAG, "JMToolkit closeVideo participatorID:" + participatorID);
        Participator me = getMyParticipator();
        if ((me == null) || TextUtils.isEmpty(participatorID)) {
            Log.e(TAG, "conference participators went wrong.");
            return;
        }
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            return;
        }
        JMToolkit.instance().getConfManager().closeVideo(mSerialNumber, me.getParticipatorID(), participatorID, new IJMCallback<ControlVideoResponse, JMResult>() {
            @Override
            public void onSuccess(ControlVideoResponse result) {
                Log.i(TAG, "closeVideo success:" + participatorID);
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "closeVideo FAILED:" + participatorID + ", error" + error);
            }
        });
    }

    /**
     * Sent with a null callback, so a failure to close slides is neither logged nor reported.
     */
    public void sendCloseSlidesVideoToXmpp(String monitoredId) {
        Log.d(TAG, "sendCloseSlidesVideoToServer()");
        Participator me = getMyParticipator();
        if ((me == null) || TextUtils.isEmpty(monitoredId)) {
            Log.e(TAG, "conference participators went wrong.");
            return;
        }
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            Log.i(TAG, "no active call, do not close slides video");
            return;
        }
        JMToolkit.instance().getConfManager().closeSlidesVideo(mSerialNumber, me.getParticipatorID(), monitoredId, null);
    }

    /**
     * For each cached SSRC entry the server is asked to stop sending only while a call is active,
     * with a thumbnail close for multi-path participators and a plain close otherwise. The local
     * SIP stream is stopped either way. The entries stay in the map, so reopening reuses the same
     * SSRCs.
     */
    public void closeAllThumbnailVideos() {
        Log.i(TAG, "closeAllVideos");
        if (mVideoSuppleMap != null) {
            for (VideoSupple supple : mVideoSuppleMap.values()) {
                Participator participator = supple.getParticipator();
                if (participator == null) {
                    continue;
                }
                if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                    if (participator.isMultiPath()) {
                        closeThumbnailVideo(participator.getParticipatorID());
                    } else {
                        sendCloseVideoToXmpp(participator.getParticipatorID());
                    }
                }
                JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo((int) supple.getSsrc(), false, null);
            }
        }
    }

    /**
     * Returns a cached VCard when there is one. Otherwise it starts an async fetch and returns
     * null; the result is cached and posted as UpdateVCardEvent, so callers redraw when that event
     * arrives. Errors are ignored, so a later call simply fetches again.
     */
    public VCard getVCard(final String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        VCard vCard = mJidVCardMap.get(jid);
        if (vCard != null) {
            return vCard;
        }
        JMToolkit.instance().getOrgManager().getVCard(jid, true, new IJMCallback<VCard, JMResult>() {
            @Override
            public void onSuccess(VCard result) {
                mJidVCardMap.put(result.getJid(), result);
                UpdateVCardEvent updateVCardEvent = new UpdateVCardEvent();
                updateVCardEvent.setVCard(result);
                EventBus.getDefault().post(updateVCardEvent);
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        return null;
    }

    /**
     * Same cache-or-fetch pattern as getVCard, backed by mJidMap and announced through
     * UpdateSimpleVCardEvent.
     */
    public SimpleVCard getSimpleVCard(final String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        SimpleVCard simpleVCard = mJidMap.get(jid);
        if (simpleVCard != null) {
            return simpleVCard;
        }
        JMToolkit.instance().getOrgManager().getSimpleVCard(jid, new IJMCallback<SimpleVCard, JMResult>() {
            @Override
            public void onSuccess(SimpleVCard result) {
                mJidMap.put(result.getJid(), result);
                UpdateSimpleVCardEvent simpleVCardEvent = new UpdateSimpleVCardEvent();
                simpleVCardEvent.setSimpleVCard(result);
                EventBus.getDefault().post(simpleVCardEvent);
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        return null;
    }

    /**
     * Also stores SimpleVCards posted by other components, so the cache stays current without
     * fetching here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSimpleVCardEvent(UpdateSimpleVCardEvent updateSimpleVCardEvent) {
        Log.d(TAG, "onUpdateSimpleVCardEvent");
        SimpleVCard simpleVCard = updateSimpleVCardEvent.getSimpleVCard();
        mJidMap.put(simpleVCard.getJid(), simpleVCard);
    }

    /**
     * Keeps the jid-keyed VCard cache fed from any UpdateVCardEvent, including the ones this
     * presenter posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVCardEvent(UpdateVCardEvent updateVCardEvent) {
        Log.d(TAG, "onUpdateSimpleVCardEvent");
        VCard vCard = updateVCardEvent.getVCard();
        mJidVCardMap.put(vCard.getJid(), vCard);
    }

    /**
     * Cache-or-fetch keyed by phone number; participatorID is only carried into the posted
     * UpdateVCardByNumberEvent so listeners can find the matching row.
     */
    public VCard getVCardByNumber(final String participatorID, final String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        VCard vCard = mNumberMap.get(number);
        if (vCard != null) {
            return vCard;
        }
        JMToolkit.instance().getOrgManager().getVCardByNumber(number, true, new IJMCallback<VCard, JMResult>() {
            @Override
            public void onSuccess(VCard result) {
                mNumberMap.put(number, result);
                UpdateVCardByNumberEvent updateVCardByNumberEvent = new UpdateVCardByNumberEvent(participatorID, result);
                EventBus.getDefault().post(updateVCardByNumberEvent);
            }

            @Override
            public void onError(JMResult error) {
            }
        });
        return null;
    }

    /**
     * Public entry point: resetting the failure count first gives each external request the full
     * retry budget.
     */
    public void queryConference() {
        Log.d(TAG, "queryConference()");
        mQueryConferenceErrorTimes = 0;
        jmQueryConference();
    }

    /**
     * On success, on the UI thread, the result becomes the snapshot: it is email-filtered, its
     * serial is adopted, it is sorted, chairman status is recomputed, pending-task info is set,
     * UpdateConfEvent is posted and the ext info is fetched. On failure it retries every 2000 ms;
     * the fourth failure in a row posts QueryConfErrorEvent instead, so failures 1 to 3 schedule
     * retries.
     */
    private void jmQueryConference() {
        JMToolkit.instance().getConfManager().queryConference("", mSerialNumber, new IJMCallback<Conference, JMResult>() {
            @Override
            public void onSuccess(final Conference result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "jmQueryConference(): query conf success, serial:" + result.getSerialNumber()
                                + ", auto accept:"
                                + JMToolkit.instance().getConfManager().getAutoAcceptConference() + ",mMyJid:" + JMToolkit.instance().getSystemManager().getMyJid());
                        Log.d(TAG, "jmQueryConference():result.getParticipators()" + result.getParticipators().toString());
                        if (mConference != null) {
                            Log.d(TAG, "jmQueryConference(): mConference.getParticipators()" + mConference.getParticipators().toString());
                        }
                        mConference = result;
                        filterEmail(mConference);
                        // The server's serial replaces the one set by setConferenceAccount, and
                        // later requests use it.
                        mSerialNumber = mConference.getSerialNumber();
                        Collections.sort(result.getParticipators(), new ParticipatorComparator());
                        getConfPrivilegeParticipator(mConference);
                        if (isMyAccountInConfWithClient()) {
                            mVideoPendingTaskManager.setConfInfo(mSerialNumber, getMyParticipator().getParticipatorID());
                        }
                        EventBus.getDefault().post(new UpdateConfEvent(result));
                        // Ext info is fetched only after the snapshot is stored, so its listeners
                        // can look participators up in the new list.
                        queryConferenceExtInfo();
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "queryConference()  onError:" + error.getMessage());
                mQueryConferenceErrorTimes++;
                if (mQueryConferenceErrorTimes >= 4) {
                    mQueryConferenceErrorTimes = 0;
                    EventBus.getDefault().post(new QueryConfErrorEvent());
                } else {
                    // Removing any queued retry first keeps at most one retry pending.
                    mHandler.removeCallbacks(mReQueryConfRunnable);
                    mHandler.postDelayed(mReQueryConfRunnable, 2000);
                }
            }

        });
    }

    /**
     * Stores the extended info (mute, record, main video and live status) and posts it. A failure
     * posts QueryConfErrorEvent at once, without the retry used for the conference query.
     */
    private void queryConferenceExtInfo() {
        Log.d(TAG, "queryConferenceExtInfo()");
        JMToolkit.instance().getConfManager().queryConfExtInfo("", mSerialNumber, new IJMCallback<ConferenceExtInfo, JMResult>() {
            @Override
            public void onSuccess(ConferenceExtInfo result) {
                Log.d(TAG, "queryConferenceExtInfo() onSuccess()");
                mConfExtInfo = result;
                EventBus.getDefault().post(new UpdateConfExtEvent(mConfExtInfo));
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "queryConferenceExtInfo error:" + error);
                EventBus.getDefault().post(new QueryConfErrorEvent());
            }
        });
    }

    /**
     * Re-adds an existing participator under a new number through addParticipator, keeping their
     * SIP account, name and email; success is announced as SwitchToGsmCallEvent with that number.
     */
    public void modifyParticipatorNumber(final Participator participator, final String number) {
        Log.d(TAG, "modifyParticipatorNumber()");
        JMToolkit.instance().getConfManager().addParticipator(mSerialNumber,
                participator.getSipAccount(),
                number,
                participator.getName(),
                participator.getEmail(),
                new IJMCallback<Void, JMResult>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.i(TAG, "updateParticipator() success, number:" + number);
                        EventBus.getDefault().post(new SwitchToGsmCallEvent(participator, number));
                    }

                    @Override
                    public void onError(JMResult error) {
                        Log.i(TAG, "updateParticipator() ERROR:" + error);
                        EventBus.getDefault().post(new OperationEvent(error));
                    }
                });
    }

    /**
     * Same re-add as modifyParticipatorNumber, but with the participator's stored mobile number;
     * both success and failure go out as SwitchToGsmCallEvent.
     */
    public void switchToGsmCall(final Participator participator) {
        Log.d(TAG, "switchToGsmCall()");
        JMToolkit.instance().getConfManager().addParticipator(mSerialNumber,
                participator.getSipAccount(),
                participator.getMobile(),
                participator.getName(),
                participator.getEmail(),
                new IJMCallback<Void, JMResult>() {

                    @Override
                    public void onSuccess(Void result) {
                        Log.i(TAG, "switchToGsmCall success, number:" + participator.getMobile());
                        EventBus.getDefault().post(new SwitchToGsmCallEvent(participator, participator.getMobile()));
                    }

                    @Override
                    public void onError(JMResult error) {
                        Log.i(TAG, "switchToGsmCall ERROR:" + error);
                        EventBus.getDefault().post(new SwitchToGsmCallEvent(error));
                    }
                });
    }

    /**
     * Re-adds the participator with their SIP account as the number. When that participator is the
     * local user, the conference is first marked for auto-accept in the conference manager. Only
     * failures are posted.
     */
    public void switchToSipCall(final Participator participator) {
        Log.d(TAG, "switchToSipCall()");
        if (TextUtils.equals(participator.getJid(), JMToolkit.instance().getSystemManager().getMyJid())) {
            JMToolkit.instance().getConfManager().setAutoAcceptConference(mSerialNumber);
        }
        JMToolkit.instance().getConfManager().addParticipator(mSerialNumber,
                participator.getSipAccount(),
                participator.getSipAccount(),
                participator.getName(),
                participator.getEmail(),
                new IJMCallback<Void, JMResult>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.i(TAG, "switchToSipCall success, number:" + participator.getMobile());
                    }

                    @Override
                    public void onError(JMResult error) {
                        Log.i(TAG, "switchToSipCall ERROR:" + error);
                        EventBus.getDefault().post(new SwitchToAppCallEvent(error));
                    }
                });
    }

    /**
     * Rejoins through the local participator's existing entry, marking auto-accept first. It needs
     * getMyParticipator to be non-null, so it does nothing when the local user is not listed as an
     * app-call participator.
     */
    public void joinConfUpdate() {
        Log.d(TAG, "joinConfUpdate()");
        final Participator myParticipator = getMyParticipator();
        if ((myParticipator == null)) {
            Log.e(TAG, "joinConfUpdate() -> getMyParticipator() is null");
            return;
        }
        JMToolkit.instance().getConfManager().setAutoAcceptConference(mSerialNumber);
        JMToolkit.instance().getConfManager().
                updateParticipator(mSerialNumber, myParticipator.getParticipatorID(),
                        myParticipator.getSipAccount(),
                        myParticipator.getName(), new IJMCallback<Void, JMResult>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.d(TAG, "joinConf() onSuccess()");
                    }

                    @Override
                    public void onError(JMResult error) {
                        Log.d(TAG, "joinConf() onError()");
                        EventBus.getDefault().post(new SwitchToAppCallEvent(error));
                    }
                });

    }

    /**
     * Adds the local user fresh: it first fetches their own SimpleVCard to get the SIP account and
     * name, then adds them with that account as the number and an empty email. Failure at either
     * step goes straight to the view.
     */
    public void joinConfAdd() {
        Log.d(TAG, "joinConfAdd()");
        JMToolkit.instance().getOrgManager().getSimpleVCard(JMToolkit.instance().getSystemManager().getMyJid(), new IJMCallback<SimpleVCard, JMResult>() {
            @Override
            public void onSuccess(SimpleVCard result) {
                JMToolkit.instance().getConfManager().setAutoAcceptConference(mSerialNumber);
                JMToolkit.instance().getConfManager().
                        addParticipator(mSerialNumber, result.getSipAccount(),
                                result.getSipAccount(),
                                result.getName(),
                                "",
                                new IJMCallback<Void, JMResult>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                        Log.d(TAG, "joinConfAdd() onSuccess()");
                                    }

                                    @Override
                                    public void onError(JMResult error) {
                                        Log.d(TAG, "joinConfAdd() onError()");
                                        getAttachView().onJoinConfError(error);
                                    }
                                });
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "joinConfAdd() onError()");
                getAttachView().onJoinConfError(error);
            }
        });
    }


    /**
     * Clearing onConferenceOvering lets the next disconnect be handled after a 408 path left the
     * guard set. A failed update posts both the reconnect-failure and the timeout events.
     */
    public void reInviteTimeoutConnect(final Participator participator) {
        Log.d(TAG, "reInviteTimeoutConnect()");
        if (TextUtils.equals(participator.getJid(), JMToolkit.instance().getSystemManager().getMyJid())) {
            JMToolkit.instance().getConfManager().setAutoAcceptConference(mSerialNumber);
        }
        onConferenceOvering = false;
        JMToolkit.instance().getConfManager().
                updateParticipator(mSerialNumber,
                        participator.getParticipatorID(),
                        participator.getSipAccount(),
                        participator.getName(),
                        new IJMCallback<Void, JMResult>() {
                            @Override
                            public void onSuccess(Void result) {
                                Log.e(TAG, "reInviteTimeoutConnect() success");
                            }

                            @Override
                            public void onError(JMResult error) {
                                Log.e(TAG, "reInviteTimeoutConnect() error");
                                EventBus.getDefault().post(new ReconnectINVITETimeoutErrorEvent());
                                EventBus.getDefault().post(new INVITETimeoutEvent());
                            }
                        });
    }


    /**
     * Deletes the participator on the server; success arrives through participator events, and
     * only failures are posted here.
     */
    public void removeParticipator(final Participator participator) {
        Log.d(TAG, "removeParticipator()");
        JMToolkit.instance().getConfManager().deleteParticipator(mSerialNumber, participator.getParticipatorID(), new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, "removeParticipator() onSuccess()");
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "removeParticipator() onError()");
                EventBus.getDefault().post(new OperationEvent(error));
            }
        });
    }

    /**
     * Hands the current snapshot to the view's picker, and does nothing until a conference has
     * been loaded.
     */
    public void selectParticipator() {
        if (getAttachView() != null && mConference != null) {
            getAttachView().selectParticipator(mConference);
        }
    }

    /**
     * Turns the room id into a full chat-room jid, fetches the room and opens the chat screen with
     * its id and subject on the UI thread; fetch failures are only logged.
     */
    private void showChatRoom(String chatRoomId) {
        Log.d(TAG, "showChatRoom()");
        String chatRoomJid = JMToolkit.instance().getSystemManager().makeFullJid(chatRoomId, IdType.CHAT_ROOM);
        JMToolkit.instance().getChatRoomManager().getChatRoomById(chatRoomJid, new IJMCallback<ChatRoom, JMResult>() {
            @Override
            public void onSuccess(final ChatRoom result) {
                Log.d(TAG, "showChatRoom() onSuccess()");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            ChattingActivity.startActivity(getAttachView().getContext(), result.getId(), result.getSubject());
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "can not get chatRoom." + error);
            }
        });
    }

    /**
     * Opens an already-bound room directly. Otherwise it asks the server to bind a new room with
     * the given subject, records the returned id on the local snapshot so a later tap opens it,
     * and then opens it.
     */
    public void bindChatRoom(String subject) {
        Log.d(TAG, "bindChatRoom()");
        if (mConference == null) {
            Log.e(TAG, "conference is null");
            return;
        }
        if (!TextUtils.isEmpty(mConference.getChatRoomId())) {
            showChatRoom(mConference.getChatRoomId());
            return;
        }
        JMToolkit.instance().getConfManager().bindChatRoom(mSerialNumber, subject, new IJMCallback<BindChatRoomResponse, JMResult>() {
            @Override
            public void onSuccess(final BindChatRoomResponse result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "bindChatRoom() onSuccess() -> result.getChatRoomId():" + result.getChatRoomId());
                        mConference.setChatRoomId(result.getChatRoomId());
                        showChatRoom(result.getChatRoomId());
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "bind chatRoom error." + error);
            }
        });
    }

    /**
     * Records the current call into the app video directory, in a file named by the local time
     * pattern plus ".mp4", with a thumbnail overlay reading the conference subject followed by the
     * screen_record text. When the recorder finishes, the file is added to the gallery and a toast
     * is shown. It needs an attached view.
     */
    public void startRecord() {
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call == null) {
            Log.e(TAG, "startRecord:CURRENT CALL IS NULL");
            return;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String curTime = formatter.format(curDate).replace(" ", "");
        File voiceFile = new File(AppDirectory.getVideoDirectory(), curTime + ".mp4");
        ThumbnailProvider provider = new ThumbnailProvider(getAttachView().getContext());
        if (mConference != null) {
            provider.setText(mConference.getSubject() +
                    getAttachView().getContext().getString(R.string.screen_record));
        } else {
            provider.setText(getAttachView().getContext().getString(R.string.screen_record));
        }
        call.startRecordVideo(voiceFile.getAbsolutePath(), provider, new AVRecorder.OnRecordListener() {
            @Override
            public void onFinish(String filePath) {
                Log.i(TAG, "save record finish:" + filePath);
                FileUtils.addFileToGallery(GzbApplication.getContext(), new File(filePath));
                GzbToastUtils.show(GzbApplication.getContext(), R.string.save_photo_suc, 0);
            }
        });
    }

    /**
     * Stopping with no current call only logs; CallDisconnectedEvent and HoldingEvent both call
     * this.
     */
    public void stopRecord() {
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call == null) {
            Log.e(TAG, "stopRecord:CURRENT CALL IS NULL");
            return;
        }
        call.stopRecordVideo();
    }

    /**
     * False when there is no call or the call has no recorder yet.
     */
    public boolean isRecording() {
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if ((call == null) || (call.getRecorder() == null)) {
            return false;
        }
        return call.getRecorder().isRecording();
    }

    /**
     * Sent without a callback; the result shows up as a MUTE state event, which updates the ext
     * info.
     */
    public void muteAll() {
        Log.d(TAG, "muteAll()");
        JMToolkit.instance().getConfManager().muteConference(mSerialNumber, true, null);
    }

    public void unMuteAll() {
        Log.d(TAG, "unMuteAll()");
        JMToolkit.instance().getConfManager().muteConference(mSerialNumber, false, null);
    }

    /**
     * DismissConfEvent is posted straight away, without waiting for the server's deletion result.
     */
    public void finishConf() {
        Log.d(TAG, "finishConf()");
        JMToolkit.instance().getConfManager().deleteConference(mSerialNumber, null);
        EventBus.getDefault().post(new DismissConfEvent());
    }

    /**
     * Handles the first SIP disconnect only, while the guard is clear. Code 408 is treated as an
     * invite timeout: the call is hung up, the timeout is posted, thumbnail videos are closed and
     * pending video tasks are cancelled and committed with 0. Any other code ends the conference.
     * Recording is stopped on both paths.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallDisconnectedEvent event) {
        Log.d(TAG, "onEvent(CallEvents.CallDisconnectedEvent event) : event.code:" + event.getCode());
        if (onConferenceOvering) {
            return;
        }
        onConferenceOvering = true;
        // The 408 branch never reaches onConferenceOver, so the guard stays set until
        // reInviteTimeoutConnect or setOnConferenceOvering clears it.
        if (event.getCode() == 408) {
            if (JMVoIPToolkit.instance().getSipCallManager() != null) {
                JMVoIPToolkit.instance().getSipCallManager().hangupCall();
            }
            EventBus.getDefault().post(new INVITETimeoutEvent());
            closeAllThumbnailVideos();
            getPendingTaskManager().cancel();
            getPendingTaskManager().commit(0);
        } else {
            Log.e(TAG, "onEvent(CallDisconnectedEvent event) ");
            onConferenceOver(false, null, null);
        }
        stopRecord();
    }

    /**
     * The guard is set before the view and serial checks, and only onConferenceOver clears it, so
     * ConfOverEvent is posted only for a matching serial with a view attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConferenceEvent event) {
        Log.d(TAG, "onEvent(FinishConferenceEvent event)");
        if (onConferenceOvering) {
            return;
        }
        onConferenceOvering = true;
        Log.e(TAG, "onEvent(FinishConferenceEvent event) ");
        if (getAttachView() == null) {
            return;
        }
        if (TextUtils.equals(event.getSerialNumber(), mSerialNumber)) {
            onConferenceOver(true, event.getSerialNumber(), event.getSerialNumber());
        }
    }

    /**
     * Posts ConfOverEvent, with hasParameter marking a server-side finish rather than a call drop,
     * then clears the guard so a later conference on this presenter can end normally. Without a
     * view the guard is left set.
     */
    private synchronized void onConferenceOver(boolean hasParameter, String serialNumber, String conferenceId) {
        if (getAttachView() == null) {
            return;
        }
        EventBus.getDefault().post(new ConfOverEvent(hasParameter));
        onConferenceOvering = false;
    }

    /**
     * Starts a conference query when there is no snapshot but still handles the event. When ext
     * info is missing, it is fetched and this event is dropped, since the fetched info already
     * reflects the change. Otherwise the matching ext-info field is updated, and
     * UpdateConfExtEvent is posted for every handled state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConferenceStateEvent event) {
        Log.d(TAG, "onEvent(UpdateConferenceStateEvent) event" + event.toString());
        if (mConference == null) {
            queryConference();
        }
        // A bound chat room id in the event is copied onto the snapshot so onClickChatRoom opens
        // it instead of offering to create one.
        if (mConference != null && !TextUtils.isEmpty(event.getBindChatRoomId())) {
            mConference.setChatRoomId(event.getBindChatRoomId());
        }
        if (mConfExtInfo == null) {
            queryConferenceExtInfo();
            return;
        }
        Participator participator;
        switch (event.getState()) {
            case MUTE:
                mConfExtInfo.setMuteStatus(1);
                break;
            case UNMUTE:
                mConfExtInfo.setMuteStatus(0);
                break;
            case START_RECORD:
                mConfExtInfo.setRecordStatus(1);
                break;
            case STOP_RECORD:
                mConfExtInfo.setRecordStatus(0);
                break;
            case MAIN_VIDEO_UPDATED:
                mConfExtInfo.setMainVideoUser(event.getChangedMainVideoUserId());
                break;
            case CHAIRMAN_TRANSFER:
                String chairmanId = event.getChairmanId();
                // Lookup is by substring of the SIP account, so the chairman id only needs to
                // appear inside a participator's account.
                participator = getParticipatorBySipAccount(chairmanId);
                if (participator != null) {
                    // Chairman status is recomputed only when the local user is an app-call
                    // participator; otherwise the old value stays.
                    if (getMyParticipator() != null) {
                        if (participator.getJid().equals(getMyParticipator().getJid())) {
                            mIsChairman = true;
                        } else {
                            mIsChairman = false;
                        }
                    }
                } else {
                    Log.e(TAG, "UpdateConferenceStateEvent event CHAIRMAN_TRANSFER: participator is null");
                }
                // Posted even when no participator matched, so listeners must accept a null
                // participator.
                EventBus.getDefault().post(new TransferPrivilegeEvent(participator));
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new UpdateConfExtEvent(mConfExtInfo));
    }


    /**
     * Replaces the snapshot with the pushed conference when its serial matches, then filters,
     * recomputes chairman status, sorts and posts UpdateConfEvent; pending-task info is set from
     * the unfiltered list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConferenceEvent event) {
        Log.e(TAG, "onEvent(UpdateConferenceEvent)");
        if (!TextUtils.equals(event.getConference().getSerialNumber(), mSerialNumber)) {
            return;
        }
        Log.i(TAG, "receive UpdateConferenceEvent");
        mConference = event.getConference();
        if (mConference != null) {
            Log.d(TAG, "UpdateConferenceEvent(): mConference.getParticipators()" + mConference.getParticipators().toString());
        }
        if (isMyAccountInConfWithClient()) {
            mVideoPendingTaskManager.setConfInfo(mSerialNumber, getMyParticipator().getParticipatorID());
        }
        filterEmail(mConference);
        getConfPrivilegeParticipator(mConference);
        Collections.sort(mConference.getParticipators(), new ParticipatorComparator());
        EventBus.getDefault().post(new UpdateConfEvent(mConference));
    }


    /**
     * Pairs a participator with the average of its samples from one volume event, for ranking.
     */
    class Speaker {
        Participator participator;
        double averageValue;
    }

    /**
     * Rebuilt for each volume event; it is cleared at the start of the handler.
     */
    List<Speaker> speakParticipators = new ArrayList<>();

    /**
     * For each participator in the event, the average sample is computed, known participators are
     * queued for ranking, and the samples are handed to that participator's replay task. The view
     * then gets up to two participators, loudest first, whose average is at least
     * speakCriticalValue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVolumeEvent event) {
        if (!TextUtils.equals(event.getSerialNumber(), mSerialNumber)) {
            return;
        }
        speakParticipators.clear();
        mHReceivedVolumeEvent = true;
        for (UpdateVolumeEvent.SamplingInfo simpleInfo : event.getParticipators()) {
            double averageValue = 0;
            int averageTimes = 0;
            for (Integer sampling : simpleInfo.getSampling()) {
                averageValue += sampling.intValue();
                averageTimes++;
            }
            // Divides the sum by the count, so samples 0, 2 and 4 give 2.0. With no samples this
            // is 0.0 divided by 0, which is NaN, and NaN fails the threshold test below.
            averageValue = averageValue /= averageTimes;
            Participator participator = getParticipatorById(simpleInfo.getParticipatorID());
            Speaker speaker = new Speaker();
            speaker.averageValue = averageValue;
            speaker.participator = participator;
            // Ids not in the snapshot are left out of the ranking but still get a volume task
            // below.
            if (participator != null) {
                speakParticipators.add(speaker);
            }
            UpdateVolumeTask task = mTaskMap.get(simpleInfo.getParticipatorID());
            // A new task is stored in the map before it is started at delay 0, so later events in
            // the same burst feed the running task instead of starting another.
            if (task == null) {
                task = new UpdateVolumeTask(simpleInfo.getParticipatorID());
                task.pushSimplingInfo(simpleInfo.getSampling(), event.getInterval());
                mTaskMap.put(simpleInfo.getParticipatorID(), task);
                runOnUiThreadDelayed(task, 0);
            } else {
                task.pushSimplingInfo(simpleInfo.getSampling(), event.getInterval());
            }
        }

        sortDescSpeak(speakParticipators);
        if (getAttachView() != null) {
            List<Participator> participators = new ArrayList<>();
            for (Speaker speaker : speakParticipators) {
                // The limit counts only participators already accepted, so quieter entries under
                // the threshold do not use up the two slots.
                if (participators.size() == 2) {
                    break;
                }
                if (speaker.averageValue >= speakCriticalValue) {
                    participators.add(speaker.participator);
                }
            }
            getAttachView().onUpdateSpeaker(participators);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        Log.d(TAG, "onEvent(ConnectionEvent event) event.getCode():" + event.getCode());
        boolean isConnect;
        // Only LOGIN_SUCCESS counts as connected; any other code reports a disconnect.
        if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
            isConnect = true;
        } else {
            isConnect = false;
        }
        Log.d(TAG, "onEvent(ConnectionEvent event) isConnect:" + isConnect);
        EventBus.getDefault().post(new ConnectionChangedEvent(isConnect));
    }

    /**
     * Ignores events for other conferences, before a snapshot exists, without a participator, or
     * for participators with neither jid nor call number. The rest are classified and forwarded as
     * the app's own UpdateParticipatorEvent, and a batched requery is scheduled to reconcile the
     * snapshot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateParticipatorEvent event) {
        Log.d(TAG, "UpdateParticipatorEvent event:" + event.toString());
        if (!(TextUtils.equals(event.getSerialNumber(), mSerialNumber))) {
            return;
        }
        if (mConference == null) {
            return;
        }
        if (mConference.getParticipators() == null) {
            return;
        }
        if (event.getParticipator() == null) {
            return;
        }
        if (isEmailParticipator(event.getParticipator())) {
            return;
        }
        int i;
        // Leaves i equal to the list size when the id is not in the snapshot, which the add case
        // below relies on.
        for (i = 0; i < mConference.getParticipators().size(); i++) {
            if (TextUtils.equals(mConference.getParticipators().get(i).getParticipatorID(), event.getParticipator().getParticipatorID())) {
                break;
            }
        }
        Participator participatorBeforeUpdate = getParticipatorById(event.getParticipator().getParticipatorID());
        // 0: update, 1: remove, 2: add, 4: slide sharing opened or closed
        int type;
        // Deleted or idle counts as a removal even when the participator was never listed; a
        // slides change counts only for someone already known; otherwise a known id is an update
        // and an unknown one an add. For a list of 5 with no match, i is 5 and the type is 2.
        if ((event.getParticipator().getState() == MemberState.STATE_DELETED) || (event.getParticipator().getState() == MemberState.STATE_IDLE)) {
            type = 1;
        } else if ((participatorBeforeUpdate != null) && (event.getParticipator().isSlidesVideoOpening() != participatorBeforeUpdate.isSlidesVideoOpening())) {
            type = 4;
        } else {
            if (i < mConference.getParticipators().size()) {
                type = 0;
            } else {
                type = 2;
            }
        }
        Log.d(TAG, "UpdateParticipatorEvent type :" + type);
        // Forwarded at once with its type while the snapshot itself is untouched here; the requery
        // 300 ms later brings the stored list up to date.
        EventBus.getDefault().post(new com.jm.gzb.conf.event.UpdateParticipatorEvent(event.getParticipator(), type));
        updateParticipators.add(event.getParticipator());
        if (mDelayUpdateTask == null) {
            mDelayUpdateTask = new DelayUpdateParticipatorsTask();
            runOnUiThreadDelayed(mDelayUpdateTask, 300);
        }
    }


    /**
     * Requeries the conference after a burst of participator events. It compares the new list with
     * the old one and, when the sharer presence, the size and the order by id are all unchanged,
     * sends one UpdateConfItemEvent per changed participator. Otherwise it posts a full
     * UpdateConfEvent. In both cases the new list becomes the snapshot.
     */
    class DelayUpdateParticipatorsTask implements Runnable {

        @Override
        public void run() {
            // Cleared before the request is sent, so events arriving while the query is in flight
            // schedule another requery instead of being lost.
            mDelayUpdateTask = null;
            JMToolkit.instance().getConfManager().queryConference("", mSerialNumber, new IJMCallback<Conference, JMResult>() {
                @Override
                public void onSuccess(Conference result) {
                    Log.d(TAG, " DelayUpdateParticipatorsTask queryConference()");
                    boolean videoNoChanged = false;
                    boolean isParticipatorOrderChange = false;
                    filterEmail(result);
                    Collections.sort(result.getParticipators(), new ParticipatorComparator());
                    if (mConference != null) {
                        Participator lastParticipator = getSlidesSharingParticipator(mConference);
                        Participator currentParticipator = getSlidesSharingParticipator(result);
                        // True when either both or neither snapshot has a slides sharer; a change
                        // of sharer between two people still counts as unchanged.
                        videoNoChanged = ((lastParticipator == null) && (currentParticipator == null)) || ((lastParticipator != null) && (currentParticipator != null));
                        videoNoChanged &= (mConference.getParticipators().size() == result.getParticipators().size());
                        if ((mConference.getParticipators() != null) && (result.getParticipators() != null)) {
                            if (mConference.getParticipators().size() == result.getParticipators().size()) {
                                // Compares ids position by position in the sorted lists, so old A,
                                // B, C against new A, C, B flags a reorder and forces the full
                                // refresh.
                                for (int i = 0; i < result.getParticipators().size(); i++) {
                                    if (!mConference.getParticipators().get(i).getParticipatorID().equals(result.getParticipators().get(i).getParticipatorID())) {
                                        isParticipatorOrderChange = true;
                                        break;
                                    }
                                }
                            } else {
                                isParticipatorOrderChange = true;
                            }
                        }
                    }
                    Log.d(TAG, " DelayUpdateParticipatorsTask queryConference():result.getParticipators()" + result.getParticipators().toString());
                    if (mConference != null) {
                        Log.d(TAG, "DelayUpdateParticipatorsTask queryConference(): mConference.getParticipators()" + mConference.getParticipators().toString());
                    }
                    mConference = result;
                    if (isMyAccountInConfWithClient()) {
                        mVideoPendingTaskManager.setConfInfo(mSerialNumber, getMyParticipator().getParticipatorID());
                    }
                    getConfPrivilegeParticipator(mConference);
                    Log.d(TAG, "DelayUpdateParticipatorsTask queryConference() videoNoChanged:" + videoNoChanged);
                    if (videoNoChanged && (isParticipatorOrderChange == false)) {
                        for (Participator participator : updateParticipators) {
                            UpdateConfItemEvent event = new UpdateConfItemEvent();
                            event.setParticipator(participator);
                            EventBus.getDefault().post(event);
                        }
                        // The batch is cleared only in the per-item branch, so after a full
                        // refresh the queued participators are replayed as items on a later
                        // per-item pass.
                        updateParticipators.clear();
                    } else {
                        EventBus.getDefault().post(new UpdateConfEvent(mConference));
                    }
                    // With every participator muted the speaker list is cleared; an empty
                    // participator list also leaves isAllMute true and clears it.
                    boolean isAllMute = true;
                    for (Participator participator : mConference.getParticipators()) {
                        if (!participator.isMute()) {
                            isAllMute = false;
                            break;
                        }
                    }

                    if (isAllMute) {
                        if (getAttachView() != null) {
                            getAttachView().onUpdateSpeaker(new ArrayList<Participator>());
                        }
                    }
                }

                @Override
                public void onError(JMResult error) {
                    Log.e(TAG, "update conference cache failed:" + error);
                }
            });
        }
    }

    /**
     * Stops any recording when the call is put on hold, but only while a view is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.HoldingEvent event) {
        Log.d(TAG, "CallEventst.HoldingEvent()");
        if (getAttachView() == null) {
            return;
        }
        stopRecord();
    }

    /**
     * Opens the chat screen only for a newly created room whose id equals the conference's bound
     * chat room id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateChatRoomEvent event) {
        Log.d(TAG, "onEvent(CreateChatRoomEvent event)");
        if (mConference == null) {
            return;
        }
        if (TextUtils.equals(event.getRoom().getId(), mConference.getChatRoomId())) {
            if (getAttachView() != null) {
                ChattingActivity.startActivity(getAttachView().getContext(), event.getRoom().getId(), event
                        .getRoom().getSubject());
            }
        }
    }

    /**
     * Replays one participator's volume on the UI thread. Each run takes the queued sample,
     * records it, notifies the volume listener and schedules itself again after that sample's
     * interval. When the queue is empty or the view is gone, the task removes itself from mTaskMap
     * and stops.
     */
    class UpdateVolumeTask implements Runnable {
        private int mCurrentVolume;
        private String mParticipatorId;
        private LinkedBlockingQueue<VolumeCtrlPkg.VolumeCtrl> mVolumeQueue = new LinkedBlockingQueue<VolumeCtrlPkg.VolumeCtrl>();

        UpdateVolumeTask(String participatorId) {
            mParticipatorId = participatorId;
        }

        /**
         * Clearing before each put means only the last sample of a batch survives: pushing 3, 7
         * and 5 leaves just 5 queued. Null or empty lists are ignored.
         */
        void pushSimplingInfo(List<Integer> volume, int interval) {
            if ((volume == null) || (volume.size() == 0)) {
                return;
            }
            for (Integer integer : volume) {
                VolumeCtrlPkg.VolumeCtrl pkg = new VolumeCtrlPkg.VolumeCtrl(integer, interval);
                try {
                    mVolumeQueue.clear();
                    mVolumeQueue.put(pkg);
                } catch (Exception e) {
                }
            }
        }

        int getCurrentVolume() {
            return mCurrentVolume;
        }

        @Override
        public void run() {
            // A stopped task is dropped from the map, so the next volume event for this id creates
            // and starts a new one.
            if ((getAttachView() == null) || (mVolumeQueue.size() == 0)) {
                mTaskMap.remove(mParticipatorId);
            } else {
                VolumeCtrlPkg.VolumeCtrl pkg = mVolumeQueue.poll();
                mCurrentVolume = pkg.getVolume();
                if (mUpdateVolumeInterface != null) {
                    mUpdateVolumeInterface.onUpdateVolume(mParticipatorId, mCurrentVolume);
                }
                // Rescheduling with the sample's own interval paces the replay at the rate the
                // server sampled.
                runOnUiThreadDelayed(this, pkg.getInterval());
            }
        }
    }

    /**
     * Without a local app-call participator only the chairman flag counts; the admin flag adds
     * privilege only while the local user takes part through the app.
     */
    public boolean hasPrivilege() {
        Participator myParticipator = getMyParticipator();
        if (myParticipator == null) {
            return mIsChairman;
        }
        return mIsChairman || mIsAdamin;
    }

    public boolean isConfVideoEnabled() {
        return mHaveVideoPrivileges;
    }

    public boolean isShowVolumeWave() {
        return mHReceivedVolumeEvent;
    }


    /**
     * Posts HangFreeEvent only when the SIP manager accepted the speaker change, and returns that
     * same result.
     */
    public boolean setHangFree(boolean isSpeakerMode) {
        Log.d(TAG, "setHangFree()");
        boolean setSpeakerAble = JMVoIPToolkit.instance().getSipCallManager().setSpeakerMode(isSpeakerMode);
        if (setSpeakerAble) {
            EventBus.getDefault().post(new HangFreeEvent(isSpeakerMode));
        }
        return setSpeakerAble;
    }

    public boolean isSpeakerMode() {
        return JMVoIPToolkit.instance().getSipCallManager().isSpeakerMode();
    }


    /**
     * True when the device brand matches one of a fixed set of brand names, ignoring case, and the
     * user has enabled beauty. It needs an attached view for the setting lookup.
     */
    private boolean canBeApplyBeauty() {
        return (("XIAOMI".compareToIgnoreCase(Build.BRAND) == 0) || ("REDMI".compareToIgnoreCase(Build.BRAND) == 0) ||
                ("HUAWEI".compareToIgnoreCase(Build.BRAND) == 0) || ("HONOR".compareToIgnoreCase(Build.BRAND) == 0)
        ) && UserConfigs.isBeautyEnabled(getAttachView().getContext());
    }

    /**
     * Allows re-invites, starts sending local video with the beauty choice, applies the stored
     * rotation and enables preview in that order, then posts LocalVideoEvent(true);
     * isLocalVideoShow reads the preview flag set here.
     */
    public void openLocalVideo(SurfaceViewRenderer localVideoRenderer) {
        Log.d(TAG, "openLocalVideo(SurfaceViewRenderer localVideoRenderer)");
        JMVoIPToolkit.instance().getSipCallManager().setCanReInvite(true);
        JMVoIPToolkit.instance().getSipCallManager().sendLocalVideo(localVideoRenderer, canBeApplyBeauty());
        JMVoIPToolkit.instance().getSipCallManager().setScreenRotation(getDeviceOrientation());
        JMVoIPToolkit.instance().getSipCallManager().setPreviewMode(true);
        EventBus.getDefault().post(new LocalVideoEvent(true));
    }

    /**
     * Turns preview off before stopping the local stream, the reverse of openLocalVideo, then
     * posts LocalVideoEvent(false).
     */
    public void closeLocalVideo() {
        Log.d(TAG, "closeLocalVideo()");
        JMVoIPToolkit.instance().getSipCallManager().setPreviewMode(false);
        JMVoIPToolkit.instance().getSipCallManager().stopLocalVideo();
        EventBus.getDefault().post(new LocalVideoEvent(false));
    }

    public boolean isLocalVideoShow() {
        return JMVoIPToolkit.instance().getSipCallManager().isPreviewMode();
    }

    public void setDeviceOrientation(int devicesOrientation) {
        mDeviceOrientation = devicesOrientation;
    }

    public int getDeviceOrientation() {
        return mDeviceOrientation;
    }

    /**
     * Lets the view clear or set the end-of-conference guard directly, for example before
     * rejoining.
     */
    public void setOnConferenceOvering(boolean onConferenceOvering) {
        this.onConferenceOvering = onConferenceOvering;
    }

    /**
     * Checks the first participator of the sorted snapshot, so a snapshot with at least one
     * participator must exist. An inactive participator or a missing call shows a toast chosen by
     * the participator's state and returns false; true means an active participator and a live
     * call.
     */
    public boolean openFullScreenVideoEnable() {
        Log.d(TAG, "openFullScreenVideoEnable()");
        Participator participator = getConference().getParticipators().get(0);
        if (!participator.isActive()) {
            if (getAttachView() == null) {
                return false;
            }
            GzbToastUtils.show(getAttachView().getContext(), R.string.error_participator_unactive, Toast.LENGTH_LONG);
            return false;
        }
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            if (getAttachView() == null) {
                return false;
            }
            if (participator.getState() == MemberState.STATE_IDLE) {
                GzbToastUtils.show(getAttachView().getContext(), R.string.error_participator_unactive, Toast.LENGTH_LONG);
            } else if (participator.getState() == MemberState.STATE_CALLING) {
                GzbToastUtils.show(getAttachView().getContext(), R.string.error_video_calling, Toast.LENGTH_LONG);
            } else {
                GzbToastUtils.show(getAttachView().getContext(), R.string.error_video, Toast.LENGTH_LONG);
            }
            return false;
        }
        return true;
    }

    public void setUpdateVolumeInterface(UpdateVolumeInterface mUpdateVolumeInterface) {
        this.mUpdateVolumeInterface = mUpdateVolumeInterface;
    }

    /**
     * Implemented by the view to draw a participator's level each time an UpdateVolumeTask replays
     * a sample.
     */
    public interface UpdateVolumeInterface {
        void onUpdateVolume(String participatorId, int volume);
    }

    /**
     * Requests the chairman-transfer role for the participator. Success is silent because the
     * change arrives as a CHAIRMAN_TRANSFER state event; only failures post TransferPrivilegeEvent
     * here.
     */
    public void transferPrivilege(final Participator participator) {
        Log.d(TAG, "transferPrivilege(final Participator participator)");
        MemberRole role = MemberRole.ROLE_CHAIRMAN_TRANSFER;
        JMToolkit.instance().getConfManager().modifyParticipatorRole(mSerialNumber,
                participator.getParticipatorID(),
                String.valueOf(role.getValue()),
                participator.getName(), new IJMCallback<Void, JMResult>() {
                    @Override
                    public void onSuccess(Void result) {
                    }

                    @Override
                    public void onError(JMResult error) {
                        EventBus.getDefault().post(new TransferPrivilegeEvent(participator, error));
                    }
                });
    }

    /**
     * Starts the admin check for the local jid; the answer is handled in
     * onEvent(CheckIsAdminEvent).
     */
    private void isAdmin() {
        JMToolkit.instance().getConfManager().checkIsAdmin(JMToolkit.instance().getSystemManager().getMyJid());
    }

    /**
     * Returns the first chairman in the list and sets mIsChairman by whether that chairman's jid
     * is the local one; when there is no chairman, the flag keeps its previous value.
     */
    private Participator getConfPrivilegeParticipator(Conference conference) {
        Log.d(TAG, "getConfPrivilegeParticipator()");
        Participator result = null;
        List<Participator> participatorList = conference.getParticipators();
        if ((participatorList != null) && (participatorList.size() > 0)) {
            for (Participator p : conference.getParticipators()) {
                if (p.isChairMan()) {
                    result = p;
                    if (p.getJid().equals(JMToolkit.instance().getSystemManager().getMyJid())) {
                        mIsChairman = true;
                        break;
                    } else {
                        mIsChairman = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Linear search of the snapshot by exact participator id; an empty id or a missing snapshot
     * gives null.
     */
    private Participator getParticipatorById(String id) {
        Log.d(TAG, "getParticipatorById:" + id);
        if ((mConference == null) || (mConference.getParticipators() == null)) {
            return null;
        }
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (Participator participator : mConference.getParticipators()) {
            if (participator.getParticipatorID().equals(id)) {
                return participator;
            }
        }
        return null;
    }

    /**
     * Matches when the participator's SIP account contains the given text, and the last match
     * wins: searching "100" over accounts "1001" then "2100" returns the "2100" participator.
     */
    public Participator getParticipatorBySipAccount(String sipAccount) {
        Log.d(TAG, "getParticipatorBySipAccount()");
        if ((mConference == null) || (mConference.getParticipators() == null)) {
            return null;
        }
        if (TextUtils.isEmpty(sipAccount)) {
            return null;
        }
        Participator result = null;
        for (Participator participator : mConference.getParticipators()) {
            if (participator.getSipAccount().contains(sipAccount)) {
                result = participator;
            }
        }
        return result;
    }

    /**
     * Filter email conference members
     */
    private void filterEmail(Conference conference) {
        // Replaces the participator list with a new list holding only entries that have a jid or a
        // call number; from three participators where one has neither, two remain. Null or empty
        // lists are left as they are.
        if (conference == null) {
            return;
        }
        List<Participator> participatorList = conference.getParticipators();
        if ((conference.getParticipators() == null) || (participatorList.size() == 0)) {
            return;
        }
        List<Participator> filterEmailParticipator = new ArrayList<>();
        for (Participator participator : participatorList) {
            if ((!TextUtils.isEmpty(participator.getJid())) || (!TextUtils.isEmpty(participator.getCallNumber()))) {
                filterEmailParticipator.add(participator);
            }
        }
        conference.setParticipators(filterEmailParticipator);
    }

    /**
     * judge participator is email participator
     */
    private boolean isEmailParticipator(Participator participator) {
        // Uses the same test as filterEmail, so an event for a participator that filterEmail would
        // drop is ignored.
        if (participator == null) {
            return false;
        }
        if ((TextUtils.isEmpty(participator.getJid())) && (TextUtils.isEmpty(participator.getCallNumber()))) {
            return true;
        }
        return false;
    }

    /**
     * Like startRecord, but records the screen through the given MediaProjection instead of the
     * call thumbnail. It quietly does nothing without a view, a projection or a current call.
     */
    public void startRecordScreen(MediaProjection mediaProjection) {
        if (getAttachView() == null) {
            return;
        }
        if (mediaProjection == null) {
            return;
        }
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            final String curTime = formatter.format(curDate).replace(" ", "");
            final File mp4 = new File(AppDirectory.getVideoDirectory(), curTime + ".mp4");

            ScreenCaptureProvider provider = new ScreenCaptureProvider(getAttachView().getContext(), mediaProjection);
            call.startRecordVideo(mp4.getAbsolutePath(), provider, new AVRecorder.OnRecordListener() {

                @Override
                public void onFinish(String filePath) {
                    Log.i(TAG, "save record finish:" + filePath);
                    FileUtils.addFileToGallery(GzbApplication.getContext(), new File(filePath));
                    GzbToastUtils.show(GzbApplication.getContext(), R.string.save_photo_suc, 0);
                }
            });
        }
    }

    public boolean isChairman() {
        return mIsChairman;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckIsAdminEvent event) {
        Log.d(TAG, "onEvent(CheckIsAdminEvent event) : event" + event.isAdmin());
        // Events for other jids are ignored, so the flag reflects only the local user's check.
        if (event.getJid().equals(JMToolkit.instance().getSystemManager().getMyJid())) {
            mIsAdamin = event.isAdmin();
        }

    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    /**
     * Builds the live-room request from the snapshot's serial, chairman, numeric type as a string
     * and subject. On success it stores the room URL and, when present, the room status in the ext
     * info, so ext info must already be loaded. Failures, and a missing snapshot, are reported to
     * the view on the UI thread.
     */
    public void createConfLive() {
        Log.d(TAG, "createConfLive()");
        if (mConference == null) {
            Log.d(TAG, "createConfLive() mConference is null");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getAttachView().onCreateConfLiveError();
                }
            });
            return;
        }
        CreateConfLiveParam createConfLiveParam = new CreateConfLiveParam();
        createConfLiveParam.setConferenceId(mConference.getSerialNumber());
        createConfLiveParam.setChairman(mConference.getChairman());
        createConfLiveParam.setConfType("" + mConference.getType().getValue());
        createConfLiveParam.setTheme(mConference.getSubject());
        JMToolkit.instance().getConfManager().
                createConfLive(createConfLiveParam, new IJMCallback<CreateConfLiveResult, JMResult>() {
                    @Override
                    public void onSuccess(final CreateConfLiveResult result) {
                        Log.d(TAG, "result:" + result);
                        liveUrl = result.getLiveRoomUrl();
                        if (!TextUtils.isEmpty(result.getLiveRoomStatus())) {
                            Log.d(TAG, "createConfLive() -> onSuccess() -> result.getLiveRoomStatus():" + result.getLiveRoomStatus());
                            mConfExtInfo.setLiveStatus(result.getLiveRoomStatus());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getAttachView() != null) {
                                    getAttachView().onCreateConfLiveError();
                                }
                            }
                        });
                    }
                });
    }


    /**
     * Asks the server to close the live room for this conference. On success the ext info live
     * status becomes "stop" and the view is told; a missing snapshot is reported through the
     * create-error callback.
     */
    public void destroyConfLive() {
        Log.d(TAG, "destroyConfLive()");
        if (mConference == null) {
            Log.d(TAG, "destroyConfLive() mConference is null");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getAttachView().onCreateConfLiveError();
                }
            });
            return;
        }
        DestroyConfLiveParam destroyConfLiveParam = new DestroyConfLiveParam();
        destroyConfLiveParam.setConferenceId(mConference.getSerialNumber());
        JMToolkit.instance().getConfManager().
                destroyConfLive(destroyConfLiveParam, new IJMCallback<String, JMResult>() {
                    @Override
                    public void onSuccess(final String result) {
                        Log.d(TAG, "destroyConfLive() -> onSuccess()-> result:" + result);
                        mConfExtInfo.setLiveStatus("stop");
                        getAttachView().onDestroyConfLiveSuccess();
                    }

                    @Override
                    public void onError(JMResult error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getAttachView().onDestroyConfLiveError();
                            }
                        });
                    }
                });
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    /**
     * For a state change with data, the new status is stored, the room URL is set from the event
     * for "start" and cleared for any other status, and the view is notified once. An empty
     * status, missing data, a viewer-count change or an unknown type falls through to the single
     * notification at the end. When ext info is not loaded the state change is dropped without
     * notifying the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConfLiveEvent event) {
        Log.d(TAG, "onEvent(UpdateConfLiveEvent event) : event");
        Log.d(TAG, "UpdateConfLiveEvent() -> event.getEventType():" + event.getEventType());
        switch (event.getEventType()) {
            case "liveRoomStateChange":
                ConferenceExtInfo info = getConfExtInfo();
                if (info == null) {
                    return;
                }
                if (event.getData() != null) {
                    Log.d(TAG, "UpdateConfLiveEvent() -> event.getData().getLiverStatus():");
                    getConfExtInfo().setLiveStatus(event.getData().getLiverStatus());
                    if (event.getData() != null) {
                        if (!TextUtils.isEmpty(event.getData().getLiverStatus())) {
                            switch (event.getData().getLiverStatus()) {
                                case "start":
                                    getConfExtInfo().setLiveUrl(event.getData().getLiveRoomUrl());
                                    getAttachView().onUpdateConfLiveEvent(event);
                                    return;
                                case "stop":
                                case "close":
                                    getConfExtInfo().setLiveUrl("");
                                    getAttachView().onUpdateConfLiveEvent(event);
                                    return;
                                default:
                                    getConfExtInfo().setLiveUrl("");
                                    getAttachView().onUpdateConfLiveEvent(event);
                                    return;
                            }
                        } else {
                            Log.e(TAG, "TextUtils.isEmpty(event.getData().getLiverStatus())");
                            break;
                        }
                    } else {
                        Log.e(TAG, "event.getData() == null");
                        break;
                    }
                }
                break;
            case "liveRoomViewerChange":
                if (event.getData() != null) {
                    setLiveCount(event.getData().getViewerNum());
                }
                break;
            default:
                break;
        }
        getAttachView().onUpdateConfLiveEvent(event);
    }

    /**
     * Reads the general config flag, defaulting to false when the key is absent.
     */
    public boolean getLiveConferencEnabled() {
        return JMToolkit.instance().getSystemManager().getGeneralConfig("live.conference.enabled", false);
    }

    public boolean getGboxEnabled() {
        return JMToolkit.instance().getSystemManager().getGeneralConfig("gbox.enabled", false);
    }

    /**
     * True only when the app resource enables main video and the ext info's main-video user equals
     * this participator's id; without ext info the empty string is compared, which matches no id.
     */
    public boolean isMainVideo(Participator participator) {
        String mainVideoUser;
        boolean isMainVideo = false;
        if (mConfExtInfo == null) {
            mainVideoUser = "";
        } else {
            mainVideoUser = mConfExtInfo.getMainVideoUser();
        }
        if (GzbApplication.getContext().getResources().getBoolean(R.bool.config_enable_main_vieo)) {
            isMainVideo = TextUtils.equals(mainVideoUser, participator.getParticipatorID());
        } else {
            Log.e(TAG, "!is not support main video");
        }
        return isMainVideo;
    }

    public CallNumber getCallNumber() {
        return mCallNumber;
    }

    public void setCallNumber(CallNumber mCallNumber) {
        this.mCallNumber = mCallNumber;
    }

    public CallInfo getCallInfo() {
        return mCallInfo;
    }

    public void setCallInfo(CallInfo mCallInfo) {
        this.mCallInfo = mCallInfo;
    }

    /**
     * Places a new call carrying a Replaces header built from the stored call info. Both stored
     * values are required and are cleared afterwards, so a second call does nothing until they are
     * set again.
     */
    public void makeCallWithHeader() {
        if (mCallNumber == null) {
            Log.e(TAG, "makeCallWithHeader()->mCallNumber is null");
            return;
        }
        if (mCallInfo == null) {
            Log.e(TAG, "makeCallWithHeader()->mCallInfo is null");
            return;
        }
        // The Replaces header value is the call ID followed by the named to-tag and from-tag, so
        // call ID "abc", to-tag "t1" and from-tag "f1" give "abc;to-tag=t1;from-tag=f1".
        String value = mCallInfo.getCallId() + ";to-tag=" + mCallInfo.getToTag() + ";from-tag=" + mCallInfo.getFromTag();
        Log.e(TAG, "makeCall value:" + value);
        JMVoIPToolkit.instance().getSipCallManager().makeCallWithHeader(mCallNumber, "Replaces", value);
        mCallNumber = null;
        mCallInfo = null;
    }

    /**
     * Looser than getMyParticipator: any participator with the local jid counts, whether or not
     * they use an app call.
     */
    private boolean isMyAccountInConf() {
        if (mConference == null) {
            return false;
        }
        for (Participator participator : mConference.getParticipators()) {
            if (TextUtils.equals(JMToolkit.instance().getSystemManager().getMyJid(), participator.getJid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True exactly when getMyParticipator finds the local app-call participator; callers check it
     * first and then read that participator's id.
     */
    private boolean isMyAccountInConfWithClient() {
        if (getMyParticipator() == null) {
            return false;
        }
        return true;
    }
}
