/*
 * Drives a conference-call screen: a participant grid, one local and one remote video renderer,
 * and an operation bar with mute, speaker, video, record, message, hang-up and conference-control
 * buttons. Conference state and every operation come from the ConfControlPresenter, while the SIP
 * call, camera and recorder are read directly from JMVoIPToolkit. EventBus events trigger
 * refreshes, and most of them go through the shared `runnable`, which re-reads the conference, my
 * participator and the current call. The remote area shows one stream at a time, remembered in
 * mSSRC, mVideoType and mVideoShowingParticipator so the close paths know what to tear down.
 * Proximity tracking is stopped while any video is visible and restarted when none is, and grid
 * refreshes are posted as NotifyRunnable instances.
 */
package com.jm.gzb.conf.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gbox.ui.TVScreenCodeActivity;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.call.utils.LazyLock;
import com.jm.gzb.conf.event.ConfOverEvent;
import com.jm.gzb.conf.event.ConnectionChangedEvent;
import com.jm.gzb.conf.event.HangFreeEvent;
import com.jm.gzb.conf.event.LocalVideoEvent;
import com.jm.gzb.conf.event.MuteEvent;
import com.jm.gzb.conf.event.OpenFullScreenVideoEvent;
import com.jm.gzb.conf.event.OperationEvent;
import com.jm.gzb.conf.event.SwitchToGsmCallEvent;
import com.jm.gzb.conf.event.UpdateConfEvent;
import com.jm.gzb.conf.event.UpdateConfExtEvent;
import com.jm.gzb.conf.event.UpdateConfItemEvent;
import com.jm.gzb.conf.event.UpdateParticipatorEvent;
import com.jm.gzb.conf.ifs.ConfControlInterface;
import com.jm.gzb.conf.ifs.ConfOperationalInterface;
import com.jm.gzb.conf.model.VolumeDataSource;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.conf.ui.adapter.ConfControlGridAdapter;
import com.jm.gzb.conf.ui.view.BreatheView;
import com.jm.gzb.data.UserConfigs;
import com.jm.gzb.ui.view.DragRelativeLayout;
import com.jm.gzb.ui.view.GzbChronometer;
import com.jm.gzb.ui.view.SubMenuPopupWindow;
import com.jm.gzb.ui.view.TextImageButton;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OSUtils;
import com.jm.gzb.utils.PermissionTools;
import com.jm.gzb.utils.SensorManager;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;
import com.jm.toolkit.manager.conference.entity.MemberState;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.NativeSipPhone;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.voiptoolkit.event.VoIPSpeakOnChangedEvent;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jmav.RendererCommon;
import org.jmav.renderer.SurfaceViewRenderer;

/**
 * Acts as the presenter's operation target (ConfOperationalInterface), the grid adapter's callback
 * for avatar clicks and auto video, and the presenter's volume listener. Build it through
 * newInstance, because initViews hands mPresenter to the adapter and most handlers dereference it.
 */
@Deprecated
public class ParticipatorFragment extends GzbBaseFragment implements ConfOperationalInterface,
        ConfControlGridAdapter.AdapterInterface, ConfControlPresenter.UpdateVolumeInterface {
    private static final int CAMERA_CODE = 10;
    /**
     * Set from outside through setConfControlInterface. Screen recording and the multi-view switch
     * do nothing while it is null.
     */
    ConfControlInterface mConfControlInterface;
    ImageView mBtnRecord;
    ImageView mImgRecordBreathe;
    /**
     * Read once in onCreate from the general config key "call.video.auto.enabled", defaulting to
     * false. It gates autoOpenMyVideo and the three-second rule on the video button.
     */
    boolean autoOpenVideo;
    /**
     * 点击远端视频区域的冷却锁
     */
    private LazyLock mRemoteClickLazyLock = LazyLock.getInstance();
    /**
     * Each click handler that uses a lock checks isLocked() and then calls lock(ms) to add a
     * cooldown on top of throttleFirst. Recording uses 1000 ms, and both share-screen entries use
     * 1500 ms on the same lock.
     */
    private LazyLock mRecordLazyLock = LazyLock.getInstance();
    private LazyLock mShareVideoLazyLock = LazyLock.getInstance();
    /**
     * The bottom bar that extendRemoteVideo slides out and back. It is GONE while the remote video
     * is expanded.
     */
    private ConstraintLayout clOperationBar;
    /*************************************
     * view
     ***********************************/
    private ImageView mImgBack;
    private BreatheView mBreatheViewShareScreen;
    private RelativeLayout mSmallViewBtn;
    private RelativeLayout mBtnConfControl;
    private TextView mTvTitle;
    private GzbChronometer mChronometer;
    private TextImageButton mBtnMsg;
    private TextImageButton mBtnMute;
    private TextImageButton mBtnHangUp;
    private TextImageButton mBtnHangFree;
    private TextImageButton mBtnVideo;
    private ImageView mImgClose;
    private ImageView mImgExtend;
    private RecyclerView mRecyclerView;
    private DragRelativeLayout mDragLayout;
    /**
     * Holds the running expand or collapse animation so a new request can cancel it first. Each
     * set's end callback nulls the field again.
     */
    AnimatorSet extendAnimSet;

    private SurfaceViewRenderer mLocalVideoRenderer;

    private RelativeLayout mRemoteVideoLayout;
    private SurfaceViewRenderer mRemoteVideoRenderer;
    private Handler mHandler;
    private TextView mTextFps;
    private TextView mConnErrorTips;
    private TextView mTextShareTip;
    private ConstraintLayout mClOperation;
    private ProgressBar mProgressBarLoading;
    private SensorManager mProximityManager;
    /**
     * Created lazily on the first timerRunnable tick and then reused. Each tick
     * NativeSipPhone.getVideoStatistics refills them.
     */
    private NativeSipPhone.VideoStatistics sendStats;
    private NativeSipPhone.VideoStatistics recvStats;

    /*************************************
     * other
     ***********************************/
    private ConfControlPresenter mPresenter;
    private ConfControlGridAdapter mAdapter;
    private Dialog mDefineJoinMeetingDialog;
    /**
     * True while the operation bar and chronometer are hidden over the remote video. Remote-area
     * clicks invert it through extendRemoteVideo; hideOperationBar, the orientation handler and
     * animation ends also set it.
     */
    private boolean isRemoteExtend;
    private boolean mIsHide;
    /**
     * Makes the join-or-call logic inside `runnable` run only on its first successful pass.
     */
    private boolean isInit = true;
    /**
     * mMuteAllTag is set only by onUpdateConfExtEvent. It is TAG_MUTE_ALL_P when the extended info
     * reports mute, TAG_MUTE_ALL_N otherwise, and TAG_MUTE_ALL_D when the presenter denies
     * privilege. muteAllOperation unmutes on P, mutes on N and does nothing on D.
     */
    private final int TAG_MUTE_ALL_P = 0;
    private final int TAG_MUTE_ALL_N = 1;
    private final int TAG_MUTE_ALL_D = 2;
    private int mMuteAllTag = TAG_MUTE_ALL_P;
    /***
     * 记录正在打开视频的人
     */

    private Participator mVideoShowingParticipator;
    /**
     * Fills the statistics overlay once per second: the first line is receive, the second is send.
     * For example, fps 15, bitrate 512 and a loss of 1.5 format as "15, 0512, 1.50%". US locale
     * keeps the decimal point fixed.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (sendStats == null) {
                sendStats = new NativeSipPhone.VideoStatistics();
            }
            if (recvStats == null) {
                recvStats = new NativeSipPhone.VideoStatistics();
            }

            NativeSipPhone.getVideoStatistics(recvStats, sendStats);
            String text = String.format(Locale.US, "%02d, %04d, %.2f%%\n%02d, %04d, %.2f%%",
                    recvStats.fps, recvStats.bitrate, recvStats.lostFrameRate,
                    sendStats.fps, sendStats.bitrate, sendStats.lostFrameRate);
            Log.d(TAG, "lostFrameRate" + recvStats.lostFrameRate);
            Log.e(TAG, "text:" + text);
            mTextFps.setText(text);
            // Reposts itself, so the loop keeps going until stopFps removes the callback.
            mHandler.postDelayed(this, 1000);
        }
    };
    /**
     * The central refresh, posted by conference events. It does nothing when the view is gone or
     * the presenter is missing, and stops early when there is no conference or no own
     * participator.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (ParticipatorFragment.this.getView() != null && mPresenter != null) {
                Conference conference = mPresenter.getConference();
                if (conference == null) return;
                final Participator myParticipator = mPresenter.getMyParticipator();
                if (myParticipator == null) return;
                // Only the chairman sees the control button. INVISIBLE rather than GONE keeps the
                // title bar layout stable.
                if (myParticipator.isChairMan()) {
                    mBtnConfControl.setVisibility(View.VISIBLE);
                } else {
                    mBtnConfControl.setVisibility(View.INVISIBLE);
                }
                mTvTitle.setText("" + conference.getSubject());
                setMuteViewState(myParticipator.isMute());
                hangFreeOperation(mPresenter.isSpeakerMode());

                // Without a SIP call, all video is closed and the share and video buttons stop
                // taking clicks. With a call they are re-enabled only if conference video is
                // enabled; otherwise their clickability is left as it was.
                if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
                    Log.d(TAG, "Runnable:---->JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null()");
                    closeAllVideo();
                    mBreatheViewShareScreen.setClickable(false);
                    mBtnVideo.setClickable(false);
                } else {
                    if (mPresenter.isConfVideoEnabled()) {
                        mBreatheViewShareScreen.setClickable(true);
                        mBtnVideo.setClickable(true);
                    }
                }
                // The multi-view button needs both an active participator and a live call.
                if (myParticipator.isActive() && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                    //开启多视窗
                    mSmallViewBtn.setClickable(true);
                } else {
                    //关闭多视窗
                    mSmallViewBtn.setClickable(false);
                }

                updateSlidesVideoInfo(conference);

                if (isInit) {
                    isInit = false;
                    if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
                        Log.i(TAG, "isPreviewMode, call replayLocalVideoPreView");
                        replayLocalVideoPreView();
                    }
                    //如果语音没有连接打开显示框
                    if (!myParticipator.isActive()) {
                        showJoinConfDialog();
                    } else {
                        runOnMainThreadSafety(new Runnable() {
                            @Override
                            public void run() {
                                //还没有通话时切换到 SIP 呼叫
                                if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
                                    mPresenter.switchToSipCall(myParticipator);
                                }
                            }
                        }, 800L);
                    }
                }
                // Null index and data make NotifyRunnable do a full notifyDataSetChanged.
                notifyParticipatorAdapterDataSetChanged(null, null);
            }
        }
    };

    /**
     * Stream id of the remote video on screen. closeRemoteVideo passes it to the presenter, and it
     * is 0 for slides opened from openShareScreen.
     */
    private int mSSRC = 0;
    /***
     * 0 打开的是视频，1 打开的是共享桌面
     */
    private int mVideoType = 0;
    /**
     * Set by autoOpenMyVideo before it requests the camera. dealAfterCameraGranted consumes it
     * once: it switches to multi-view and then clears the flag.
     */
    boolean isSwitchMultiPathVideoViewTag;

    /**
     * The presenter is set on the instance rather than put in the arguments Bundle, which stays
     * empty. setPresenter also registers the fragment for volume callbacks.
     */
    public static ParticipatorFragment newInstance(ConfControlPresenter presenter) {
        Bundle args = new Bundle();
        ParticipatorFragment fragment = new ParticipatorFragment();
        fragment.setPresenter(presenter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus and the VoIP listener are registered here and unregistered in onDetach. The
        // Handler binds to the looper of the thread running onCreate, which is the main thread, so
        // timerRunnable touches views safely.
        mProximityManager = new SensorManager(getContext());
        EventBus.getDefault().register(this);
        JMVoIPToolkit.instance().registerListener(this);
        mHandler = new Handler();
        autoOpenVideo = JMToolkit.instance().getSystemManager().getGeneralConfig("call.video.auto.enabled", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_participator, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setPadding takes raw pixels, so the 70 is not scaled by density.
        if (OSUtils.isWaterDropDisplay()) {
            getView().setPadding(0, 70, 0, 0);
        }
        // initViews must run first, because both setViewStates and initListeners use the views it
        // looks up.
        initViews();
        setViewStates();
        initListeners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Re-syncs the recording indicator when leaving the foreground, but only for a confirmed call
     * that has a recorder, and stops proximity tracking.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getView() != null) {
            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            if (call != null && call.getCallState() == CallState.CONFIRMED && call.getRecorder() != null) {
                setRecordViewStatus(call.getRecorder().isRecording());
            }
        }
        switchTrackProximity(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        JMVoIPToolkit.instance().unregisterListener(this);
    }

    /**
     * Stops the statistics loop and dismisses the join dialog. Nulling mProximityManager makes any
     * later switchTrackProximity call return at once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopFps();
        if (mDefineJoinMeetingDialog != null) {
            mDefineJoinMeetingDialog.dismiss();
        }
        if (mDefineJoinMeetingDialog != null) {
            mDefineJoinMeetingDialog.dismiss();
        }
        switchTrackProximity(false);
        mProximityManager = null;
    }

    /**
     * onResume and onPause pair proximity tracking with foreground state.
     */
    @Override
    public void onResume() {
        super.onResume();
        switchTrackProximity(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        switchTrackProximity(false);
    }

    /**
     * Tracking follows visibility. The view is re-synced when the fragment is shown again, because
     * events that arrive while it is hidden are skipped by several handlers.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged() hidden:" + hidden);
        super.onHiddenChanged(hidden);
        switchTrackProximity(!hidden);
        if (getView() == null) return;
        if (!hidden) {
            setViewStates();
        }
    }

    private void setPresenter(ConfControlPresenter presenter) {
        mPresenter = presenter;
        mPresenter.setUpdateVolumeInterface(this);
    }

    /**
     * The adapter is built first because the RecyclerView takes its layout manager from it. The
     * loading spinner shown by showRemoteVideo is hidden only when the remote renderer reports its
     * first frame.
     */
    private void initViews() {
        mAdapter = new ConfControlGridAdapter(mPresenter);
        mAdapter.setAdapterInterface(this);

        mImgBack = getViewById(getView(), R.id.imgBack);
        mTvTitle = getViewById(getView(), R.id.tvTitle);
        mBreatheViewShareScreen = getViewById(getView(), R.id.reathebViewShareScreen);
        mSmallViewBtn = getViewById(getView(), R.id.smallViewBtn);
        mBtnConfControl = getViewById(getView(), R.id.btnConfControl);
        mChronometer = getViewById(getView(), R.id.conf_ctrl_chronometer);
        mBtnMsg = getViewById(getView(), R.id.btn_msg);
        mBtnRecord = getViewById(getView(), R.id.btn_record);
        mImgRecordBreathe = getViewById(getView(), R.id.imgRecordBreathe);
        GlideUtils.loadGif(getContext(), R.drawable.participator_rec, mImgRecordBreathe);
        mImgRecordBreathe.setVisibility(View.GONE);
        mBtnMute = getViewById(getView(), R.id.btn_mute);
        mBtnVideo = getViewById(getView(), R.id.btn_video);
        mBtnHangFree = getViewById(getView(), R.id.speaker_btn);
        mBtnHangUp = getViewById(getView(), R.id.btn_hang_up);
        clOperationBar = getViewById(getView(), R.id.cl_operation_bar);
        mClOperation = getViewById(getView(), R.id.clOperation);
        mDragLayout = getViewById(getView(), R.id.lyDrag);

        mConnErrorTips = getViewById(getView(), R.id.textConnErrorTips);
        mLocalVideoRenderer = getViewById(getView(), R.id.local_video_renderer2);
        // Registers the local preview by id as a captured view of mDragLayout.
        mDragLayout.addCapturedView(R.id.local_video_renderer2);
        mRemoteVideoLayout = getViewById(getView(), R.id.remote_video_layout2);
        mRemoteVideoRenderer = getViewById(getView(), R.id.remote_video_renderer2);
        mProgressBarLoading = getViewById(getView(), R.id.progressBarLoading);
        mRemoteVideoRenderer.setListener(new RendererCommon.RendererEvents() {
            @Override public void onFirstFrameRendered() {
                runOnMainThreadSafety(new Runnable() {
                    @Override public void run() {
                        mProgressBarLoading.setVisibility(View.GONE);
                    }
                });
            }

            @Override public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        });

        mImgClose = getViewById(getView(), R.id.imgClose);
        mImgExtend = getViewById(getView(), R.id.imgExtend);
        mRecyclerView = getViewById(getView(), R.id.conf_ctrl_gridview);
        mRecyclerView.setLayoutManager(mAdapter.getLayoutManager(getContext()));
        // With no item animator, payload updates such as volume changes redraw rows without a
        // change animation. Fixed size lets the list skip re-measuring itself when items change.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        // Neither SurfaceView is placed on top of the window, so normal views can still draw over
        // them. The local one is a media overlay so its surface stacks above the remote surface.
        mRemoteVideoRenderer.setZOrderOnTop(false);
        mRemoteVideoRenderer.setZOrderMediaOverlay(false);
        mLocalVideoRenderer.setZOrderOnTop(false);
        mLocalVideoRenderer.setZOrderMediaOverlay(true);
        mTextFps = getViewById(getView(), R.id.textFps);
        mTextShareTip = getViewById(getView(), R.id.textShareTip);
    }


    /**
     * Every control goes through RxView.clicks with throttleFirst(1 s), so only the first click in
     * each second reaches its handler.
     */
    private void initListeners() {
        RxView.clicks(mImgClose)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mImgClose click()");
                        // Closes whichever kind of stream is open according to mVideoType, then
                        // restarts the chronometer from the presenter's extended info.
                        if (mVideoType == 0) {
                            closeRemoteVideo(mVideoShowingParticipator);
                        } else if (mVideoType == 1) {
                            closeSlidesVideo(mVideoShowingParticipator);
                        }
                        ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();
                        if (extInfo != null)
                            updateChronometer(mPresenter.getConfExtInfo());
                    }
                });
        RxView.clicks(mBtnMute)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mBtnMute click()");
                        Participator me = mPresenter.getMyParticipator();
                        if (me == null) {
                            Log.e(TAG, "conference participators went wrong.");
                            return;
                        }
                        // Requests the opposite of my current mute state. The icon changes only
                        // when a MuteEvent or the next refresh reports the new state.
                        muteOperation(me, !me.isMute());
                    }
                });

        RxView.clicks(mBtnHangFree)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mBtnHangFree click()");
                        hangFreeOperation(!mPresenter.isSpeakerMode());
                    }

                });
        // Shared by the remote layout and the remote renderer. Each source has its own throttle,
        // so the 1000 ms lock is what stops both from toggling within one second.
        Consumer<Unit> remoteRenderListener = new Consumer<Unit>() {
            @Override public void accept(Unit unit) throws Exception {
                Log.d(TAG, "remoteRenderListener click()");
                if (mRemoteClickLazyLock.isLocked()) {
                    return;
                }
                Log.d(TAG, "remoteRenderListener click()");
                extendRemoteVideo(!isRemoteExtend);
                mRemoteClickLazyLock.lock(1000);
            }
        };
        if (mRemoteVideoLayout != null) {
            RxView.clicks(mRemoteVideoLayout)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(remoteRenderListener);
        }
        if (mRemoteVideoRenderer != null) {
            RxView.clicks(mRemoteVideoRenderer)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(remoteRenderListener);
        }

        if (mLocalVideoRenderer != null) {
            RxView.clicks(mLocalVideoRenderer)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Unit>() {
                        @Override public void accept(Unit unit) throws Exception {
                            Log.d(TAG, "mLocalVideoRenderer click()");
                            // Tapping the preview flips the camera. Rotation is re-applied
                            // afterwards.
                            JMVoIPToolkit.instance().getSipCallManager().switchCamera();
                            resetLocalVideoRendererRotation();
                        }

                    });
        }
        // Drawable.setTint exists only from API 21 (LOLLIPOP), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mImgBack.getDrawable().setTint(getResources().getColor(R.color.white_ffffff));
        }
        // The title and the back icon both minimise to the floating window. The cast requires the
        // host activity to be a ConfActivity, otherwise it throws ClassCastException.
        RxView.clicks(mTvTitle)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mTvTitle click()");
                        ((ConfActivity) getActivity()).showFloatingWindowAndFinish();
                    }

                });
        RxView.clicks(mImgBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mImgBack click()");
                        ((ConfActivity) getActivity()).showFloatingWindowAndFinish();
                    }
                });
        RxView.clicks(mBreatheViewShareScreen)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        if (mShareVideoLazyLock.isLocked()) {
                            return;
                        }
                        Log.d(TAG, "mBreatheViewShareScreen click()");
                        openShareScreen();
                        mShareVideoLazyLock.lock(1500);
                    }
                });
        RxView.clicks(mTextShareTip)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        if (mShareVideoLazyLock.isLocked()) {
                            return;
                        }
                        Log.d(TAG, "mTextShareTip click()");
                        openShareScreen();
                        mShareVideoLazyLock.lock(1500);
                    }
                });
        RxView.clicks(mBtnVideo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mBtnVideo click()");
                        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
                            Log.d(TAG, "mBtnVideo click() JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null");
                            return;
                        }
                        // 自动打开后, 3秒钟之后才可以点击视频关闭按钮. 也就是说必须使用完自动打开的摄像头.
                        if (autoOpenVideo) {
                            // When autoOpenVideo is on, any click is ignored until the auto-open
                            // time is recorded, and for 3000 ms after it. For example, auto-open
                            // at T ignores a click at T+2000 ms and toggles on one at T+3500 ms.
                            if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getAutoOpenMyVideoTime() == 0L) {
                                Log.d(TAG, "mBtnVideo click() 自动打开未执行完毕");
                                return;
                            }

                            if (System.currentTimeMillis() - JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getAutoOpenMyVideoTime() < 3000L) {
                                Log.d(TAG, "mBtnVideo click() 自动打开以后不可以过快关闭");
                                return;
                            }
                        }
                        // Toggles against the camera's real sending state rather than the button
                        // icon.
                        openMyVideoOperation(!JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending());
                    }
                });
        RxView.clicks(mBtnHangUp)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mBtnHangUp click()");
                        hangUpOperation();
                    }

                });

        RxView.clicks(mBtnMsg)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mBtnMsg click()");
                        openMsgOperation();
                    }

                });
        // Syncs the initial record indicator, using the same confirmed-call-with-recorder guard as
        // onStop and setViewStates.
        mBtnRecord.setClickable(true);
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call != null && call.getCallState() == CallState.CONFIRMED && call.getRecorder() != null) {
            setRecordViewStatus(call.getRecorder().isRecording());
        }
        RxView.clicks(mBtnRecord)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mBtnRecord click()");
                        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
                        if (call == null || call.getCallState() != CallState.CONFIRMED) {
                            GzbToastUtils.show(getContext(), getContext().getString(R.string.unactive_record_unable), Toast.LENGTH_SHORT);
                            return;
                        }
                        if (call.getRecorder() == null) {
                            Log.e(TAG, "AVRecorder is null");
                            return;
                        }

                        // The lock is taken before the recorder state is examined. A click that
                        // finds the recorder neither recording nor idle still uses up the 1000 ms
                        // cooldown without doing anything.
                        if (mRecordLazyLock.isLocked()) return;
                        mRecordLazyLock.lock(1000);
                        boolean open;
                        if (call.getRecorder().isRecording()) {
                            open = false;
                        } else {
                            if (call.getRecorder().isIdle()) {
                                open = true;
                            } else {
                                return;
                            }
                        }
                        recordScreenOperation(open);
                        // Reads the recorder right after the start or stop request, so the icon
                        // shows whatever state the recorder reports at that moment.
                        setRecordViewStatus(call.getRecorder().isRecording());
                    }
                });

        RxView.clicks(mSmallViewBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mSmallViewBtn click()");
                        if (mPresenter.getConference() == null) {
                            Log.e(TAG, "open multipath video is  mPresenter.getConference() is null");
                            return;
                        }

                        // Requires a non-empty participant list whose first entry is not null
                        // before multi-view can open.
                        if (mPresenter.getConference().getParticipators() == null
                                || mPresenter.getConference().getParticipators().size() == 0
                                || mPresenter.getConference().getParticipators().get(0) == null) {
                            Log.e(TAG, "open multipath video is mPresenter.getConference().getParticipators() is null");
                            return;
                        }

                        if (!mPresenter.isConfVideoEnabled()) {
                            GzbToastUtils.show(getContext(), R.string.error_conf_video_unabled, Toast.LENGTH_LONG);
                            return;
                        }

                        // Multi-view opens only while my participator is connected; otherwise the
                        // click does nothing.
                        if (mPresenter.getMyParticipator().isConnected()) {
                            switchMultiPathVideoView();
                        }
                    }
                });
        mSmallViewBtn.setClickable(false);

        RxView.clicks(mBtnConfControl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "mBtnConfControl click()");
                        // Disabled until the popup is dismissed, which blocks a second menu.
                        // showAddMenu re-enables it on dismiss, or at once if the presenter is
                        // missing.
                        mBtnConfControl.setClickable(false);
                        Log.e(TAG, " mImgAdd.setOnClickListene()");
                        showAddMenu();
                    }
                });

    }

    /**
     * true slides the bar down by its own height over 300 ms and hides the chronometer at once.
     * false makes the bar visible and slides it up while fading alpha from 0 to 1. Cancelling a
     * running set still delivers its onAnimationEnd, so the old set's end block runs before the
     * new set is built.
     */
    public void extendRemoteVideo(boolean extend) {
        Log.d(TAG, "extendRemoteVideo():extend:" + extend);
        if (extendAnimSet != null) {
            extendAnimSet.cancel();
        }
        if (extend) {
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(clOperationBar, "translationY", 0f, clOperationBar.getHeight());
            ValueAnimator fadeInOut = ValueAnimator.ofFloat(1f, 0f);
            extendAnimSet = new AnimatorSet();
            extendAnimSet.play(moveIn).with(fadeInOut);
            extendAnimSet.setDuration(300);
            mChronometer.setVisibility(View.GONE);
            extendAnimSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Clicks on the expand icon and the renderer are blocked for the whole
                    // animation and restored in onAnimationEnd.
                    mImgExtend.setClickable(false);
                    mRemoteVideoRenderer.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flag flips only at the end, so during the 300 ms it still holds the
                    // previous value.
                    isRemoteExtend = true;
                    runOnMainThreadSafety(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_icon_minimize);
                            mImgExtend.setImageDrawable(drawable);
                            mImgExtend.setClickable(true);
                            mRemoteVideoRenderer.setClickable(true);
                            clOperationBar.setVisibility(View.GONE);
                        }
                    });
                    extendAnimSet = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            extendAnimSet.start();
        } else {
            // The bar must be VISIBLE before the animation starts, or the slide-in would not be
            // seen.
            clOperationBar.setVisibility(View.VISIBLE);

            ObjectAnimator moveIn = ObjectAnimator.ofFloat(clOperationBar, "translationY", clOperationBar.getHeight(), 0f);
            ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(clOperationBar, "alpha", 0f, 1f);
            extendAnimSet = new AnimatorSet();
            extendAnimSet.play(moveIn).with(fadeInOut);
            extendAnimSet.setDuration(300);
            extendAnimSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runOnMainThreadSafety(new Runnable() {
                        @Override
                        public void run() {
                            mImgExtend.setClickable(false);
                            mRemoteVideoRenderer.setClickable(false);
                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isRemoteExtend = false;
                    runOnMainThreadSafety(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_icon_maximize);
                            mImgExtend.setImageDrawable(drawable);
                            mImgExtend.setClickable(true);
                            mRemoteVideoRenderer.setClickable(true);

                            mChronometer.setVisibility(View.VISIBLE);
                        }
                    });

                    extendAnimSet = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            extendAnimSet.start();
        }
    }

    /**
     * Operation "3" selects videoType 1. Any other string selects 0. The long ssrc is narrowed to
     * int for showRemoteVideo.
     */
    public void openFullScreenVideo(Participator participator, long ssrc, String operation) {
        int type = 0;
        if (operation.equals("3")) {
            type = 1;
        }
        showRemoteVideo(participator, (int) ssrc, type);
        switchTrackProximity(false);
        hideOperationBar();
    }

    /**
     * The renderer is centred with wrap-content size, and the spinner stays up until the first
     * frame. bringToFront calls keep the close and expand icons, the operation area and the
     * chronometer above the video. The state fields are written last, and the close paths rely on
     * them.
     */
    public void showRemoteVideo(final Participator participator, final int ssrc, final int videoType) {
        mRemoteVideoRenderer.setLayoutParams(getRemoteWindowParams());

        mProgressBarLoading.setVisibility(View.VISIBLE);
        mRemoteVideoLayout.setVisibility(View.VISIBLE);
        mRemoteVideoRenderer.setVisibility(View.VISIBLE);
        clOperationBar.setBackgroundColor(getResources().getColor(R.color.operation_background));

        mRemoteVideoRenderer.setKeepScreenOn(true);
        mImgClose.bringToFront();
        mImgExtend.bringToFront();

        mRemoteVideoRenderer.setZOrderOnTop(false);
        mRemoteVideoRenderer.setZOrderMediaOverlay(false);
        mLocalVideoRenderer.setZOrderOnTop(false);
        mLocalVideoRenderer.setZOrderMediaOverlay(true);
        mClOperation.bringToFront();
        mChronometer.bringToFront();

        if (videoType == 0) {
            /************************************
             *  如果远程视频正在发送
             *  则直接显示远端视频,
             *  否则通知远端发送
             ************************************/
            if (JMVoIPToolkit.instance().getSipCallManager().isRemoteVideoSending(ssrc)) {
                JMVoIPToolkit.instance().getSipCallManager().bindVideoView(ssrc, mRemoteVideoRenderer);
            } else {

                JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(ssrc, true, mRemoteVideoRenderer);
            }
            resetRemoteVideoRendererRotation();
        } else if (videoType == 1) {
            JMVoIPToolkit.instance().getSipCallManager().showRemoteSlides(ssrc, true, mRemoteVideoRenderer);
            // Slides always use rotation 1, whatever the device orientation.
            // resetRemoteVideoRendererRotation keeps this rule.
            mRemoteVideoRenderer.setScreenRotation(1);
        }
        mSSRC = ssrc;
        mVideoType = videoType;
        mVideoShowingParticipator = participator;
        switchTrackProximity(false);
        startFps();
    }

    private RelativeLayout.LayoutParams getRemoteWindowParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    /**
     * Hides the bar and chronometer at once, without animation. Setting the flag makes the next
     * remote click run extendRemoteVideo(false) and bring them back.
     */
    public void hideOperationBar() {
        isRemoteExtend = true;

        mChronometer.setVisibility(View.GONE);
        clOperationBar.setVisibility(View.GONE);
    }

    /**
     * Tears down only while the remote layout is visible. Proximity and FPS are restored only when
     * no local preview remains. The presenter gets the stored mSSRC, not anything from the
     * argument. extendRemoteVideo(false) runs in every case, so the bar always comes back.
     */
    public void closeRemoteVideo(Participator participators) {
        Log.i(TAG, "closeRemoteVideo, videoType: " + mVideoType);
        if (mRemoteVideoLayout.getVisibility() == View.VISIBLE) {
            isRemoteExtend = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_icon_maximize);
            mImgExtend.setImageDrawable(drawable);
            mRemoteVideoLayout.setVisibility(View.GONE);
            mRemoteVideoRenderer.setVisibility(View.GONE);

            if (!isLocalVideoShowing()) {
                switchTrackProximity(true);
                stopFps();
            }
            mRemoteVideoRenderer.setKeepScreenOn(false);
            clOperationBar.setBackground(null);

            mPresenter.closeVideo(participators.getParticipatorID(), mSSRC, mRemoteVideoRenderer);
        }
        extendRemoteVideo(false);
    }

    /**
     * Same teardown as closeRemoteVideo, but for the slides stream. The presenter is told only
     * when a participator is known.
     */
    public void closeSlidesVideo(Participator participators) {
        Log.i(TAG, "closeSlidesVideo, videoType: " + mVideoType);
        if (mRemoteVideoLayout.getVisibility() == View.VISIBLE) {
            isRemoteExtend = false;
            Drawable drawable = getResources().getDrawable(R.drawable.ic_icon_maximize);
            mImgExtend.setImageDrawable(drawable);
            mRemoteVideoLayout.setVisibility(View.GONE);
            mRemoteVideoRenderer.setVisibility(View.GONE);
            if (!isLocalVideoShowing()) {
                switchTrackProximity(true);
                stopFps();
            }
            mRemoteVideoRenderer.setKeepScreenOn(false);
            clOperationBar.setBackground(null);
            if (participators != null) {
                mPresenter.closeSlidesVideo(participators.getParticipatorID(), mRemoteVideoRenderer);
            }
        }
        extendRemoteVideo(false);
    }

    /**
     * Runs only when the user's video-parameter setting is on. removeCallbacks first means
     * repeated calls never start a second loop.
     */
    private void startFps() {
        if (UserConfigs.getVideoParam(getContext())) {
            if (mTextFps != null)
                mTextFps.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(timerRunnable);
            mHandler.postDelayed(timerRunnable, 1000);
        }
    }

    private void stopFps() {
        if (mTextFps != null)
            mTextFps.setVisibility(View.GONE);
        mHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Used on the first refresh when the camera is already sending. An exception from
     * replayLocalVideo is only logged, and the button is still marked as open.
     */
    public void replayLocalVideoPreView() {
        Log.i(TAG, "replayLocalVideoPreView");
        setLocalVideoVisible(true);
        try {
            JMVoIPToolkit.instance().getSipCallManager().replayLocalVideo(mLocalVideoRenderer);
        } catch (Exception e) {
            Log.e(TAG, "replayLocalVideoPreView ERROR:", e);
        }

        switchTrackProximity(false);
        setBtnVideoStatus(true);
    }

    /**
     * Order: stop proximity, start the presenter's camera into the preview, then apply rotation
     * and make the preview visible.
     */
    public void showLocalVideo() {
        switchTrackProximity(false);
        mLocalVideoRenderer.setClickable(true);
        mPresenter.openLocalVideo(mLocalVideoRenderer);
        resetLocalVideoRendererRotation();
        setLocalVideoVisible(true);
    }

    /**
     * Hides the preview before the presenter stops the camera. Proximity resumes only if no remote
     * video is showing.
     */
    public void closeLocalVideo() {
        Log.i(TAG, "closeLocalVideo()");
        setLocalVideoVisible(false);
        mPresenter.closeLocalVideo();
        if (!isRemoteVideoShowing())
            switchTrackProximity(true);
    }

    /**
     * Making the preview visible stops proximity and starts FPS. Hiding it reverses both only when
     * the remote layout is also hidden, because the remote view still needs them.
     */
    private void setLocalVideoVisible(boolean visable) {
        if (visable) {
            mLocalVideoRenderer.setVisibility(View.VISIBLE);
            mLocalVideoRenderer.setZOrderOnTop(false);
            mLocalVideoRenderer.setZOrderMediaOverlay(true);
            mClOperation.bringToFront();
            mChronometer.bringToFront();
            switchTrackProximity(false);
            startFps();
        } else {
            mLocalVideoRenderer.setVisibility(View.GONE);
            if (!isRemoteVideoShowing()) {
                switchTrackProximity(true);
                stopFps();
            }
        }
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    public void closeWindow() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * Delegates to the presenter. The button icon follows later through HangFreeEvent or
     * VoIPSpeakOnChangedEvent, not here.
     */
    @Override
    public void hangFreeOperation(boolean isSpeakerMode) {
        if (mPresenter.setHangFree(isSpeakerMode)) {
            return;
        }
    }

    /**
     * Opening checks the CAMERA permission first. With the permission it goes straight to
     * dealAfterCameraGranted; otherwise it requests the permission, and a grant lands in
     * cameraGranted. Closing needs no permission.
     */
    @Override
    public void openMyVideoOperation(boolean open) {
        if (open) {
            Log.d(TAG, "openMyVideoOperation(true)");
            if (PermissionTools.selfPermissionGranted(getContext(), "android.permission.CAMERA")) {
                dealAfterCameraGranted();
            } else {
                requestCameraPermission();
            }
        } else {
            Log.d(TAG, "openMyVideoOperation(false)");
            closeLocalVideo();
        }

    }

    /**
     * Recording is carried out by mConfControlInterface. Without it the request is dropped.
     */
    @Override
    public void recordScreenOperation(boolean open) {
        Log.i(TAG, "recordScreenOperation");
        if (mConfControlInterface == null) {
            return;
        }

        if (open) {
            Log.i(TAG, "startRecord");
            mConfControlInterface.startRecordScreen();
        } else {
            Log.i(TAG, "stopRecord");
            mConfControlInterface.stopRecordScreen();
        }
    }

    @Override
    public void openMsgOperation() {
        mPresenter.onClickChatRoom();
    }

    @Override
    public void openAddParticipatorOperation() {

    }

    @Override
    public void muteOperation(Participator participators, boolean isMute) {
        mPresenter.muteParticipator(participators, isMute);
    }

    @Override
    public void muteAllOperation() {
        if (mMuteAllTag == TAG_MUTE_ALL_P) {
            mPresenter.unMuteAll();
        } else if (mMuteAllTag == TAG_MUTE_ALL_N) {
            mPresenter.muteAll();
        }
    }

    /**
     * The hang-up button opens the hang-up menu on the presenter's attached view.
     */
    @Override
    public void hangUpOperation() {
        mPresenter.getAttachView().showHangUpMenu();
    }

    /**
     * Maps the sensor angle to 0–3. For example, 90 gives 3, 180 gives 2, 250 gives 1, and 350 or
     * 10 give 0. Angles in the gaps between bands, such as 40 or 130, keep the stored value, so
     * small tilts near a boundary do not flip rotation.
     */
    @Override
    public void onOrientationChanged(int orientation) {

        if (this.isHidden()) return;
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int orientationNow = mPresenter.getDeviceOrientation();

        if (orientation < 345 && orientation >= 25) {
            if (orientation < 115 && orientation >= 65) {
                orientationNow = 3;
            } else if (orientation < 205 && orientation >= 155) {
                orientationNow = 2;
            } else if (orientation < 285 && orientation >= 222) {
                orientationNow = 1;
            }
        } else {
            orientationNow = 0;
        }

        // Acts only on a change: the new value is stored, sent to the SIP manager and applied to
        // both renderers. The layout check below makes the bar logic apply only while remote video
        // is visible.
        if (orientationNow != mPresenter.getDeviceOrientation()) {
            mPresenter.setDeviceOrientation(orientationNow);

            JMVoIPToolkit.instance().getSipCallManager().setScreenRotation(mPresenter.getDeviceOrientation());
            resetLocalVideoRendererRotation();
            resetRemoteVideoRendererRotation();

            if (mRemoteVideoLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            // In orientations 1 and 3, the bar and chronometer are hidden 300 ms later, unless
            // they are already hidden.
            if (orientationNow == 1 || orientationNow == 3) {
                runOnMainThreadSafety(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRemoteExtend) {
                            isRemoteExtend = true;
                            mChronometer.setVisibility(View.GONE);
                            clOperationBar.setVisibility(View.GONE);
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Removes any pending post of `runnable` and reposts it 100 ms later, so closely spaced item
     * updates collapse into one refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConfItemEvent updateConfItemEvent) {
        Log.d(TAG, "UpdateConfItemEvent");
        removeCallBacks(runnable);
        runOnMainThreadSafety(runnable, 100);
    }

    /**
     * Whole-conference updates refresh at once, without the 100 ms delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateConfEvent(UpdateConfEvent updateConfEvent) {
        Log.d(TAG, "onUpdateConfEvent()");
        runOnMainThreadSafety(runnable);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateConfExtEvent(UpdateConfExtEvent updateConfExtEvent) {
        if (getView() == null) return;
        Log.d(TAG, "onUpdateConfExtEvent");
        ConferenceExtInfo conferenceExtInfo = updateConfExtEvent.getConferenceExtInfo();
        if (conferenceExtInfo == null) {
            return;
        }
        // D overrides the mute state, so users without privilege never trigger mute-all, and
        // showAddMenu does not offer it to them.
        if (conferenceExtInfo.isMute()) {
            mMuteAllTag = TAG_MUTE_ALL_P;
        } else {
            mMuteAllTag = TAG_MUTE_ALL_N;
        }
        if (!mPresenter.hasPrivilege()) {
            mMuteAllTag = TAG_MUTE_ALL_D;
        }

        updateChronometer(conferenceExtInfo);
        notifyParticipatorAdapterDataSetChanged(null, null);
    }

    /**
     * Acts only while the fragment is visible and a remote stream is on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateParticipatorEvent(UpdateParticipatorEvent updateParticipatorEvent) {
        Log.d(TAG, "onUpdateParticipatorEvent");
        if (getView() == null) return;
        if (this.isHidden()) return;
        Participator participator = updateParticipatorEvent.getParticipator();
        /***
         * 如果的show中的是共享桌面，而且共享桌面正在开启，则马上把之前共享桌面的人替换掉
         */
        if (isRemoteVideoShowing()) {
            // When slides are on screen and this participator is now sharing, they become the
            // tracked sharer, so a new sharer replaces the old one without closing.
            if (participator.isSlidesVideoOpening() && mVideoType == 1) {
                //副流
                mVideoShowingParticipator = participator;
            }

            if (mVideoShowingParticipator != null && !TextUtils.isEmpty(mVideoShowingParticipator.getParticipatorID()) &&
                    participator != null && !TextUtils.isEmpty(participator.getParticipatorID()) &&
                    mVideoShowingParticipator.getParticipatorID().equals(participator.getParticipatorID())) {
                // Event type 1 closes the stream of the current type with a toast. Other types
                // close only if the stream this participator was providing has stopped.
                if (updateParticipatorEvent.getType() == 1) {
                    if (mVideoType == 0) {
                        GzbToastUtils.show(getContext(), R.string.dial_number_str_remote_video_close, Toast.LENGTH_SHORT);
                        closeRemoteVideo(participator);
                    } else {
                        GzbToastUtils.show(getContext(), R.string.qx_oppositesidehaveclosedsharevideo, Toast.LENGTH_SHORT);
                        closeSlidesVideo(participator);
                    }
                } else {

                    boolean closeVideo = (mVideoType == 0) && (!participator.isVideoOpening());
                    boolean closeSlidesVideo = (mVideoType == 1) && (!participator.isSlidesVideoOpening());

                    if (closeVideo) {
                        GzbToastUtils.show(getContext(), R.string.dial_number_str_remote_video_close, Toast.LENGTH_SHORT);
                        closeRemoteVideo(participator);
                    }
                    if (closeSlidesVideo) {
                        GzbToastUtils.show(getContext(), R.string.qx_oppositesidehaveclosedsharevideo, Toast.LENGTH_SHORT);
                        closeSlidesVideo(participator);
                    }
                }
            }
        }
    }

    /**
     * When the conference ends, every open stream is closed. The screen itself stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfOverEventEvent(ConfOverEvent confOverEvent) {
        if (getView() == null) return;
        Log.d(TAG, "onConfOverEventEvent()");
        closeAllVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionChangedEvent(ConnectionChangedEvent connectionChangedEvent) {
        if (getView() == null) return;
        boolean connectioned = connectionChangedEvent.isConnect();
        // The chronometer is hidden on disconnect. Reconnecting hides the tip but does not show
        // the chronometer again here.
        if (connectioned) {
            Log.d(TAG, "onConnectionChangedEvent() connected");
            mConnErrorTips.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "onConnectionChangedEvent() !connected");
            mConnErrorTips.setVisibility(View.VISIBLE);
            mChronometer.setVisibility(View.GONE);
        }
        // After reconnecting while visible, a camera that is still sending goes through the open
        // path again to re-bind the preview.
        if (!isHidden() && connectioned) {
            if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
                openMyVideoOperation(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperationEvent(OperationEvent operationEvent) {
        if (getView() == null) return;
        // Only successful operations refresh the grid.
        if (operationEvent.getError() == null) {
            notifyParticipatorAdapterDataSetChanged(null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSimpleVCardEvent(UpdateSimpleVCardEvent updateSimpleVCardEvent) {
        if (getView() == null) return;
        SimpleVCard simpleVCard = updateSimpleVCardEvent.getSimpleVCard();
        Conference conference = mPresenter.getConference();
        if (conference != null) {
            //处理头像
            for (int i = 0; i < conference.getParticipators().size(); i++) {
                if (simpleVCard.getJid().equals(conference.getParticipators().get(i).getJid())) {
                    notifyParticipatorAdapterDataSetChanged(i, null);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalVideoEvent(LocalVideoEvent localVideoEvent) {
        if (getView() == null) return;
        setBtnVideoStatus(localVideoEvent.isOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuteEvent(MuteEvent muteEvent) {
        if (getView() == null) return;
        // Only a result-free event about my own jid changes the mute icon.
        if (muteEvent.getJmResult() == null) {
            if (TextUtils.equals(muteEvent.getParticipator().getJid(), mPresenter.getMyJid())) {
                setMuteViewState(muteEvent.isMute());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHangFreeEvent(HangFreeEvent hangFreeEvent) {
        if (getView() == null) return;
        setBtnHangFreeStatus(hangFreeEvent.isHangFree());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchToGsmCallEvent(SwitchToGsmCallEvent switchToGsmCallEvent) {
        if (getView() == null) return;
        Participator participator = switchToGsmCallEvent.getParticipator();
        String number = switchToGsmCallEvent.getNumber();
        JMResult error = switchToGsmCallEvent.getError();
        if (error == null) {
            // The reminder dialog appears only for a successful switch of my own participator to
            // my own mobile number.
            if (TextUtils.equals(participator.getParticipatorID(), mPresenter.getMyJid())
                    && TextUtils.equals(number, participator.getMobile())) {
                Dialog dialog = GzbDialogUtils.createCommonDialog(getContext(), getContext().getString(R.string.qx_attentiontoanwswerconfcall), true, null);
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenFullScreenVideoEvent(OpenFullScreenVideoEvent openFullScreenVideoEvent) {
        if (getView() == null) return;
        // Ignored while hidden or when the presenter disallows full screen. Unlike
        // openFullScreenVideo, this path also tells the presenter to open the stream.
        if (!isHidden()) {
            if (!mPresenter.openFullScreenVideoEnable()) return;
            int type = 0;
            if (openFullScreenVideoEvent.getOperation().equals("3")) {
                type = 1;
            }
            showRemoteVideo(openFullScreenVideoEvent.getParticipator(),
                    openFullScreenVideoEvent.getSsrc(), type);
            switchTrackProximity(false);
            hideOperationBar();
            mPresenter.openVideo(openFullScreenVideoEvent.getParticipator().getParticipatorID(), openFullScreenVideoEvent.getSsrc());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHoldingEvent(CallEvents.HoldingEvent event) {
        Log.d(TAG, "onHoldingEvent()");
        // Putting the call on hold closes the camera and any remote stream on screen.
        closeLocalVideo();
        if (isRemoteVideoShowing()) {
            closeRemoteVideo(mVideoShowingParticipator);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoIPSpeakOnChangedEvent event) {
        Log.d(TAG, "VoIPSpeakOnChangedEvent, device: " + event.getDevice());
        // 设备 2 为扬声器
        setBtnHangFreeStatus(event.getDevice() == 2);

    }

    /**
     * Local rotation always follows the presenter's stored device orientation.
     */
    public void resetLocalVideoRendererRotation() {
        mLocalVideoRenderer.setAdjustLayout(false);
        mLocalVideoRenderer.setScreenRotation(mPresenter.getDeviceOrientation());
    }

    /**
     * Does nothing while the remote layout is hidden. Slides keep rotation 1, and camera video
     * follows the device orientation.
     */
    public void resetRemoteVideoRendererRotation() {
        if (mRemoteVideoLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (isRemoteVideoShowing() && mVideoType == 1) {
            mRemoteVideoRenderer.setScreenRotation(1);
        } else {
            mRemoteVideoRenderer.setScreenRotation(mPresenter.getDeviceOrientation());
        }
    }

    /**
     * Renderer visibility is the only record of whether a preview or remote stream is showing, so
     * every show and close path must keep it in step.
     */
    public boolean isLocalVideoShowing() {
        return mLocalVideoRenderer.getVisibility() == View.VISIBLE;
    }

    public boolean isRemoteVideoShowing() {
        return mRemoteVideoLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes the local preview first, then the remote stream of whichever type is open.
     */
    public void closeAllVideo() {
        Log.d(TAG, "closeAllVideo()");
        if (isLocalVideoShowing()) {
            closeLocalVideo();
        }
        if (isRemoteVideoShowing()) {
            if (mVideoType == 0) {
                closeRemoteVideo(mVideoShowingParticipator);
            } else if (mVideoType == 1) {
                closeSlidesVideo(mVideoShowingParticipator);
            }
        }
    }

    /**
     * Posted to the main thread because permission results may arrive off it. The multi-view
     * switch runs only when autoOpenMyVideo set the flag, and the flag is cleared so it fires
     * once.
     */
    private void dealAfterCameraGranted() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                showLocalVideo();

                if (isSwitchMultiPathVideoViewTag) {
                    Log.d(TAG, "isSwitchMultiPathVideoViewTag");
                    switchMultiPathVideoView();
                    isSwitchMultiPathVideoViewTag = false;
                }
            }
        });
    }

    @Override
    public void cameraGranted() {
        Log.d(TAG, "cameraGranted()");
        dealAfterCameraGranted();
    }

    @Override
    public void cameraDenied() {
        Log.d(TAG, "cameraDenied()");
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                GzbToastUtils.show(getContext(), R.string.permission_camera_dialog_content, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * A failed send closes the preview, restores proximity when no remote video is showing,
     * re-syncs the record indicator and turns preview mode off.
     */
    public void onVideoSendFailed(int cameraType, int errorCode) {
        if (isLocalVideoShowing()) {
            closeLocalVideo();
        }
        if (!isRemoteVideoShowing())
            switchTrackProximity(true);
        if (getView() != null) {
            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            if (call != null && call.getCallState() == CallState.CONFIRMED && call.getRecorder() != null) {
                setRecordViewStatus(call.getRecorder().isRecording());
            }
        }
        JMVoIPToolkit.instance().getSipCallManager().setPreviewMode(false);
    }

    /**
     * Hides the preview and stops it taking clicks. FPS stops only when no remote video is
     * showing.
     */
    public void onOpenCameraFailed(String device) {
        mLocalVideoRenderer.setVisibility(View.GONE);
        mLocalVideoRenderer.setClickable(false);
        if (!isRemoteVideoShowing())
            stopFps();
    }

    /**
     * Closes the remote stream of the current type, stops proximity, then cancels the presenter's
     * pending tasks and commits them with 100.
     */
    private void dealBeforeClose() {
        if (mVideoType == 0) {
            closeRemoteVideo(mVideoShowingParticipator);
        } else if (mVideoType == 1) {
            closeSlidesVideo(mVideoShowingParticipator);
        }
        switchTrackProximity(false);
        mPresenter.getPendingTaskManager().cancel();
        mPresenter.getPendingTaskManager().commit(100);
    }

    public void setConfControlInterface(ConfControlInterface confControlInterface) {
        this.mConfControlInterface = confControlInterface;
    }

    /*****************************************
     * 开启关闭多视窗尺寸
     ******************************************/

    private void switchMultiPathVideoView() {
        // The actual view switch belongs to mConfControlInterface. Without it, only the teardown
        // and task reset happen.
        dealBeforeClose();
        switchTrackProximity(false);

        mPresenter.getPendingTaskManager().cancel();
        Log.i(TAG, "openSmallVideoView");
        mPresenter.getPendingTaskManager().commit(100);


        if (mConfControlInterface != null) {
            mConfControlInterface.switchMultiPathVideoView();
        }
    }

    /**
     * 打开共享
     */
    private void openShareScreen() {
        // Each failed check shows a toast and returns. With no call, the toast depends on my
        // member state: idle, calling, or anything else.
        final Participator participator = mPresenter.getMyParticipator();
        if (participator == null) {
            GzbToastUtils.show(getContext(), R.string.error_participator_unactive, Toast.LENGTH_LONG);
            return;
        }
        if (!participator.isActive()) {
            GzbToastUtils.show(getContext(), R.string.error_participator_unactive, Toast.LENGTH_LONG);
            return;
        }
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            if (participator.getState() == MemberState.STATE_IDLE) {
                GzbToastUtils.show(getContext(), R.string.error_participator_unactive, Toast.LENGTH_LONG);
            } else if (participator.getState() == MemberState.STATE_CALLING) {
                GzbToastUtils.show(getContext(), R.string.error_video_calling, Toast.LENGTH_LONG);
            } else {
                GzbToastUtils.show(getContext(), R.string.error_video, Toast.LENGTH_LONG);
            }
        } else if (participator.isActive() && mPresenter.isConfVideoEnabled() && JMVoIPToolkit.instance().getSipCallManager().getCallState() == CallState.CONFIRMED) {
            Participator shareParticipator = mPresenter.getSlidesSharingParticipator();
            if (shareParticipator == null) {
                Log.e(TAG, "no body open slides video");
            } else {
                // Slides open with ssrc 0 and operation "3", which selects videoType 1. The
                // presenter is told afterwards.
                openFullScreenVideo(shareParticipator, 0, "3");
                mPresenter.openSlidesVideo();
            }
        }
    }

    /*************************************
     * menu
     ***********************************/
    private void showAddMenu() {
        // Everyone gets the cast-screen item. Privileged users also get add-members and a mute-all
        // item labelled from mMuteAllTag. Others get a black add-members item that does nothing
        // when tapped.
        if (mPresenter == null) {
            Log.d(TAG, "showAddMenu() : mPresenter is null");
            mBtnConfControl.setClickable(true);
            return;
        }
        SubMenuPopupWindow menuWindow = new SubMenuPopupWindow(getActivity());
        menuWindow.setMenuItemBackgroundRes(R.drawable.gzb_pop_menu_item_selector_light);
        menuWindow
                .addIosSubMenuItem(getContext().getString(R.string.cast_screen), getContext().getResources().getColor(R.color.ios_btntextcolor), new SubMenuPopupWindow.SubMenuClickListener() {
                    @Override
                    public void onClick() {
                        TVScreenCodeActivity.startActivity(getContext(),
                                mPresenter.getSerialNumber(),
                                mPresenter.getConference().getConferenceId(),
                                mPresenter.getMyParticipator().getSipAccount());
                    }
                });
        if (mPresenter.hasPrivilege()) {
            menuWindow
                    .addIosSubMenuItem(getContext().getString(R.string.video_conference_add_members), getContext().getResources().getColor(R.color.ios_btntextcolor), new SubMenuPopupWindow.SubMenuClickListener() {
                        @Override
                        public void onClick() {
                            Log.d(TAG, "sub_add_member onClick()");
                            if (mPresenter != null)
                                mPresenter.selectParticipator();
                        }
                    });

            String name = getContext().getString(R.string.video_conference_all_muted);
            // TAG_MUTE_ALL_P means the conference is muted, so the item offers the opposite
            // action, matching muteAllOperation.
            if (mMuteAllTag == TAG_MUTE_ALL_P) {
                name = getContext().getString(R.string.video_conference_all_speakers);
            }
            menuWindow
                    .addIosSubMenuItem(name, getResources().getColor(R.color.ios_btntextcolor),
                            new SubMenuPopupWindow.SubMenuClickListener() {
                                @Override
                                public void onClick() {
                                    Log.d(TAG, "muteAllOperation() onClick()");
                                    muteAllOperation();
                                }
                            });
        } else {
            menuWindow.addIosSubMenuItem(getContext().getString(R.string.video_conference_add_members),
                    getContext().getResources().getColor(R.color.ios_black),
                    new SubMenuPopupWindow.SubMenuClickListener() {
                        @Override
                        public void onClick() {
                        }
                    });
        }
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mBtnConfControl.setClickable(true);
            }
        });
        menuWindow.showAsDropDown(mBtnConfControl);
    }

    /*************************************
     * UI
     ***********************************/

    private void setMuteViewState(boolean isMute) {
        // Also applies the mute to the call recorder's microphone, so recordings follow my mute
        // state.
        if (getView() == null) return;
        int drawable_id = R.drawable.icon_mute_n;
        if (isMute) {
            drawable_id = R.drawable.icon_mute_s;
        }
        Drawable drawable = getResources().getDrawable(drawable_id);
        mBtnMute.setImageDrawable(drawable);
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call != null && call.getRecorder() != null) {
            call.getRecorder().setMicMute(isMute);
        }
    }

    private void setBtnHangFreeStatus(boolean isSpeakerMode) {
        // The tag stores the boolean speaker state next to the visual status.
        mBtnHangFree.setTag(isSpeakerMode);
        if (isSpeakerMode) {
            mBtnHangFree.setStatus(4);
        } else {
            mBtnHangFree.setStatus(1);
        }
    }

    /**
     * When conference video is disabled, the button shows the disabled icon and stops taking
     * clicks, whatever isOpen is.
     */
    private void setBtnVideoStatus(boolean isOpen) {
        if (mPresenter.isConfVideoEnabled()) {
            if (isOpen) {
                mBtnVideo.setStatus(4);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_video_s);
                mBtnVideo.setImageDrawable(drawable);
            } else {
                mBtnVideo.setStatus(1);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_video_n);
                mBtnVideo.setImageDrawable(drawable);
            }
        } else {
            mBtnVideo.setStatus(2);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_video_dis);
            mBtnVideo.setImageDrawable(drawable);
            mBtnVideo.setClickable(false);
        }
    }

    /**
     * Elapsed time is server now minus the real start time, clamped at 0. For example, 1,000,000 −
     * 940,000 gives setMsElapsed(60000). A start time in the future gives 0.
     */
    private void updateChronometer(ConferenceExtInfo conf) {
        Log.d(TAG, "updateChronometer()");
        long currentServerTime = JMToolkit.instance().getSystemManager().getServerTimestamp();
        long msElapsed = currentServerTime - conf.getRealStartTimeUTC();
        long base = SystemClock.elapsedRealtime();
        mChronometer.setBase(base);
        mChronometer.setMsElapsed(msElapsed > 0 ? msElapsed : 0);
        mChronometer.start();
    }

    /**
     * While recording, only the animated indicator is shown. Stopping resets the button icon and
     * hides the indicator.
     */
    public void setRecordViewStatus(boolean recording) {
        if (recording) {
            mImgRecordBreathe.setVisibility(View.VISIBLE);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_recording_not_r_edge_n);
            mBtnRecord.setImageDrawable(drawable);
            mImgRecordBreathe.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every control from the presenter and the live call. It runs after view creation and
     * whenever the fragment is shown again. If the presenter says the camera is showing, the
     * preview is re-bound to the SIP manager.
     */
    private void setViewStates() {
        if (mPresenter == null || mPresenter.getMyParticipator() == null) return;
        if (getView() == null) return;
        setMuteViewState(mPresenter.getMyParticipator().isMute());
        setBtnHangFreeStatus(mPresenter.isSpeakerMode());
        boolean isRecording = false;
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call != null && call.getCallState() == CallState.CONFIRMED && call.getRecorder() != null) {
            isRecording = call.getRecorder().isRecording();
        }
        setRecordViewStatus(isRecording);
        setBtnVideoStatus(mPresenter.isLocalVideoShow());
        if (mPresenter.isLocalVideoShow()) {
            setLocalVideoVisible(true);
            JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(mLocalVideoRenderer);
        } else {
            setLocalVideoVisible(false);
        }
        ConferenceExtInfo conf = mPresenter.getConfExtInfo();
        if (conf != null) {
            updateChronometer(conf);
        }
    }

    @Override
    public void clickMyAvatar(Participator memberInfo) {
        if (memberInfo == null) {
            Log.e(TAG, "showOpenVideoMenu, but memberInfo is NULL");
            return;
        }
        // Needs a logged-in connection. Opening also needs my state to be STATE_CONNECTED,
        // otherwise the tap is ignored, while closing always works.
        if (!JMToolkit.instance().getLoginManager().isConnected()) {
            GzbToastUtils.show(getContext(), R.string.dial_number_network_error, Toast.LENGTH_SHORT);
            return;
        }
        if (!JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
            if (memberInfo.getState() == MemberState.STATE_CONNECTED) {
                openMyVideoOperation(true);
            }
        } else {
            closeLocalVideo();
        }
    }

    @Override
    public void autoOpenMyVideo(final Participator participator) {
        Log.d(TAG, "autoOpenMyVideo()");
        // If the fragment is not attached yet, it retries every 300 ms until getContext() returns
        // a value.
        if (getContext() == null) {
            Log.e(TAG, "getContext() is not attch");
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    autoOpenMyVideo(participator);
                }
            }, 300);
        } else {
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    if (autoOpenVideo) {
                        // 如果当前摄像头打开则不进入
                        if (!JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
                            if (participator.isConnected()) {
                                isSwitchMultiPathVideoViewTag = true;
                                openMyVideoOperation(true);
                            } else {
                                Log.e(TAG, " autoOpenMyVideo(Participator participator): participator  is not connected");
                                GzbToastUtils.show(getContext(), R.string.error_auto_open_local_video, Toast.LENGTH_SHORT);
                            }
                        } else {
                            Log.e(TAG, " autoOpenMyVideo(Participator participator): localVideo is sending");
                        }
                    } else {
                        Log.e(TAG, " autoOpenMyVideo(Participator participator): autoOpenVideo is not allow");
                    }
                }
            });
        }
    }

    @Override
    public void onClickLocalVideoPlay(Participator participator) {
        Log.d(TAG, "onClickLocalVideoPlay");
        openMyVideoOperation(!JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending());
    }


    /**
     * Called with a participator id, matched against each participator's id. The jid must not be
     * null. Each match gets a payload update carrying the volume sample.
     */
    @Override
    public void onUpdateVolume(String jid, int simpling) {
        Conference conference = mPresenter.getConference();
        if (conference != null) {
            for (int i = 0; i < conference.getParticipators().size(); i++) {
                Participator participator = conference.getParticipators().get(i);
                if (jid.equals(participator.getParticipatorID())) {
                    VolumeDataSource data = new VolumeDataSource(participator, simpling);
                    notifyParticipatorAdapterDataSetChanged(i, data);
                }
            }
        }
    }


    /**
     * Any dialog already showing is dismissed first. The dialog cannot be cancelled: confirming
     * places a SIP call for me, and cancelling closes through the presenter.
     */
    private void showJoinConfDialog() {
        if (mDefineJoinMeetingDialog != null && mDefineJoinMeetingDialog.isShowing()) {
            mDefineJoinMeetingDialog.dismiss();
        }
        mDefineJoinMeetingDialog = GzbDialogUtils.createCommonDialog(getContext(),
                getString(R.string.tip),
                getContext().getString(R.string.video_conference_sure_enter_conference),
                getContext().getString(R.string.ok), getContext().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "mDefineJoinMeetingDialog rightBtn onClick()");
                        if (mDefineJoinMeetingDialog != null)
                            mDefineJoinMeetingDialog.dismiss();
                        Participator me = mPresenter.getMyParticipator();
                        if (me == null) {
                            Log.e(TAG, "conference participators went wrong.");
                            return;
                        }
                        mPresenter.switchToSipCall(me);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "mDefineJoinMeetingDialog leftBtn onClick()");
                        if (mDefineJoinMeetingDialog != null)
                            mDefineJoinMeetingDialog.dismiss();
                        mPresenter.close();
                    }
                });
        if (mDefineJoinMeetingDialog != null) {
            mDefineJoinMeetingDialog.setCancelable(false);
            mDefineJoinMeetingDialog.show();
        }
    }

    /**
     * RecyclerView throws IllegalStateException when notified during layout computation, so such
     * calls retry every 300 ms until the layout is done. Otherwise the notification is posted as a
     * NotifyRunnable.
     */
    public synchronized void notifyParticipatorAdapterDataSetChanged(@Nullable Integer index, @Nullable Object data) {
        if (mRecyclerView.isComputingLayout()) {
            Log.d(TAG, "mAdapter.isComputingLayout()....");
            runOnMainThreadSafety(new Runnable() {
                @Override public void run() {
                    notifyParticipatorAdapterDataSetChanged(index, data);
                }
            }, 300);
        } else {
            NotifyRunnable notifyRunnable = new NotifyRunnable(this, index, data);
            runOnMainThreadSafety(notifyRunnable);
        }
    }

    /**
     * Takes the first sharing participator in list order. With none, the tip and the breathe view
     * are hidden and its animation ends.
     */
    private void updateSlidesVideoInfo(Conference conference) {
        Participator shareScreenParticipatorTemp = null;
        List<Participator> participators = conference.getParticipators();
        for (Participator participatorTemp : participators) {
            if (participatorTemp.isSlidesVideoOpening()) {
                shareScreenParticipatorTemp = participatorTemp;
                break;
            }
        }
        if (shareScreenParticipatorTemp != null) {
            mTextShareTip.setText(shareScreenParticipatorTemp.getName() + getContext().getString(R.string.video_conference_screen_sharing));
            mTextShareTip.setVisibility(View.VISIBLE);
            mBreatheViewShareScreen.setVisibility(View.VISIBLE);
        } else {
            mBreatheViewShareScreen.end();
            mBreatheViewShareScreen.setVisibility(View.GONE);
            mTextShareTip.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing once onDestroy has nulled the manager.
     */
    public void switchTrackProximity(boolean isOpen) {
        if (mProximityManager == null) return;
        Log.e(TAG, "switchTrackProximity on:" + isOpen);
        if (isOpen) {
            mProximityManager.startTracking();
        } else {
            mProximityManager.stopTracking();
        }
    }

    /**
     * Holds the fragment only weakly, so a posted refresh neither keeps a destroyed fragment alive
     * nor runs against it. Index with data makes a payload update, index alone an item update, and
     * anything else a full refresh.
     */
    public static class NotifyRunnable implements Runnable {

        WeakReference<ParticipatorFragment> weakReference;
        Integer index;
        Object data;
        public NotifyRunnable(ParticipatorFragment participatorFragment, @Nullable Integer index, @Nullable Object data) {
            weakReference = new WeakReference<>(participatorFragment);
            this.index = index;
            this.data = data;
        }

        @Override
        public void run() {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            ParticipatorFragment participatorFragment = weakReference.get();
            if (participatorFragment.mAdapter == null) return;
            if (index != null && data != null) {
                participatorFragment.mAdapter.notifyItemChanged(index, data);
            } else if (index != null) {
                participatorFragment.mAdapter.notifyItemChanged(index);
            } else {
                participatorFragment.mAdapter.notifyDataSetChanged();
            }
        }
    }
}
