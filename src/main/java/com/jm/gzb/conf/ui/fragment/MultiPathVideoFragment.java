/*
 * Runs the multi-party video conference screen. It shows a grid of participant tiles through
 * VideoRecyclerViewAdapter, one full-screen renderer that can show a remote camera, the local
 * camera or a shared slides stream, a bottom operation bar, and a pop-up grid of conference
 * controls. Clicks, EventBus events and VoIP listener callbacks all reach the fragment, which
 * hands the actions to ConfControlPresenter and then updates button states and adapter rows.
 * Adapter refreshes go through notifyVideoAdapterDataSetChanged and NotifyRunnable, which wait
 * while the RecyclerView is computing layout and then commit the presenter's pending tasks.
 * mVideoShowingParticipator, mSSRC and fullScreenIsSlides record what the full-screen renderer is
 * bound to, so the close paths can unbind that same source. The presenter has to be injected
 * through newInstance before the view exists, and onCreate registers the EventBus and VoIP
 * listeners that onDestroy unregisters.
 */
package com.jm.gzb.conf.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.renlelia.gzb.photo_shop_lib.utils.DensityUtil;
import com.jm.gbox.ui.TVScreenCodeActivity;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.call.utils.LazyLock;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.conf.event.ConnectionChangedEvent;
import com.jm.gzb.conf.event.HangFreeEvent;
import com.jm.gzb.conf.event.LocalVideoEvent;
import com.jm.gzb.conf.event.MuteEvent;
import com.jm.gzb.conf.event.OpenFullScreenVideoEvent;
import com.jm.gzb.conf.event.OperationEvent;
import com.jm.gzb.conf.event.QueryConfErrorEvent;
import com.jm.gzb.conf.event.SwitchToAppCallEvent;
import com.jm.gzb.conf.event.SwitchToGsmCallEvent;
import com.jm.gzb.conf.event.UpdateConfEvent;
import com.jm.gzb.conf.event.UpdateConfExtEvent;
import com.jm.gzb.conf.event.UpdateConfItemEvent;
import com.jm.gzb.conf.event.UpdateParticipatorEvent;
import com.jm.gzb.conf.event.UpdateVCardByNumberEvent;
import com.jm.gzb.conf.ifs.ConfControlInterface;
import com.jm.gzb.conf.ifs.ConfOperationalInterface;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.conf.ui.adapter.ConfLiveAdapter;
import com.jm.gzb.conf.ui.adapter.MoreGridAdapter;
import com.jm.gzb.conf.ui.adapter.RecyclerSpace;
import com.jm.gzb.conf.ui.adapter.VideoRecyclerViewAdapter;
import com.jm.gzb.conf.utils.ConfMenuUtils;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.ios.BtnAction;
import com.jm.gzb.ui.ios.CreateChatRoomUIAlertAction;
import com.jm.gzb.ui.ios.IOSDialog;
import com.jm.gzb.ui.view.GzbChronometer;
import com.jm.gzb.ui.view.TextImageButton;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.PermissionTools;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;
import com.jm.toolkit.manager.conference.entity.CreateConfLiveResult;
import com.jm.toolkit.manager.conference.entity.MemberState;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.conference.event.UpdateConfLiveEvent;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.voiptoolkit.event.CameraDisconnectedEvent;
import com.jm.voiptoolkit.event.VoIPSpeakOnChangedEvent;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jmav.RendererCommon;
import org.jmav.renderer.SurfaceViewRenderer;

/**
 * Besides being a fragment, it is the callback target for the presenter's operation interface, the
 * video tile adapter and the control-panel adapter, so tile clicks, panel clicks and presenter
 * requests such as autoOpenMyVideo or onUpdateSpeaker all end up in this class.
 */
public class MultiPathVideoFragment extends GzbBaseFragment implements ConfOperationalInterface,
        VideoRecyclerViewAdapter.AdapterInterface, MoreGridAdapter.AdapterInterface {
    public final static String TAG = "MultiPathVideoFragment";
    private static final int CAMERA_CODE = 10;
    private RecyclerView recyclerViewVideo;
    private TextImageButton mBtnMultipathHangUp;
    private TextImageButton mMultipathBtnHangFree;
    private TextImageButton mBtnMultipathVideo;
    private TextImageButton mBtnMultipathMute;
    private RelativeLayout mRemoteVideoLayout;
    private SurfaceViewRenderer mRemoteVideoRenderer;
    private ImageView mImgExtend;
    private ProgressBar mProgressBarLoading;
    /**
     * Set only by setPresenter from newInstance and never stored in the arguments bundle. Most
     * methods dereference it without a null check, so it must be set before onCreate and initViews
     * run.
     */
    private ConfControlPresenter mPresenter;
    /**
     * Optional collaborator for screen recording. recordScreenOperation does nothing while it is
     * null.
     */
    private ConfControlInterface mConfControlInterface;
    private TextView mConnErrorTips;
    private RelativeLayout rlTop;
    RecyclerView recyclerConfControl;
    private VideoRecyclerViewAdapter mVideoAdapter;
    private MoreGridAdapter mMoreGridAdapter;
    private TextView mTvSpeak;
    private ImageView imgClose;
    private RelativeLayout clMultipathOperationBar;
    private LazyLock mRecordLazyLock = LazyLock.getInstance();

    /**
     * SSRC of the stream last bound to the full-screen renderer. closeRemoteVideo passes it back
     * to presenter.closeVideo for multi-path participants, so it must be written together with
     * mVideoShowingParticipator in showFullScreenVideo.
     */
    private int mSSRC = 0;
    private GzbChronometer mMultipathChronometer;
    /**
     * Participator whose video fills the full-screen renderer. Event handlers replace it with
     * fresher copies, and the close paths, the long-press handlers and the video button logic read
     * it. The close methods do not clear it.
     */
    private Participator mVideoShowingParticipator;
    /**
     * True when the full-screen renderer shows a shared slides stream rather than a camera. It
     * decides whether closing goes through closeSlidesVideo or closeRemoteVideo, and long presses
     * are ignored while it is true.
     */
    private boolean fullScreenIsSlides = false;
    private ImageView imgSwitchCamera;//切换前后摄像头
    private Dialog mDefineJoinMeetingDialog;
    private TextImageButton mBtnMore;
    private ImageView imgLive;
    private TextView tvLiveCount;
    private LinearLayout llOperation;
    View confInfoPopWinBg;

    /**
     * Background timer that blanks the speaker line once no speaker update has arrived for a
     * while. It is scheduled in onCreate and cancelled and nulled in onDestroy.
     */
    Timer lastUpdateSpeakeTimer = new Timer();
    /**
     * Wall-clock time of the last onUpdateSpeaker call, written even while the fragment is hidden,
     * so the timer task measures silence rather than visibility.
     */
    long lastUpdateSpeakeTime = 0;
    /**
     * Runs every 2000 ms after a 2000 ms delay on the Timer thread. For example, with the last
     * update at time T, the run at T+2000 sees 2000 ms, which is not over 3000, and keeps the
     * text, while the run at T+4000 sees 4000 ms and clears it. So names vanish between 3 and 5
     * seconds after the last update.
     */
    TimerTask lastUpdateSpeakerTask = new TimerTask() {
        @Override
        public void run() {
            if ((System.currentTimeMillis() - lastUpdateSpeakeTime) > 3000) {
                // The Timer thread must not touch views, so the clearing is posted through
                // runOnMainThreadSafety.
                runOnMainThreadSafety(new Runnable() {
                    @Override
                    public void run() {
                        mTvSpeak.setText("");
                    }
                });
            }
        }
    };
    /**
     * 是否自动打开视频的开关
     */
    boolean autoOpenVideo;

    /**
     * Carries sensor angles in arg1 from onOrientationChanged and onStop to OrientationHandler, so
     * the conversion and the renderer update run when the handler processes the message, not
     * inside the sensor callback.
     */
    OrientationHandler orientationHandler = new OrientationHandler(this);

    /**
     * Converts a sensor angle into a device orientation index from 0 to 3. It pushes a new value
     * to the presenter and the SIP call manager only when the value changes, and then re-syncs the
     * full-screen renderer. It holds the fragment weakly so queued messages do not keep a
     * destroyed fragment alive.
     */
    public static class OrientationHandler extends Handler {
        WeakReference<MultiPathVideoFragment> weakReference;

        public OrientationHandler(MultiPathVideoFragment multiPathVideoFragment) {
            weakReference = new WeakReference<>(multiPathVideoFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Angle in degrees as put in arg1. onOrientationChanged has already filtered out
            // ORIENTATION_UNKNOWN.
            int orientation = msg.arg1;
            if (weakReference.get().getActivity() == null) {
                return;
            }
            // Starts from the presenter's current value, so an angle on a boundary (exactly 0, 45,
            // 135, 225 or 315) matches no branch and leaves the orientation unchanged. Examples:
            // 90 gives 3, 180 gives 2, 270 gives 1, 10 or 350 gives 0, and 45 keeps whatever was
            // stored. The arg1 of 0 sent by onStop therefore changes nothing here.
            int deviceOrientation = weakReference.get().mPresenter.getDeviceOrientation();
            // Runs for every message before the comparison, so it undoes the portrait lock that
            // onHiddenChanged applies when the fragment is hidden, even when the device
            // orientation has not changed.
            weakReference.get().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            //根据传感器角度换算设备方向
            if ((orientation > 45 && orientation < 135)) {
                deviceOrientation = 3;
            } else if (orientation > 135 && orientation < 225) {
                deviceOrientation = 2;
            } else if (orientation > 225 && orientation < 315) {
                deviceOrientation = 1;
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                deviceOrientation = 0;
            }
            // Compares with the stored value so the call manager and renderer are touched only on
            // a real change, not for every sensor tick in the same quadrant.
            if (deviceOrientation != weakReference.get().mPresenter.getDeviceOrientation()) {
                weakReference.get().mPresenter.setDeviceOrientation(deviceOrientation);
                // The presenter is updated first because this line reads the new value back from
                // it. Reversing the two calls would send the stale orientation.
                JMVoIPToolkit.instance().getSipCallManager().setScreenRotation(weakReference.get().mPresenter
                        .getDeviceOrientation());
                // Full-screen rendering is re-synced only after the call manager knows the new
                // rotation.
                weakReference.get().resetRemoteVideoRendererRotation();
            }

        }
    }

    /**
     * Deferred adapter refresh posted to the main thread by notifyVideoAdapterDataSetChanged. It
     * holds the fragment weakly and picks the narrowest notify call its arguments allow.
     */
    public static class NotifyRunnable implements Runnable {
        WeakReference<MultiPathVideoFragment> weakReference;
        Integer index;
        Object data;

        public NotifyRunnable(MultiPathVideoFragment multiPathVideoFragment, Integer index, Object data) {
            weakReference = new WeakReference<>(multiPathVideoFragment);
            this.index = index;
            this.data = data;
        }

        @Override
        public void run() {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            MultiPathVideoFragment multiPathVideoFragment = weakReference.get();
            if (multiPathVideoFragment.mVideoAdapter == null) {
                return;
            }
            // With both index and payload it sends a partial payload update; with only an index it
            // rebinds that one tile; with neither it rebinds the whole grid. A payload without an
            // index also falls through to a full refresh.
            if (index != null && data != null) {
                multiPathVideoFragment.mVideoAdapter.notifyItemChanged(index, data);
            } else if (index != null) {
                multiPathVideoFragment.mVideoAdapter.notifyItemChanged(index);
            } else {
                multiPathVideoFragment.mVideoAdapter.notifyDataSetChanged();
            }
            // After every refresh, queued presenter work is committed with a 100 ms argument,
            // shorter than the 300 used by the scroll and event paths.
            multiPathVideoFragment.mPresenter.getPendingTaskManager().commit(100);

        }
    }

    /**
     * Called from onViewCreated, where getView() already returns the inflated root, so lookups
     * through getView() and through the view parameter reach the same tree. The adapters are built
     * here from mPresenter, which must already be set.
     */
    private void initViews(View view) {
        imgLive = getViewById(getView(), R.id.imgLive);
        tvLiveCount = getViewById(getView(), R.id.tvLiveCount);
        llOperation = getViewById(getView(), R.id.llOperation);
        mConnErrorTips = getViewById(getView(), R.id.textConnErrorTips);
        recyclerViewVideo = view.findViewById(R.id.recyclerViewVideo);
        rlTop = view.findViewById(R.id.rlTop);
        mBtnMultipathMute = view.findViewById(R.id.btn_multipath_mute);
        mMultipathBtnHangFree = view.findViewById(R.id.btn_multipath_speaker);
        mBtnMultipathHangUp = view.findViewById(R.id.btn_multipath_hang_up);
        mBtnMultipathVideo = view.findViewById(R.id.btn_multipath_video);
        mBtnMore = view.findViewById(R.id.btn_more);
        confInfoPopWinBg = getViewById(getView(), R.id.confInfoPopWinBg);
        // The dimmed background behind the control panel eats every touch and closes the panel, so
        // taps outside the panel never reach the tiles underneath.
        confInfoPopWinBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showPopWin(false);
                return true;
            }
        });

        mMultipathChronometer = view.findViewById(R.id.multipath_chronometer);

        mRemoteVideoLayout = getViewById(getView(), R.id.remote_video_layout2);
        mRemoteVideoRenderer = getViewById(getView(), R.id.remote_video_renderer2);
        mProgressBarLoading = view.findViewById(R.id.progressBarLoading);
        // Hides the loading spinner that showFullScreenVideo makes visible once the first frame of
        // the bound stream is drawn. The view change is posted through runOnMainThreadSafety.
        mRemoteVideoRenderer.setListener(new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                runOnMainThreadSafety(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBarLoading.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        });

        mImgExtend = getViewById(getView(), R.id.imgExtend);
        // The tile adapter shares the presenter and reports tile actions back through this
        // fragment's AdapterInterface.
        mVideoAdapter = new VideoRecyclerViewAdapter(getContext(), mPresenter);
        mVideoAdapter.setAdapterInterface(this);
        // The adapter supplies the layout manager. onConfigurationChanged and the speaker-name
        // click cast it to GridLayoutManager, so it must remain one.
        recyclerViewVideo.setLayoutManager(mVideoAdapter.getLayoutManager(getContext()));
        // With no item animator, notifyItemChanged rebinds tiles in place with no change
        // animation.
        recyclerViewVideo.setItemAnimator(null);
        recyclerViewVideo.setHasFixedSize(true);
        recyclerViewVideo.setAdapter(mVideoAdapter);
        // Adds 4 as spacing between grid tiles through RecyclerSpace.
        recyclerViewVideo.addItemDecoration(new RecyclerSpace(4));

        mTvSpeak = findViewById(getView(), R.id.tvSpeak);
        imgClose = findViewById(getView(), R.id.imgClose);
        imgSwitchCamera = findViewById(getView(), R.id.imgSwitchCamera);
        clMultipathOperationBar = findViewById(getView(), R.id.clMultipathOperationBar);
        /**
         * 延迟五百毫秒后提交待处理的刷新任务
         */
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.getPendingTaskManager().commit(300);
            }
        }, 500);
        // Queued presenter work is committed only once scrolling settles. The null guards cover
        // callbacks that arrive after the view or adapter is gone.
        recyclerViewVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mVideoAdapter == null || getView() == null) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mPresenter.getPendingTaskManager().commit(300);
                }
            }
        });

        recyclerConfControl = getViewById(getView(), R.id.recyclerConfControl);
        // The control panel is a 3-column grid. Its item ids come from createConfControlIdList
        // each time showPopWin opens it, and clicks come back through onClickConfControlBtn.
        mMoreGridAdapter = new MoreGridAdapter(mPresenter, this);
        mMoreGridAdapter.setAdapterInterface(this);
        recyclerConfControl.setLayoutManager(mMoreGridAdapter.getLayoutManager(getContext(), 3));
        recyclerConfControl.setItemAnimator(null);
        recyclerConfControl.setHasFixedSize(true);
        recyclerConfControl.setAdapter(mMoreGridAdapter);

        //切换前/后置摄像头
        RxView.clicks(imgSwitchCamera).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {

            @Override
            public void accept(Unit unit) throws Exception {
                Log.d(TAG, "imgSwitchCamera click()");
                JMVoIPToolkit.instance().getSipCallManager().switchCamera();
            }
        });
        RxView.clicks(mBtnMore)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        Log.d(TAG, "imgSwitchCamera click()");
                        // The panel's visibility is read from its background view, the same view
                        // showPopWin toggles.
                        if (confInfoPopWinBg.getVisibility() == View.GONE) {
                            showPopWin(true);
                        } else {
                            showPopWin(false);
                        }
                    }
                });
        //关闭全屏，非全屏时显示悬浮窗
        RxView.clicks(imgClose).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                // While full screen is open, the button leaves full screen and puts back the
                // switch-camera icon (only while the local camera is sending) and the bottom bar.
                // Otherwise it hands off to the activity's floating window, which assumes the host
                // is ConfActivity.
                if (mRemoteVideoLayout.getVisibility() == View.VISIBLE) {
                    onCloseFullScreen();
                    if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
                        imgSwitchCamera.setVisibility(View.VISIBLE);
                    } else {
                        imgSwitchCamera.setVisibility(View.GONE);
                    }
                    if (clMultipathOperationBar.getVisibility() != View.VISIBLE) {
                        showButtom();
                    }
                } else {
                    ((ConfActivity) getActivity()).showFloatingWindowAndFinish();
                }
            }
        });

        // Toggles the local user's mute to the opposite of the participator's current flag. A null
        // participator aborts before the panel is closed.
        RxView.clicks(mBtnMultipathMute).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                Log.d(TAG, "Rxclick() mBtnMultipathMute");
                Participator me = mPresenter.getMyParticipator();
                if (me == null) {
                    Log.e(TAG, "Rxclick()  mBtnMultipathMute -> getMyParticipator() is null");
                    return;
                }
                showPopWin(false);
                muteOperation(me, !me.isMute());
            }
        });

        // Asks the presenter for the opposite of its current speaker mode. The button icon changes
        // only when a HangFreeEvent or VoIPSpeakOnChangedEvent comes back.
        RxView.clicks(mMultipathBtnHangFree).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                Log.d(TAG, "mMultipathBtnHangFree click()");
                showPopWin(false);
                hangFreeOperation(!mPresenter.isSpeakerMode());
            }
        });
        RxView.clicks(mBtnMultipathHangUp).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override public void accept(Unit unit) throws Exception {
                Log.d(TAG, "mBtnMultipathHangUp click()");
                showPopWin(false);
                hangUpOperation();
            }
        });
        // The video button does nothing without a current SIP call. Otherwise it flips local video
        // based on whether the camera is sending right now.
        RxView.clicks(mBtnMultipathVideo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                Log.d(TAG, "mBtnMultipathVideo click()");
                showPopWin(false);
                if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
                    Log.d(TAG, "mBtnVideo click() JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null");
                    return;
                }
                // With auto-open enabled, a timestamp of 0 means the automatic open has not
                // completed, and clicks in the first 3000 ms after it are ignored. Example:
                // auto-open at T means a click at T+2000 is dropped and a click at T+3500 closes
                // the camera.
                if (autoOpenVideo) {
                    if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getAutoOpenMyVideoTime() == 0) {
                        Log.d(TAG, "mBtnVideo click() 自动打开未执行完毕");
                        return;
                    }
                    if ((System.currentTimeMillis() - JMVoIPToolkit.instance().getSipCallManager().getCurrentCall()
                            .getAutoOpenMyVideoTime()) < 3000) {
                        Log.d(TAG, "mBtnVideo click() 自动打开以后不可以过快关闭");
                        return;
                    }
                }
                openMyVideoOperation(!JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending());
            }
        });

        // Tapping either the full-screen container or the renderer toggles the bottom bar. Each
        // view gets its own throttled subscription.
        Consumer<Unit> remoteRenderListener = new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                onClickFullScreen();
            }
        };
        RxView.clicks(mRemoteVideoLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(remoteRenderListener);
        RxView.clicks(mRemoteVideoRenderer).throttleFirst(1, TimeUnit.SECONDS).subscribe(remoteRenderListener);
        // A long press on the full-screen area opens the participant menu for whoever is currently
        // shown there.
        mRemoteVideoLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongClickParticipator(mVideoShowingParticipator);
                return true;
            }
        });

        mRemoteVideoRenderer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongClickParticipator(mVideoShowingParticipator);
                return true;
            }
        });
    }

    /**
     * Collects an address for every current participant and passes them with the conference serial
     * number to the member picker. Non-app users and users on mobile or extension-number calls are
     * addressed as callNumber@localcontact, and web and app-call users by jid. A participant
     * matching none of these branches is left out. Nothing happens without a conference.
     */
    private void addMember() {
        if (mPresenter.getConference() == null) {
            return;
        }
        ArrayList<String> jids = new ArrayList<String>();
        // 会议中已有的成员
        for (Participator participator : mPresenter.getConference().getParticipators()) {
            if (!participator.isGzbUser()) {
                jids.add(participator.getCallNumber() + "@localcontact");
            } else {
                if (participator.isWebUser()) {
                    jids.add(participator.getJid());
                } else {
                    if (participator.isUsingAppCall()) {
                        jids.add(participator.getJid());
                    } else if (participator.isUsingMobileCall()) {
                        jids.add(participator.getCallNumber() + "@localcontact");
                    } else if (participator.isUsingExtNumberCall()) {
                        jids.add(participator.getCallNumber() + "@localcontact");
                    }
                }
            }
        }
        SelectUtils.showJoinMeeting(getActivity(), null, jids, mPresenter.getConference().getSerialNumber());
    }

    /**
     * Shows the call timer counting from the conference start rather than from when this screen
     * opened. The base is reset to now and the elapsed time since getStartTimeUTC is handed over.
     * Example: a conference that started 90,000 ms ago starts with 90,000 ms elapsed. Without a
     * current call the timer is left as it is.
     */
    private void setChronometerState(ConferenceExtInfo conferenceExtInfo) {
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call == null) {
            Log.d(TAG, "setChronometerState() -> call != null");
            return;
        }
        mMultipathChronometer.setVisibility(View.VISIBLE);
        mMultipathChronometer.setBase(SystemClock.elapsedRealtime());
        long elapsed = System.currentTimeMillis() - conferenceExtInfo.getStartTimeUTC();
        mMultipathChronometer.setMsElapsed(elapsed);
        mMultipathChronometer.start();
    }

    /**
     * Tapping full-screen video toggles the bottom operation bar with a slide animation, based on
     * the bar's current visibility.
     */
    private void onClickFullScreen() {
        Log.d(TAG, "remoteRenderListener click()");
        DensityUtil.dip2px(getContext(), 84);
        if (clMultipathOperationBar.getVisibility() == View.VISIBLE) {
            hideBottom();
        } else {
            showButtom();
        }
    }

    /**
     * Closes through the path that matches what is bound, slides or camera, then refreshes the
     * whole grid so tiles can take back their streams, and restores the timer and live indicators
     * from the cached extended info.
     */
    private void onCloseFullScreen() {
        Log.d(TAG, "onCloseFullScreen() fullScreenIsSlides:" + fullScreenIsSlides);
        if (fullScreenIsSlides) {
            closeSlidesVideo(mVideoShowingParticipator);
        } else {
            closeRemoteVideo(mVideoShowingParticipator);
        }
        notifyVideoAdapterDataSetChanged(null, null);
        ConferenceExtInfo conferenceExtInfo = mPresenter.getConfExtInfo();
        if (conferenceExtInfo != null) {
            setChronometerState(mPresenter.getConfExtInfo());
            updateLiveState(conferenceExtInfo);
        }
    }

    /**
     * Callback after the camera permission request succeeds. It finishes the open that
     * openMyVideoOperation could not complete.
     */
    @Override
    public void cameraGranted() {
        Log.d(TAG, "cameraGranted()");
        showLocalVideo();
    }

    /**
     * The presenter is passed by field and not through the arguments bundle, which stays empty.
     */
    public static MultiPathVideoFragment newInstance(ConfControlPresenter presenter) {

        Bundle args = new Bundle();

        MultiPathVideoFragment fragment = new MultiPathVideoFragment();
        fragment.setPresenter(presenter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The auto-open setting is read once here and cached for the video button guard.
     * autoOpenMyVideo reads it again on each call. The speaker-clearing task starts here, 2
     * seconds after creation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        JMVoIPToolkit.instance().registerListener(this);
        //判断是否需要打开视频的开关
        autoOpenVideo = JMToolkit.instance().getSystemManager().getGeneralConfig("call.video.auto.enabled", false);
        lastUpdateSpeakeTimer.schedule(lastUpdateSpeakerTask, 2000, 2000);
    }

    /**
     * Sends arg1 0 through the orientation handler. That angle matches no range, so the handler
     * only sets the full-sensor orientation request again and leaves the device orientation
     * unchanged.
     */
    @Override
    public void onStop() {
        super.onStop();
        Message message = new Message();
        message.arg1 = 0;
        orientationHandler.sendMessage(message);
    }

    /**
     * Releases in order: the speaker timer, then each dialog the fragment may hold, then any
     * full-screen binding, and last the EventBus and VoIP registrations made in onCreate.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        if (lastUpdateSpeakeTimer != null) {
            lastUpdateSpeakeTimer.cancel();
            lastUpdateSpeakeTimer = null;
        }
        if (mCreateChatRoomUIAlertAction != null) {
            mCreateChatRoomUIAlertAction.dismiss();
            mCreateChatRoomUIAlertAction = null;
        }
        if (liveDialog != null) {
            liveDialog.dismiss();
            liveDialog = null;
        }
        if (liveOverDialog != null) {
            liveOverDialog.dismiss();
            liveOverDialog = null;
        }
        if (liveShowDialog != null) {
            liveShowDialog.dismiss();
            liveShowDialog = null;
        }
        if (mVideoShowingParticipator != null) {
            closeRemoteVideo(mVideoShowingParticipator);
        }
        EventBus.getDefault().unregister(this);
        JMVoIPToolkit.instance().unregisterListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout_* attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_multi_path_video_7_5, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setViewStates();
    }

    /**
     * When shown again it reapplies button states and rebuilds the grid, since handlers that check
     * isHidden skipped updates meanwhile. When hidden it locks the activity to portrait. The next
     * orientation message reopens it to full sensor.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getView() == null) {
            return;
        }
        if (!hidden) {
            setViewStates();
            notifyVideoAdapterDataSetChanged(null, null);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * RecyclerView正在计算布局时延迟刷新
     *
     * @param index
     * @param data
     */
    synchronized public void notifyVideoAdapterDataSetChanged(@Nullable Integer index, @Nullable Object data) {
        // Notifying while the RecyclerView is computing layout would throw, so the call re-posts
        // itself every 300 ms until layout ends. Otherwise it posts a NotifyRunnable carrying the
        // same index and payload. The method is synchronized, but the notify itself always runs on
        // the main thread.
        if (recyclerViewVideo.isComputingLayout()) {
            Log.d(TAG, "recyclerViewVideo.isComputingLayout()....");
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    notifyVideoAdapterDataSetChanged(index, data);
                }
            }, 300);
        } else {
            Log.d(TAG, "recyclerViewVideo.notifydate() in main()");
            NotifyRunnable notifyRunnable = new NotifyRunnable(this, index, data);
            runOnMainThreadSafety(notifyRunnable);
        }
    }

    /**
     * Supplies the recording collaborator that recordScreenOperation uses.
     */
    public void setConfControlInterface(ConfControlInterface confControlInterface) {
        mConfControlInterface = confControlInterface;
    }

    private void setPresenter(ConfControlPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Only asks the presenter to switch. The early return when setHangFree reports true leaves the
     * same result as falling through, and the button state comes from later events.
     */
    @Override
    public void hangFreeOperation(boolean isSpeakerMode) {
        if (mPresenter.setHangFree(isSpeakerMode)) {
            return;
        }
    }

    /**
     * Opening treats the first participator in the conference list as the local user. When that
     * participator is disconnected, nothing happens. With the camera permission granted the
     * preview opens at once; otherwise the request resumes through cameraGranted. Closing always
     * goes straight to closeLocalVideo.
     */
    @Override
    public void openMyVideoOperation(boolean open) {
        if (open) {
            Participator myParticipator = mPresenter.getConference().getParticipators().get(0);
            // 本身在断线状态，不允许进行视频模式设置
            if (myParticipator.isConnected()) {

                if (PermissionTools.selfPermissionGranted(getContext(), Manifest.permission.CAMERA)) {
                    showLocalVideo();
                } else {
                    requestCameraPermission();
                }
            }
        } else {
            closeLocalVideo();
        }

    }

    /**
     * Only forwards start or stop to the recording collaborator. onClickConfControlBtn has already
     * checked that the call and recorder allow it.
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


    /**
     * Opens the conference chat room through the presenter, the same action as the panel's message
     * button.
     */
    @Override
    public void openMsgOperation() {
        mPresenter.onClickChatRoom();
    }

    @Override
    public void openAddParticipatorOperation() {

    }

    /**
     * Mute changes are carried out by the presenter. The local mute button updates later, from
     * MuteEvent or UpdateConfItemEvent.
     */
    @Override
    public void muteOperation(final Participator participator, boolean mute) {
        mPresenter.muteParticipator(participator, mute);
    }

    @Override
    public void muteAllOperation() {

    }

    /**
     * Shows the hang-up choices through the presenter's attached view. Without a presenter or an
     * attached view the request is dropped.
     */
    @Override
    public void hangUpOperation() {
        if (mPresenter == null || mPresenter.getAttachView() == null) {
            return;
        }
        mPresenter.getAttachView().showHangUpMenu();
    }

    /**
     * Sensor angles are ignored while hidden or when unknown. Others are queued to the orientation
     * handler, one message per callback.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (isHidden()) {
            return;
        }
        //屏幕方向发生变化
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        Message message = new Message();
        message.arg1 = orientation;
        orientationHandler.sendMessage(message);
    }


    /**
     * Opens full screen for the participator in the event. The local user's own tile always opens
     * as camera video. For others an operation of "3" selects the slides stream and any other
     * operation selects camera video. Nothing opens while hidden or when the presenter reports
     * that full screen is not allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenFullScreenVideoEvent(OpenFullScreenVideoEvent openFullScreenVideoEvent) {
        // 隐藏时不打开全屏
        if (isHidden()) {
            return;
        }
        if (!mPresenter.openFullScreenVideoEnable()) {
            return;
        }
        Participator participator = openFullScreenVideoEvent.getParticipator();
        if (participator == null) {
            Log.e(TAG, "onOpenFullScreenVideoEvent() participator is null");
            return;
        }
        if (mPresenter.getMyJid().equals(participator.getJid())) {
            showFullScreenVideo(false, openFullScreenVideoEvent.getParticipator(), openFullScreenVideoEvent.getSsrc());
        } else {
            // Example: operation "3" gives i = 1 and isSlides true. Any other string gives i = 0
            // and camera video. A null operation would throw here.
            int i = openFullScreenVideoEvent.getOperation().equals("3") ? 1 : 0;
            boolean isSlides = (i == 0) ? false : true;
            if (!isSlides) {
                showFullScreenVideo(false, openFullScreenVideoEvent.getParticipator(), openFullScreenVideoEvent.getSsrc());
            } else {
                showFullScreenVideo(true, openFullScreenVideoEvent.getParticipator(), openFullScreenVideoEvent.getSsrc());
            }
        }
    }

    /**
     * On hold, full screen is closed before the presenter closes all thumbnail streams, so the
     * full-screen binding is released through its own path first. Then the shared slides and the
     * local camera are stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHoldingEvent(CallEvents.HoldingEvent holdingEvent) {
        Log.d(TAG, "onHoldingEvent()");
        //当前界面如果是全屏，先关闭全屏
        if (mRemoteVideoLayout.getVisibility() == View.VISIBLE) {
            onCloseFullScreen();
        }
        //把远程视频的持有器关闭
        mPresenter.closeAllThumbnailVideos();
        if (mPresenter.getSlidesSharingParticipator() != null) {
            mPresenter.closeSlidesVideo(mPresenter.getSlidesSharingParticipator().getParticipatorID(), null);
        }
        //关闭本地视频
        closeLocalVideo();
    }

    /**
     * Resetting the auto-open timestamp to 0 makes the video button guard treat auto-open as not
     * yet done. The conference is then queried again to rebuild the state that onHoldingEvent tore
     * down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnHoldingEvent(CallEvents.UnHoldingEvent unHoldingEvent) {
        Log.d(TAG, "UnHoldingEvent()");
        //清空时间戳，恢复到未曾打开过
        JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().setAutoOpenMyVideoTime(0);
        mPresenter.queryConference();

    }

    /**
     * Shows the overlay and spinner first, then binds one source to the shared renderer: remote
     * slides, the local camera (for the local user's own jid), a multi-path stream opened through
     * the presenter by SSRC, or a plain video view bound by SSRC. The binding is recorded last so
     * the close paths can undo the same kind of binding.
     */
    public void showFullScreenVideo(boolean isSlides, Participator participator, int ssrc) {
        Log.d(TAG, "showFullScreenVideo()" + "participator:" + participator + "ssrc:" + ssrc);
        mRemoteVideoRenderer.setLayoutParams(getRemoteWindowParams());
        mProgressBarLoading.setVisibility(View.VISIBLE);
        mRemoteVideoLayout.setVisibility(View.VISIBLE);
        imgClose.setImageResource(R.drawable.icon_top_close_7_5);
        mRemoteVideoRenderer.setVisibility(View.VISIBLE);

        //设置全屏属性
        mVideoAdapter.setIsFullScreen(true);
        mRemoteVideoRenderer.setKeepScreenOn(true);
        mImgExtend.bringToFront();
        // Both z-order flags are false, so the video surface stays behind the window and the
        // overlay controls such as imgExtend stay drawn above it.
        mRemoteVideoRenderer.setZOrderOnTop(false);
        mRemoteVideoRenderer.setZOrderMediaOverlay(false);
        //隐藏摄像头
        imgSwitchCamera.setVisibility(View.GONE);
        if (isSlides) {
            JMVoIPToolkit.instance().getSipCallManager().showRemoteSlides(0, true, mRemoteVideoRenderer);
        } else {
            if (mPresenter.getMyJid().equals(participator.getJid())) {
                JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(mRemoteVideoRenderer);
                imgSwitchCamera.setVisibility(View.VISIBLE);
            } else if (participator.isMultiPath()) {
                JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(ssrc, true, mRemoteVideoRenderer);
                mPresenter.openVideo(participator.getParticipatorID(), ssrc);
            } else {
                JMVoIPToolkit.instance().getSipCallManager().bindVideoView(ssrc, mRemoteVideoRenderer);
            }
        }
        mSSRC = ssrc;
        mVideoShowingParticipator = participator;
        fullScreenIsSlides = isSlides;
        // Camera renderers get the same setScreenRotation(-1) that
        // resetRemoteVideoRendererRotation applies on orientation changes. Slides keep the
        // renderer's current setting.
        if (! isSlides) {
            mRemoteVideoRenderer.setScreenRotation(-1);
        }
    }

    /**
     * Builds fresh wrap-content parameters centred in the parent each time full screen opens, so
     * the renderer sizes to its stream inside the overlay.
     */
    private RelativeLayout.LayoutParams getRemoteWindowParams() {
        RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remoteParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return remoteParams;
    }

    /**
     * On a conference update it reapplies button states, and while isFirstJoinConf is still true
     * it runs the first-join logic. Once the local participator is active, the join confirmation
     * dialog is dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateConfEvent(UpdateConfEvent event) {
        if (getView() == null) {
            return;
        }

        Log.d(TAG, "onUpdateConfEvent");

        setViewStates();
        /**
         * 第一次进入会议走这里
         */
        if (isFirstJoinConf) {
            joinConf();
        }
        Participator self = mPresenter.getMyParticipator();
        if (self != null) {
            if (self.isActive()) {
                disMissJoinMeetingDialog();
            }
        } else {
            Log.e(TAG, "UpdateConfEvent -> getMyParticipator() is null");
        }
    }

    /**
     * The tile refresh for one participant runs in a Runnable that re-posts itself every 300 ms
     * while the grid is computing layout, and it starts 300 ms late if layout is under way at
     * posting time. The first-join check and dialog dismissal after it run at once and do not wait
     * for that refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConfItemEvent updateConfItemEvent) {
        Log.d(TAG, "UpdateConfItemEvent-->" + updateConfItemEvent.getParticipator().getName());

        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    Log.e(TAG, "onEvent(final UpdateConfItemEvent updateConfItemEvent) :getView() is not ready");
                    return;
                }
                if (mPresenter == null) {
                    Log.e(TAG, "onEvent(final UpdateConfItemEvent updateConfItemEvent) :mPresenter is not ready");
                    return;
                }
                if (mVideoAdapter == null) {
                    Log.e(TAG, "onEvent(final UpdateConfItemEvent updateConfItemEvent) :mVideoAdapter is not ready");
                    return;
                }
                if (recyclerViewVideo != null && recyclerViewVideo.isComputingLayout()) {
                    Log.e(TAG, "onEvent(final UpdateConfItemEvent updateConfItemEvent) :recyclerViewVideo is not ready");
                    runOnMainThreadSafety(this, 300);
                    return;
                }
                Participator participator = updateConfItemEvent.getParticipator();
                // Only the local participant's item drives the mute button, so remote mute changes
                // update their tiles and nothing else.
                if (isMyParticipator(participator)) {
                    setMuteViewState(participator.isMute());
                }
                // The full-screen reference is swapped for the fresher object first so that later
                // close decisions read the newest flags.
                updateVideoShowingParticipator(participator);
                mVideoAdapter.notifyItemChangedByParticipatorID(participator.getParticipatorID());
                if (participator.isSlidesVideoOpening()) {
                    mVideoAdapter.notifyShareVideoChanged();
                }
                mPresenter.getPendingTaskManager().commit(300);
            }
        }, recyclerViewVideo.isComputingLayout() ? 300 : 0);

        /**
         * 第一次进入会议走这里
         */
        if (isFirstJoinConf) {
            joinConf();
        }
        Participator self = mPresenter.getMyParticipator();
        if (self != null) {
            if (self.isActive()) {
                disMissJoinMeetingDialog();
            }
        } else {
            Log.e(TAG, "UpdateConfItemEvent -> getMyParticipator() is null");
        }
    }

    /**
     * Replaces the held full-screen participator with a newer object that compares equal, leaving
     * it unchanged when nothing is shown or the participant differs.
     */
    private void updateVideoShowingParticipator(Participator participator) {
        if (mVideoShowingParticipator == null) {
            return;
        }
        if (isSameParticipator(mVideoShowingParticipator, participator)) {
            mVideoShowingParticipator = participator;
        }
    }

    /**
     * Null on either side counts as not the same. Otherwise Participator.equals decides.
     */
    private boolean isSameParticipator(Participator participator1, Participator participator2) {
        if (participator1 == null) {
            return false;
        }
        if (participator2 == null) {
            return false;
        }
        if (participator1.equals(participator2)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when the presenter has no local participator yet, and logs it.
     */
    private boolean isMyParticipator(Participator participator) {
        if (mPresenter.getMyParticipator() == null) {
            Log.e(TAG, "isMyParticipator -> getMyParticipator() is null");
            return false;
        }
        return isSameParticipator(mPresenter.getMyParticipator(), participator);
    }

    /**
     * Skipped while hidden. Each extended-info update restarts the timer from the conference
     * start, refreshes the live indicators, and updates the mute-all and add-member panel buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateConfExtEvent(UpdateConfExtEvent event) {
        if (getView() == null || isHidden()) {
            return;
        }
        ConferenceExtInfo conferenceExtInfo = event.getConferenceExtInfo();
        if (conferenceExtInfo == null) {
            return;
        }
        Log.i(TAG, "onUpdateConfExtInfo mute:" + conferenceExtInfo.isMute());
        setChronometerState(conferenceExtInfo);
        updateLiveState(conferenceExtInfo);
        mMoreGridAdapter.setMuteAllState();
        mMoreGridAdapter.setBtnAddMemberStatus();
    }

    /**
     * POSTING mode runs this on whichever thread posted the connect event, not necessarily the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CallEvents.CallConnectedEvent callConnectedEvent) {
        setViewStates();
    }

    /**
     * Only device value 2 counts as hands-free. Every other value turns the button state off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoIPSpeakOnChangedEvent vo) {
        Log.d(TAG, "VoIPSpeakOnChangedEvent, device: " + vo.getDevice());
        boolean ishf = vo.getDevice() == 2;
        setBtnHangFreeStatus(ishf);
    }

    /**
     * Reads the auto-open setting again on each call instead of using the field cached in
     * onCreate. It opens only when enabled, the camera is not already sending and the local
     * participator is connected.
     */
    @Override
    public void autoOpenMyVideo(Participator myParticipator) {
        if (isHidden()) {
            return;
        }
        //检查是否需要自动拉起视频
        boolean autoOpenVideo = JMToolkit.instance().getSystemManager().getGeneralConfig("call.video.auto.enabled",
                false);
        if (autoOpenVideo && !JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending() && myParticipator
                .isConnected()) {
            openMyVideoOperation(true);
        }
    }

    /**
     * Exposes the single full-screen renderer, which the presenter can reach through this
     * interface.
     */
    @Override
    public SurfaceViewRenderer getFullScreenRenderer() {
        return mRemoteVideoRenderer;
    }

    /**
     * Reports whether that renderer currently shows slides.
     */
    @Override
    public boolean getFullScreenIsSlides() {
        return fullScreenIsSlides;
    }

    /**
     * Adapter of the live dialog, created by showLiveDialog and kept so updateLiveState can
     * refresh an open dialog.
     */
    private ConfLiveAdapter confLiveAdapter;

    /**
     * Does nothing for null info. The live count text comes from the presenter, not from the info
     * object.
     */
    private void updateLiveState(ConferenceExtInfo conferenceExtInfo) {
        Log.d(TAG, "updateLiveState()");
        if (conferenceExtInfo == null) {
            return;
        }
        // While live is running both live indicators are shown with the count refreshed.
        // Otherwise both are hidden.
        if ("start".equals(conferenceExtInfo.getLiveStatus())) {
            //直播的人数
            tvLiveCount.setText("" + mPresenter.getLiveCount());
            imgLive.setVisibility(View.VISIBLE);
            tvLiveCount.setVisibility(View.VISIBLE);
        } else {
            //隐藏直播信息
            imgLive.setVisibility(View.GONE);
            tvLiveCount.setVisibility(View.GONE);
        }
        // Only refreshes the live dialog's rows if showLiveDialog has created the adapter.
        if (confLiveAdapter != null) {
            confLiveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only while full screen is showing. When the participator in the event is the one on
     * screen, it closes full screen if that participant's stream has stopped, with a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateParticipatorEvent(UpdateParticipatorEvent event) {
        if (getView() == null) {
            return;
        }
        if (isHidden()) {
            return;
        }
        Participator participator = event.getParticipator();
        if (isRemoteVideoShowing()) {
            /**
             * 如果共享视频全屏显示着要更新一下mVideoShowingParticipator
             */
            boolean isSlides = participator.isSlidesVideoOpening();
            if (isSlides && fullScreenIsSlides) {
                //共享有更新
                mVideoShowingParticipator = participator;
            }
            // Empty or missing IDs on either side abort, so the ID comparison below cannot throw.
            if (mVideoShowingParticipator == null || TextUtils.isEmpty(mVideoShowingParticipator.getParticipatorID()) || participator == null ||
                    TextUtils.isEmpty(participator.getParticipatorID())) {
                return;
            }

            if (mVideoShowingParticipator.getParticipatorID().equals(participator.getParticipatorID())) {
                int type = event.getType();
                // Event type 1 closes full screen unconditionally, except that the local user's
                // own camera view stays open.
                if (type == 1) {
                    if (fullScreenIsSlides) {
                        GzbToastUtils.show(getContext(), R.string.qx_oppositesidehaveclosedsharevideo, Toast.LENGTH_SHORT);
                        closeSlidesVideo(participator);
                    } else {
                        if (mVideoShowingParticipator.getJid().equals(mPresenter.getMyJid())) {
                            return;
                        }
                        GzbToastUtils.show(getContext(), R.string.dial_number_str_remote_video_close, Toast.LENGTH_SHORT);
                        closeRemoteVideo(participator);
                    }
                } else {
                    // For other event types, camera full screen closes only when the participant's
                    // video flag is off, and slides full screen only when the slides flag is off.
                    // Example: slides on screen with isSlidesVideoOpening false gives
                    // isCloseSlidesVideo true and closes the slides.
                    boolean isCloseVideo = (!fullScreenIsSlides && !participator.isVideoOpening());
                    boolean isCloseSlidesVideo = (fullScreenIsSlides && !participator.isSlidesVideoOpening());
                    // 本地的视频页面不关闭
                    if (isCloseVideo && !mVideoShowingParticipator.getJid().equals(mPresenter.getMyJid())) {
                        GzbToastUtils.show(getContext(), R.string.dial_number_str_remote_video_close, Toast.LENGTH_SHORT);
                        closeRemoteVideo(participator);
                    }
                    if (isCloseSlidesVideo && !mVideoShowingParticipator.getJid().equals(mPresenter.getMyJid())) {
                        GzbToastUtils.show(getContext(), R.string.qx_oppositesidehaveclosedsharevideo, Toast.LENGTH_SHORT);
                        closeSlidesVideo(participator);
                    }
                }
            }
        }
    }

    /**
     * The error tip and the timer visibility follow the connection even while hidden. Reopening
     * video and refreshing the grid only happen while visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionChangedEvent(ConnectionChangedEvent event) {
        if (getView() == null) {
            return;
        }
        boolean connect = event.isConnect();
        if (connect) {
            mConnErrorTips.setVisibility(View.GONE);
            mMultipathChronometer.setVisibility(View.VISIBLE);
        } else {
            mConnErrorTips.setVisibility(View.VISIBLE);
            mMultipathChronometer.setVisibility(View.GONE);
        }

        if (isHidden()) {
            return;
        }
        if (connect) {
            // After reconnecting, a camera that was sending is opened again so the preview is
            // rebound.
            if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
                openMyVideoOperation(true);
            }
            notifyVideoAdapterDataSetChanged(null, null);
        }

    }

    /**
     * Rebuilds the grid only when an operation failed, which puts tiles back to the presenter's
     * state after a rejected change. Successful operations are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperationEvent(OperationEvent operationEvent) {
        Log.d(TAG, "onOperationEvent");
        if (getView() == null || operationEvent.getError() == null) {
            return;
        }
        runOnMainThreadSafety(new Runnable() {
            @Override public void run() {
                notifyVideoAdapterDataSetChanged(null, null);
            }
        });
    }

    /**
     * Defers the refresh with the same 300 ms re-post loop used elsewhere while layout is being
     * computed, then lets the adapter apply the number-based card update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVCardEventByNumberEvent(final UpdateVCardByNumberEvent updateVCardByNumberEvent) {
        runOnMainThreadSafety(new Runnable() {
            @Override public void run() {
                if (recyclerViewVideo != null && recyclerViewVideo.isComputingLayout()) {
                    runOnMainThreadSafety(this, 300);
                    return;
                }
                if (mVideoAdapter == null || mPresenter == null) {
                    return;
                }
                mVideoAdapter.onUpdateVCardByNumberEvent(updateVCardByNumberEvent);
                mPresenter.getPendingTaskManager().commit(300);
            }
        }, recyclerViewVideo.isComputingLayout() ? 300 : 0);

    }

    //简化的VCard有更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSimpleVCardEvent(UpdateSimpleVCardEvent updateSimpleVCardEvent) {
        // Looks up the conference participant whose jid matches the updated card. If several
        // match, the last one found wins. Only that tile, and the shared-video tile when slides
        // are open, are refreshed, using the same deferral as other updates.
        Log.d(TAG, "onUpdateSimpleVCardEvent");
        if (getView() == null) {
            return;
        }
        SimpleVCard simpleVCard = updateSimpleVCardEvent.getSimpleVCard();
        Conference conference = mPresenter.getConference();
        Participator participator = null;
        if (conference != null) {
            for (int i = 0; i < conference.getParticipators().size(); i++) {
                if (simpleVCard.getJid().equals(conference.getParticipators().get(i).getJid())) {
                    participator = conference.getParticipators().get(i);
                }
            }
        }
        if (participator != null) {
            final Participator tempParticipator = participator;
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    if (recyclerViewVideo != null && recyclerViewVideo.isComputingLayout()) {
                        runOnMainThreadSafety(this, 300);
                        return;
                    }
                    if (mVideoAdapter == null || mPresenter == null) {
                        return;
                    }
                    mVideoAdapter.notifyItemChangedByParticipatorID(tempParticipator.getParticipatorID());
                    if (tempParticipator.isSlidesVideoOpening()) {
                        mVideoAdapter.notifyShareVideoChanged();
                    }
                    mPresenter.getPendingTaskManager().commit(300);
                }
            }, recyclerViewVideo.isComputingLayout() ? 300 : 0);

        }
    }

    //VCard有更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateVCardEvent(UpdateVCardEvent updateVCardEvent) {
        // Same lookup and deferred refresh as the simplified-card handler, driven by the full
        // card's jid.
        Log.d(TAG, "onUpdateVCardEvent");
        if (getView() == null) {
            return;
        }
        VCard vCard = updateVCardEvent.getVCard();
        Conference conference = mPresenter.getConference();
        Participator participator = null;
        if (conference != null) {
            for (int i = 0; i < conference.getParticipators().size(); i++) {
                if (vCard.getJid().equals(conference.getParticipators().get(i).getJid())) {
                    participator = conference.getParticipators().get(i);
                }
            }
        }
        if (participator != null) {
            final Participator tempParticipator = participator;
            runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    if (recyclerViewVideo != null && recyclerViewVideo.isComputingLayout()) {
                        runOnMainThreadSafety(this, 300);
                        return;
                    }
                    if (mVideoAdapter == null || mPresenter == null) {
                        return;
                    }
                    mVideoAdapter.notifyItemChangedByParticipatorID(tempParticipator.getParticipatorID());
                    if (tempParticipator.isSlidesVideoOpening()) {
                        mVideoAdapter.notifyShareVideoChanged();
                    }
                    mPresenter.getPendingTaskManager().commit(300);
                }
            }, recyclerViewVideo.isComputingLayout() ? 300 : 0);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalVideoEvent(LocalVideoEvent event) {
        if (getView() == null) {
            return;
        }
        setBtnVideoStatus(event.isOpen());
    }

    /**
     * Ignores results of a mute request (non-null result) and other participants, and reflects
     * only confirmed mute changes of the local jid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuteEvent(MuteEvent event) {
        Log.d(TAG, "onMuteEvent");
        if (getView() == null) {
            return;
        }

        if (event.getJmResult() == null && TextUtils.equals(event.getParticipator().getJid(), mPresenter.getMyJid())) {
            setMuteViewState(event.isMute());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHangFreeEvent(HangFreeEvent event) {
        if (getView() == null) {
            return;
        }
        setBtnHangFreeStatus(event.isHangFree());
    }

    /**
     * One dialog field shared by both call-switch error handlers. A newer error dialog replaces
     * the reference, and each close button dismisses whatever the field holds when it is clicked.
     */
    Dialog switchCallError;

    /**
     * Success shows nothing. A failure shows a dialog only when the error has a non-empty message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchToGsmCallEvent(SwitchToGsmCallEvent event) {
        Log.d(TAG, "onSwitchToGsmCallEvent");
        if (getView() == null) {
            return;
        }
        if (event.getError() == null) {
            //成功
        } else {
            if (!TextUtils.isEmpty(event.getError().getMessage())) {
                switchCallError = GzbDialogUtils.createCommonDialog(getContext(), event.getError().getMessage(),
                        false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switchCallError.dismiss();
                            }
                        });
                switchCallError.show();
            }
        }
    }

    /**
     * Same error handling as the switch to mobile call, for a failed switch back to app calling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchToAppCallEvent(SwitchToAppCallEvent event) {
        Log.d(TAG, "onSwitchToAppCallEvent");
        if (getView() == null) {
            return;
        }
        if (event.getError() == null) {
            //成功
        } else {
            if (!TextUtils.isEmpty(event.getError().getMessage())) {
                switchCallError = GzbDialogUtils.createCommonDialog(getContext(), event.getError().getMessage(),
                        false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switchCallError.dismiss();
                            }
                        });
                switchCallError.show();
            }
        }
    }

    /**
     * A disconnected camera while sending passes false, since the negation of true is false, to
     * openMyVideoOperation, which then closes the local video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraDisconnectedEvent(CameraDisconnectedEvent event) {
        //摄像头断开时关闭本地视频
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            Log.d(TAG, "onCameraDisconnectedEventk() JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null");
            return;
        }
        if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
            openMyVideoOperation(!JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending());
        }
    }

    /**
     * Hides the overlay and releases the renderer. The unbind path is chosen by
     * mVideoShowingParticipator's jid for the local case and by the argument's multi-path flag
     * otherwise; multi-path streams close through the presenter with the stored SSRC. The
     * full-screen flags and references are left as they were.
     */
    public void closeRemoteVideo(Participator participator) {

        Log.i(TAG, "closeRemoteVideo() fullScreenIsSlides: " + fullScreenIsSlides);
        if (participator == null) {
            Log.d(TAG, "closeRemoteVideo() participator is null");
            return;
        }
        Drawable drawable = getResources().getDrawable(R.drawable.ic_icon_maximize);
        // The switch-camera icon is made visible here, and the imgClose handler adjusts it
        // afterwards to the camera's actual state.
        imgSwitchCamera.setVisibility(View.VISIBLE);
        mImgExtend.setImageDrawable(drawable);
        mRemoteVideoLayout.setVisibility(View.GONE);
        imgClose.setImageResource(R.drawable.icon_top_minimize_7_5);
        mRemoteVideoRenderer.setVisibility(View.GONE);
        mRemoteVideoRenderer.setKeepScreenOn(false);
        mTvSpeak.setVisibility(View.VISIBLE);
        if (participator != null) {
            Log.d(TAG, "closeRemoteVideo() -> participator.isMultiPath():" + participator.isMultiPath());
            if (mPresenter.getMyJid().equals(mVideoShowingParticipator.getJid())) {
                JMVoIPToolkit.instance().getSipCallManager().unbindLocalVideoView();
                JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(mRemoteVideoRenderer);
            } else if (participator.isMultiPath()) {
                mPresenter.closeVideo(participator.getParticipatorID(), mSSRC, mRemoteVideoRenderer);
            } else {
                JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(mRemoteVideoRenderer);
            }
        }
        mVideoAdapter.setIsFullScreen(false);
        mRemoteVideoRenderer.setZOrderMediaOverlay(false);
        if (clMultipathOperationBar.getVisibility() != View.VISIBLE) {
            showButtom();
        }
    }

    /**
     * Hides the overlay the same way as closeRemoteVideo but only unbinds the slides view, and
     * leaves the switch-camera icon alone.
     */
    public void closeSlidesVideo(Participator participator) {
        Log.i(TAG, "closeSlidesVideo() fullScreenIsSlides: " + fullScreenIsSlides);
        if (participator == null) {
            Log.d(TAG, "closeSlidesVideo() participator is null");
            return;
        }
        Drawable drawable = getResources().getDrawable(R.drawable.ic_icon_maximize);
        mImgExtend.setImageDrawable(drawable);
        mRemoteVideoLayout.setVisibility(View.GONE);
        imgClose.setImageResource(R.drawable.icon_top_minimize_7_5);
        mRemoteVideoRenderer.setVisibility(View.GONE);
        mRemoteVideoRenderer.setKeepScreenOn(false);
        mTvSpeak.setVisibility(View.VISIBLE);
        JMVoIPToolkit.instance().getSipCallManager().unbindSlidesVideoView();
        mVideoAdapter.setIsFullScreen(false);
        mRemoteVideoRenderer.setZOrderMediaOverlay(false);
        if (clMultipathOperationBar.getVisibility() != View.VISIBLE) {
            showButtom();
        }
    }

    /**
     * Opens the camera into a fresh renderer given to the presenter, then refreshes only the local
     * tile. That tile sits at position 0, or 1 while slides are being sent, which puts a shared
     * tile first. A NoSuchFieldException from the presenter is printed and the button still
     * switches on.
     */
    public void showLocalVideo() {
        try {
            mPresenter.openLocalVideo(new SurfaceViewRenderer(getContext()));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        setBtnVideoStatus(true);
        if (JMVoIPToolkit.instance().getSipCallManager().isSlidesVideoSending()) {
            notifyVideoAdapterDataSetChanged(1, null);
        } else {
            notifyVideoAdapterDataSetChanged(0, null);
        }
    }

    /**
     * If the local camera fills the screen, full screen is closed first so the renderer is
     * released before the camera stops. Then the button and the local tile are updated with the
     * same position rule as showLocalVideo.
     */
    public void closeLocalVideo() {
        Log.i(TAG, "closeLocalVideoPreView");
        if(isRemoteVideoShowing() && mVideoShowingParticipator != null && mVideoShowingParticipator.getJid().equals(mPresenter
                .getMyJid()) && !fullScreenIsSlides) {
            closeRemoteVideo(mVideoShowingParticipator);
        }
        imgSwitchCamera.setVisibility(View.GONE);
        setBtnVideoStatus(false);
        mPresenter.closeLocalVideo();
        if (JMVoIPToolkit.instance().getSipCallManager().isSlidesVideoSending()) {
            notifyVideoAdapterDataSetChanged(1, null);
        } else {
            notifyVideoAdapterDataSetChanged(0, null);
        }
    }

    /**
     * Besides the icon, it forwards the mute state to the call's recorder microphone so recordings
     * follow the local mute.
     */
    private void setMuteViewState(boolean isMute) {
        if (isMute) {
            mBtnMultipathMute.setStatus(4);
        } else {
            mBtnMultipathMute.setStatus(1);
        }
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call != null && call.getRecorder() != null) {
            call.getRecorder().setMicMute(isMute);
        }
    }

    /**
     * The boolean kept in the view tag mirrors the hands-free state shown by the icon.
     */
    private void setBtnHangFreeStatus(boolean isHangFree) {
        mMultipathBtnHangFree.setTag(isHangFree);
        if (isHangFree) {
            mMultipathBtnHangFree.setStatus(4);
        } else {
            mMultipathBtnHangFree.setStatus(1);
        }
    }

    /**
     * With video on, the switch-camera icon shows when full screen is closed and hides while
     * another participant fills the screen. With video off it always hides.
     */
    private void setBtnVideoStatus(boolean isVideo) {
        if (isVideo) {
            if (isRemoteVideoShowing()) {
                if (mVideoShowingParticipator != null && !mVideoShowingParticipator.getJid().equals(mPresenter.getMyJid())) {
                    imgSwitchCamera.setVisibility(View.GONE);
                }
            } else {
                imgSwitchCamera.setVisibility(View.VISIBLE);
            }
            mBtnMultipathVideo.setStatus(4);
        } else {
            imgSwitchCamera.setVisibility(View.GONE);
            mBtnMultipathVideo.setStatus(1);
        }
    }

    /**
     * Rebuilds the speaker line as names joined by "、", each clickable to jump to its tile. An
     * empty or null list clears the text. The timestamp is stamped first so the timer task does
     * not clear the line even while hidden.
     */
    @Override
    public void onUpdateSpeaker(List<Participator> speakers) {
        lastUpdateSpeakeTime = System.currentTimeMillis();
        if (isHidden() || getContext() == null) {
            return;
        }
        //发言人名字可点击，定位到对应的视频
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (speakers != null && speakers.size() > 0) {

            int i = 0;
            for (final Participator participator : speakers) {
                // The separator goes before every name but the first.
                if (i != 0) {
                    ssb.append("、");
                }
                ssb.append(participator.getName());
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mPresenter.getConference() == null) {
                            return;
                        }
                        if (mPresenter.getConference().getParticipators() == null) {
                            return;
                        }
                        // The tile position is the participant's place in the conference list,
                        // plus one when a shared-slides tile sits at the front of the grid.
                        int index = mPresenter.getConference().getParticipators().indexOf(participator);
                        if (mPresenter.getSlidesSharingParticipator() != null) {
                            // 共享视频
                            index++;
                        }
                        if (index >= 0) {
                            final int finalIndex = index;
                            runOnMainThreadSafety(new Runnable() {
                                @Override
                                public void run() {
                                    // scrollToPositionWithOffset with offset 0 puts the tile at
                                    // the top edge, not just somewhere on screen.
                                    Log.d(TAG, "onClick(View widget) ->index:" + finalIndex);
                                    recyclerViewVideo.scrollToPosition(finalIndex);
                                    GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerViewVideo.getLayoutManager();
                                    mLayoutManager.scrollToPositionWithOffset(finalIndex, 0);
                                }
                            });
                        }
                    }

                    // Leaving updateDrawState empty keeps speaker names without the default link
                    // colour and underline.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {

                    }
                };
                Log.d(TAG, "start:" + (ssb.length() - participator.getName().length()) + ",end:" + (ssb.length() - 1));
                // Each span covers the name just appended. Example: "Ann" then "Bo" gives spans 0
                // to 3 and 4 to 6, since "、" takes index 3.
                ssb.setSpan(clickableSpan, ssb.length() - participator.getName().length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i++;
            }
        }

        if (mTvSpeak != null) {
            mTvSpeak.setText(ssb);
            // A transparent highlight stops the tapped name from flashing the default selection
            // colour, and LinkMovementMethod makes the spans clickable.
            mTvSpeak.setHighlightColor(getResources().getColor(android.R.color.transparent));
            mTvSpeak.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Reapplies every button, the timer, the live indicators and the panel states from presenter
     * data, and does nothing until the conference, its participator list and the local
     * participator all exist and the view is created.
     */
    private void setViewStates() {
        Log.d(TAG, "setViewStates()");
        if (mPresenter == null || mPresenter.getConference() == null || mPresenter.getConference().getParticipators() ==
                null || mPresenter.getMyParticipator() == null) {
            return;
        }

        if (getView() == null) {
            return;
        }

        setMuteViewState(mPresenter.getMyParticipator().isMute());
        setBtnHangFreeStatus(mPresenter.isSpeakerMode());
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call != null && call.getCallState() == CallState.CONFIRMED) {
            if (call.getRecorder() != null) {
                call.getRecorder().isRecording();
            }
        }
        setBtnVideoStatus(mPresenter.isLocalVideoShow());
        notifyVideoAdapterDataSetChanged(null, null);
        ConferenceExtInfo conferenceExtInfo = mPresenter.getConfExtInfo();
        if (conferenceExtInfo != null) {
            setChronometerState(conferenceExtInfo);
            updateLiveState(conferenceExtInfo);
            mMoreGridAdapter.setMuteAllState();
        }
        mMoreGridAdapter.setBtnAddMemberStatus();
        mMoreGridAdapter.setInfoStatus();
    }

    /**
     * 全屏视频是否正在显示
     *
     * @return
     */
    public boolean isRemoteVideoShowing() {
        // Full screen counts as showing whenever its container is visible, whatever is bound.
        return mRemoteVideoLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 当全屏的时候同步下全屏的renderer旋转方向
     */
    public void resetRemoteVideoRendererRotation() {
        // Only applies while full screen is visible. Either branch sets the same -1 rotation that
        // showFullScreenVideo uses for camera video.
        if (mRemoteVideoLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        Log.e(TAG, "mRemoteVideoRenderer.getScreenOrientation():" + mRemoteVideoRenderer.getScreenOrientation());
        if (isRemoteVideoShowing() && fullScreenIsSlides) {
            mRemoteVideoRenderer.setScreenRotation(-1);
        } else {
            mRemoteVideoRenderer.setScreenRotation(-1);
        }
    }

    /**
     * 创建群组
     */
    CreateChatRoomUIAlertAction mCreateChatRoomUIAlertAction;

    /**
     * Entry point to the group-chat naming dialog.
     */
    public void onShowCreateChatRoom() {
        showCreateChatRoomAlert();
    }

    public void onCreateConfLiveSuccess(CreateConfLiveResult createConfLiveResult) {

    }

    /**
     * Refreshes the live indicators from the latest cached extended info once a live stream has
     * been ended.
     */
    public void onDestroyConfLiveSuccess() {
        updateLiveState(mPresenter.getConfExtInfo());
    }

    /**
     * Every panel button first closes the panel, then dispatches on the clicked id.
     */
    @Override
    public void onClickConfControlBtn(int id) {
        showPopWin(false);
        switch (id) {
            //录制
            case R.id.btnRecord:
                SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
                // Recording needs a confirmed call with a recorder. Starting also requires the
                // recorder to be idle, while stopping is always allowed.
                if (call == null || call.getCallState() != CallState.CONFIRMED) {
                    GzbToastUtils.show(getContext(), getContext().getString(R.string.unactive_record_unable),
                            Toast.LENGTH_SHORT);
                    return;
                }
                if (call.getRecorder() == null) {
                    Log.e(TAG, "AVRecorder is null");
                    return;
                }
                boolean record = !call.getRecorder().isRecording();
                if (record) {
                    if (!call.getRecorder().isIdle()) {
                        return;
                    }
                }
                recordScreenOperation(record);
                // The record button status is refreshed 300 ms later, after the recorder has had
                // time to change state.
                runOnMainThreadSafety(new Runnable() {
                    @Override
                    public void run() {
                        mMoreGridAdapter.setRecordViewStatus();
                    }
                }, 300);
                break;
            //gbox
            case R.id.btnRemoteTv:
                if (mPresenter.getMyParticipator() == null) {
                    Log.e(TAG, "onClickConfControlBtn() -> getMyParticipator() is null");
                    break;
                }
                // Opens the TV screen-code page for this conference, using the local
                // participator's SIP account.
                TVScreenCodeActivity.startActivity(getContext(), mPresenter.getSerialNumber(),
                        mPresenter.getConference().getConferenceId(), mPresenter.getMyParticipator().getSipAccount());
                break;
            //消息
            case R.id.btnMessage:
                mPresenter.onClickChatRoom();
                break;

            //会议信息
            case R.id.btnConfInfo:
                //打开会议直播
                showLiveDialog();
                break;
            case R.id.btnMuteAll:
                if (mPresenter.getConfExtInfo() == null) {
                    return;
                }
                // Mute-all is toggled from the conference-wide mute flag in the extended info, and
                // the click is dropped while that info is missing.
                if (mPresenter.getConfExtInfo().isMute()) {
                    mPresenter.unMuteAll();
                } else {
                    mPresenter.muteAll();
                }
                break;
            case R.id.btnAddMember:
                addMember();
                break;
            default:
                break;
        }
    }

    /**
     * First-join decision. With no local participator, or with an active one, the join is
     * scheduled through joinConfUpdateDelayed. A participator in STATE_READY stops here, and any
     * other inactive state asks for confirmation first.
     */
    private void joinConf() {
        Participator myParticipator = mPresenter.getMyParticipator();
        if (myParticipator == null) {
            Log.d(TAG, "resetViewStateWhenFristJoin(): myParticipator is null 没有在APP里面，或者是手机在线或者是话机在线");
            Log.d(TAG, "resetViewStateWhenFristJoin() -> myParticipator is null");
            joinConfUpdateDelayed();
            return;
        }
        if (myParticipator.getState() == MemberState.STATE_READY) {
            Log.d(TAG, "joinConf() -> myParticipator is  MemberState.STATE_READY");
            return;
        }
        //本地视频正在发送时同步视频按钮状态
        if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
            Log.i(TAG, "joinConf() -> isPreviewMode, call replayLocalVideoPreView");
            setBtnVideoStatus(true);
        }
        if (myParticipator.isActive()) {
            joinConfUpdateDelayed();
        } else {
            Log.d(TAG, "joinConf() -> myParticipator.getState()" + myParticipator.getState());
            showJoinConfDialog();
        }
    }

    /**
     * Clearing isFirstJoinConf first keeps later conference events from scheduling the join again.
     * After 800 ms, and only if still no SIP call exists: without call info the fragment joins as
     * a new member when it has no participator and takes over its existing entry when it has one;
     * with call info it dials with headers.
     */
    private void joinConfUpdateDelayed() {
        isFirstJoinConf = false;
        runOnMainThreadSafety(new Runnable() {

            @Override
            public void run() {
                if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
                    if (mPresenter.getCallInfo() == null) {
                        Participator myParticipator = mPresenter.getMyParticipator();
                        if (myParticipator == null) {
                            Log.d(TAG, "joinConfUpdateDelayed(): myParticipator is null PC端没有入会，或者是手机在线或者是话机在线");
                            Log.d(TAG, "joinConfUpdateDelayed() -> joinConfAdd()");
                            mPresenter.joinConfAdd();
                        } else {
                            Log.d(TAG, "joinConfUpdateDelayed(): myParticipator is not null 夺取PC端控制权");
                            Log.d(TAG, "joinConfUpdateDelayed() -> joinConfUpdate()");
                            mPresenter.joinConfUpdate();
                        }
                    } else {
                        Log.d(TAG, "joinConfUpdateDelayed() -> makeCallWithHeader()");
                        mPresenter.makeCallWithHeader();
                    }
                }
            }
        }, 800);

    }

    /**
     * Only dismisses a dialog that is actually showing.
     */
    private void disMissJoinMeetingDialog() {
        Log.d(TAG, "disMissConfDialog()");
        if (mDefineJoinMeetingDialog != null && mDefineJoinMeetingDialog.isShowing()) {
            mDefineJoinMeetingDialog.dismiss();
        }
    }

    /**
     * 是否为第一次入会
     */
    private boolean isFirstJoinConf = true;

    /**
     * Replaces any showing dialog with a non-cancelable prompt. Confirming joins through
     * joinConfUpdate if the local participator exists, and cancelling closes the conference
     * through the presenter.
     */
    private void showJoinConfDialog() {
        Log.d(TAG, "showJoinConfDialog()");
        if (mDefineJoinMeetingDialog != null && mDefineJoinMeetingDialog.isShowing()) {
            mDefineJoinMeetingDialog.dismiss();
        }
        mDefineJoinMeetingDialog = GzbDialogUtils.createCommonDialog(getContext(), getContext().getString(R.string
                        .tip), getContext().getString(R.string.video_conference_sure_enter_conference),
                getContext().getString(R.string.ok), getContext().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "mDefineJoinMeetingDialog rightBtn onClick()");
                        if (mDefineJoinMeetingDialog != null) {
                            mDefineJoinMeetingDialog.dismiss();
                        }
                        Participator me = mPresenter.getMyParticipator();
                        if (me == null) {
                            Log.e(TAG, "mDefineJoinMeetingDialog() -> getMyParticipator() is null");
                            return;
                        }
                        mPresenter.joinConfUpdate();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "mDefineJoinMeetingDialog leftBtn onClick()");
                        if (mDefineJoinMeetingDialog != null) {
                            mDefineJoinMeetingDialog.dismiss();
                        }
                        mPresenter.close();
                    }
                });
        if (mDefineJoinMeetingDialog != null) {
            mDefineJoinMeetingDialog.setCancelable(false);
            mDefineJoinMeetingDialog.show();
        }
    }

    /**
     * Landscape uses 4 grid columns, 100 dp side margins on the operation row and a 130 dp end
     * margin on the panel. Portrait uses 2 columns, no side margins and 16 dp. Other orientation
     * values leave the layout unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getView() == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((RelativeLayout.LayoutParams) llOperation.getLayoutParams()).setMarginStart(DensityUtil.dip2px
                    (getContext(), 100));
            ((RelativeLayout.LayoutParams) llOperation.getLayoutParams()).setMarginEnd(DensityUtil.dip2px
                    (getContext(), 100));
            ((GridLayoutManager) recyclerViewVideo.getLayoutManager()).setSpanCount(4);
            ((RelativeLayout.LayoutParams) recyclerConfControl.getLayoutParams()).setMarginEnd(DensityUtil.dip2px
                    (getContext(), 130));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((RelativeLayout.LayoutParams) llOperation.getLayoutParams()).setMarginStart(0);
            ((RelativeLayout.LayoutParams) llOperation.getLayoutParams()).setMarginEnd(0);
            ((GridLayoutManager) recyclerViewVideo.getLayoutManager()).setSpanCount(2);
            ((RelativeLayout.LayoutParams) recyclerConfControl.getLayoutParams()).setMarginEnd(DensityUtil.dip2px
                    (getContext(), 16));
        }

    }

    /**
     * Needs a conference, or it shows a server error toast. The suggested room name is built from
     * the name of the last chairman found in the list and stays empty when there is none. An empty
     * name on confirm only shows a toast. The keyboard is raised through both dialog and context
     * helpers.
     */
    private void showCreateChatRoomAlert() {
        Log.d(TAG, "showCreateChatRoomAlert()");
        if (mPresenter.getConference() == null) {
            Log.e(TAG, "showCreateChatRoomAlert() -> mPresenter.getConference() == null");
            GzbToastUtils.show(getContext(), R.string.login_server_error, Toast.LENGTH_SHORT);
            return;
        }
        final CreateChatRoomUIAlertAction.Builder builder = new CreateChatRoomUIAlertAction.Builder(getContext());
        builder.setTitle(R.string.video_conference_create_group_chat);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EditText editText = builder.getEditText();
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    GzbToastUtils.show(getContext(), getString(R.string.qx_roomnamecannotempty), Toast
                            .LENGTH_SHORT);
                } else {
                    mPresenter.bindChatRoom(editText.getText().toString());
                }

            }
        });
        String name = "";
        for (Participator participator : mPresenter.getConference().getParticipators()) {
            if (participator.isChairMan()) {
                name = participator.getName();
            }
        }
        String chatRoomName = "";
        if (! TextUtils.isEmpty(name)) {
            chatRoomName = getString(R.string.video_conference_meeting_group_chat, name);
        }

        mCreateChatRoomUIAlertAction = builder.create(chatRoomName);
        mCreateChatRoomUIAlertAction.show();
        EditText editText = builder.getEditText();
        KeyBoardUtils.showKeyboardInDialog(mCreateChatRoomUIAlertAction, editText);
        KeyBoardUtils.showKeyboard(getContext(), editText);
    }

    /**
     * Builds a new bottom sheet and adapter on each call and keeps both so updateLiveState and
     * onDestroy can reach them. The open-live row requires extended info and privilege, then asks
     * to stop when live is "start" and to start otherwise.
     */
    private void showLiveDialog() {
        liveDialog = new GzbRecyclerBottomSheetDialog(getContext());
        confLiveAdapter = new ConfLiveAdapter(mPresenter);
        confLiveAdapter.setAdapterInterface(new ConfLiveAdapter.AdapterInterface() {
            @Override
            public void onClickOpenLive() {
                if (mPresenter.getConfExtInfo() == null) {
                    return;
                }

                if (!mPresenter.hasPrivilege()) {
                    return;
                }
                if ("start".equals(mPresenter.getConfExtInfo().getLiveStatus())) {
                    //结束直播
                    showStopLiveDialog();
                } else {
                    //开启直播
                    showOpenLiveDialog();
                }
                liveDialog.dismiss();
            }

            @Override
            public void onClickCopy() {
                liveDialog.dismiss();
            }

            @Override
            public void onCancel() {
                liveDialog.dismiss();
            }
        });
        liveDialog.setAdapter(confLiveAdapter);
        liveDialog.setCancelable(true);
        liveDialog.show();
    }

    private Dialog liveShowDialog;
    private Dialog liveOverDialog;
    private GzbRecyclerBottomSheetDialog liveDialog;
    /**
     * Last live status that was announced. It starts empty, so the first state change always shows
     * a toast, and repeats of the same status stay silent.
     */
    String lastLiverStatus = "";


    /**
     * The indicators are refreshed before the switch. A viewer change only updates the count when
     * data is present, while a state change reads its data without a null check.
     */
    public void onUpdateConfLiveEvent(UpdateConfLiveEvent updateConfLiveEvent) {
        Log.d(TAG, "onUpdateConfLiveEvent:" + updateConfLiveEvent.getEventType());
        updateLiveState(mPresenter.getConfExtInfo());
        switch (updateConfLiveEvent.getEventType()) {
            case "liveRoomViewerChange":
                //更新直播人数
                if (updateConfLiveEvent.getData() != null) {
                    tvLiveCount.setText("" + mPresenter.getLiveCount());
                }
                break;
            case "liveRoomStateChange":
                if (!lastLiverStatus.equals(updateConfLiveEvent.getData().getLiverStatus())) {
                    if (updateConfLiveEvent.getData().getLiverStatus().equals("start")) {
                        GzbToastUtils.show(getContext(), getString(R.string.conference_live_has_started),
                                Toast.LENGTH_SHORT);
                    } else {
                        GzbToastUtils.show(getContext(), getString(R.string.conference_live_has_ended),
                                Toast.LENGTH_SHORT);
                    }

                    lastLiverStatus = updateConfLiveEvent.getData().getLiverStatus();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Any earlier stop dialog is dismissed and dropped, so only one exists. Confirming ends the
     * live stream through the presenter.
     */
    private void showStopLiveDialog() {
        if (liveOverDialog != null) {
            liveOverDialog.dismiss();
            liveOverDialog = null;
        }

        IOSDialog.Builder builder = new IOSDialog.Builder(getContext());
        builder.setMessage(R.string.conference_sure_end_tip);
        BtnAction btnOverCancelAction = new BtnAction();
        btnOverCancelAction.text = getString(R.string.cancel);
        btnOverCancelAction.textSize = 20;
        btnOverCancelAction.textColor = getContext().getResources().getColor(R.color.ios_black);
        btnOverCancelAction.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveOverDialog != null) {
                    liveOverDialog.dismiss();
                }

            }
        });
        builder.addAction(btnOverCancelAction);
        BtnAction btnOkAction = new BtnAction();
        btnOkAction.text = getString(R.string.ok);
        btnOkAction.textSize = 20;
        btnOkAction.textColor = getContext().getResources().getColor(R.color.ios_btntextcolor);
        btnOkAction.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveOverDialog != null) {
                    liveOverDialog.dismiss();
                }
                mPresenter.destroyConfLive();

            }
        });
        builder.addAction(btnOkAction);
        liveOverDialog = builder.createNomalDialog();
        liveOverDialog.show();
    }

    /**
     * Mirrors the stop dialog for starting a live stream: one instance at a time, and confirming
     * calls createConfLive.
     */
    private void showOpenLiveDialog() {
        if (liveShowDialog != null) {
            liveShowDialog.dismiss();
            liveShowDialog = null;
        }
        IOSDialog.Builder builder = new IOSDialog.Builder(getContext());
        builder.setMessage(R.string.conference_start_live_tip);
        BtnAction btnCancelAction = new BtnAction();
        btnCancelAction.text = getString(R.string.cancel);
        btnCancelAction.textSize = 20;
        btnCancelAction.textColor = getContext().getResources().getColor(R.color.ios_black);
        btnCancelAction.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveShowDialog != null) {
                    liveShowDialog.dismiss();
                }

            }
        });
        builder.addAction(btnCancelAction);
        BtnAction btnOkAction = new BtnAction();
        btnOkAction.text = getString(R.string.ok);
        btnOkAction.textSize = 20;
        btnOkAction.textColor = getContext().getResources().getColor(R.color.ios_btntextcolor);
        btnOkAction.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveShowDialog != null) {
                    liveShowDialog.dismiss();
                }
                mPresenter.createConfLive();
            }
        });
        builder.addAction(btnOkAction);
        liveShowDialog = builder.createNomalDialog();
        liveShowDialog.show();

    }

    /**
     * 显示或隐藏更多操作面板
     */
    private void showPopWin(boolean show) {
        if (show) {
            // The id list is rebuilt each time the panel opens, so gbox and privilege changes show
            // up in the panel.
            mMoreGridAdapter.setIdsList(createConfControlIdList());
            mBtnMore.setStatus(4);
            confInfoPopWinBg.setVisibility(View.VISIBLE);
        } else {
            mBtnMore.setStatus(1);
            confInfoPopWinBg.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed order: record, remote TV when enabled, message, info, then mute-all and add member
     * only with privilege. Example: no privilege and remote TV off gives 3 ids, one row of the
     * 3-column grid.
     */
    private List<Integer> createConfControlIdList() {
        List<Integer> integerList = new ArrayList<>();
        integerList.add(R.id.btnRecord);
        if (mPresenter.getGboxEnabled()) {
            integerList.add(R.id.btnRemoteTv);
        }
        integerList.add(R.id.btnMessage);
        integerList.add(R.id.btnConfInfo);
        if (mPresenter.hasPrivilege()) {
            integerList.add(R.id.btnMuteAll);
            integerList.add(R.id.btnAddMember);
        }

        return integerList;
    }

    /**
     * No menu while slides are full screen. The local user on a mobile or extension-number call
     * gets the other-participant menu, since that entry is not the app's own camera.
     */
    private void onLongClickParticipator(Participator participator) {
        if (fullScreenIsSlides) {
            Log.d(TAG, "onLongClickParticipator() is fullScreenIsSlides");
            return;
        }
        if (TextUtils.equals(participator.getJid(), mPresenter.getMyJid())) {
            if (participator.isUsingMobileCall() || participator.isUsingExtNumberCall()) {
                onLongClickOtherParticipator(participator);
            } else {
                onLongClickMyParticipator(participator);
            }
        } else {
            onLongClickOtherParticipator(participator);
        }
    }

    /**
     * Offers close video plus switch camera while the camera is sending, and open video otherwise.
     * Closing first taps imgClose so any full-screen view is left before the camera stops.
     */
    private void onLongClickMyParticipator(final Participator participator) {

        if (JMVoIPToolkit.instance().getSipCallManager() == null) {
            return;
        }

        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems = new ArrayList<>();
        if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
            // 关闭视频
            ConfMenuUtils.closeLocalVideo(mPresenter, menuItems, participator, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    imgClose.performClick();
                    openMyVideoOperation(false);
                }
            });
            // 切换前后摄像头
            ConfMenuUtils.addSwitchCamera(menuItems, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                @Override public void onItemClick(View view) {
                    JMVoIPToolkit.instance().getSipCallManager().switchCamera();
                }
            });

        } else {
            // 打开视频
            ConfMenuUtils.openLocalVideo(mPresenter, menuItems, participator, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    openMyVideoOperation(true);
                }
            });
        }

        if (menuItems.size() > 0) {
            // 取消选项
            ConfMenuUtils.addCancelMenuItem(menuItems);
            // 显示菜单
            ConfMenuUtils.showMenu(getContext(), menuItems, true);
        }
    }

    /**
     * Builds the long-press menu for another participant. Entries depend on the participant state,
     * the local privilege and how the participant is connected; a remove entry is added with
     * privilege, and the menu opens only when something was added.
     */
    private void onLongClickOtherParticipator(Participator participator) {
        /**
         * 如果没有管理员权限或者没有打开视频权限
         */
        if ((!mPresenter.hasPrivilege()) && (!participator.isVideoOpening())) {
            return;
        }
        // Participants in STATE_READY never get a menu.
        if (participator.getState() == MemberState.STATE_READY) {
            return;
        }

        ConferenceExtInfo conferenceExtInfo = mPresenter.getConfExtInfo();
        String mainVideoUser = "";
        if (conferenceExtInfo == null) {
            mainVideoUser = "";
        } else {
            mainVideoUser = conferenceExtInfo.getMainVideoUser();
        }
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems = new ArrayList<>();
        // STATE_VIDEO adds the main-video entries and then falls through into the STATE_CONNECTED
        // entries, since it has no break of its own. Example: a viewer without privilege
        // long-pressing a video participant breaks out at once, the list stays empty, and no menu
        // appears.
        switch (participator.getState()) {
            case STATE_VIDEO:
                // 主视频选项
                if ((!mPresenter.hasPrivilege()) || (! participator.isUsingAppCall())) {
                    break;
                }
                if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {

                }
                menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                // Main-video entries exist only when the config_enable_main_vieo resource is true.
                // They offer cancel for the current main-video user and set for anyone else.
                if (GzbApplication.getContext().getResources().getBoolean(R.bool.config_enable_main_vieo)) {
                    if (TextUtils.equals(mainVideoUser, participator.getParticipatorID())) {
                        ConfMenuUtils.addCancelMainVideoMenuItem(mPresenter, menuItems, false);
                    } else {
                        ConfMenuUtils.addSetMainVideoMenuItem(mPresenter, menuItems, participator, false);
                    }
                    menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                }
            case STATE_CONNECTED:
                if (mPresenter.hasPrivilege()) {
                    if (! participator.isGzbUser()) {
                            onLongClickConnectedIsNotGzbUser(menuItems, participator);
                    } else {
                        if (participator.isWebUser()) {
                            onLongClickConnectedIsWebUser(menuItems, participator);
                        } else {
                            if (participator.isUsingAppCall()) {
                                onLongClickConnectedIsUsingAppCall(menuItems, participator);
                            } else if (participator.isUsingMobileCall()) {
                                onLongClickConnectedIsUsingMobileCall(menuItems, participator);
                            } else if (participator.isUsingExtNumberCall()) {
                                onLongClickConnectedIsUsingCsp(menuItems, participator);
                            }
                        }
                    }
                }
                break;
            case STATE_CALLING:
                ConfMenuUtils.addHangupMenuItem(mPresenter, menuItems, participator, false);
                break;
            // Any state not listed above, such as disconnected, offers call-back entries to
            // privileged users, chosen by the participant's connection type.
            default:
                if (!mPresenter.hasPrivilege()) {
                    Log.e(TAG, "!mPresenter.hasPrivilege()");
                    break;
                }
                if (! participator.isGzbUser()) {
                    onLongClickDisConnectedIsNotGzbUser(menuItems, participator);
                } else {
                    if ((participator.isWebUser())) {
                        onLongClickDisConnectedIsWebUser(menuItems, participator);
                    } else {
                        if ((participator.isUsingAppCall())) {
                            onLongClickDisConnectedIsUsingAppCall(menuItems, participator);
                        } else if (participator.isUsingMobileCall()) {
                            onLongClickDisConnectedIsUsingMobileCall(menuItems, participator);
                        } else if (participator.isUsingExtNumberCall()) {
                            onLongClickDisConnectedIsUsingCsp(menuItems, participator);
                        }
                    }
                }
                break;

        }

        // With privilege a separator and the remove entry always come last, so privileged users
        // get a menu in every state that reaches here.
        if (mPresenter.hasPrivilege()) {
            // 删除选项
            menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            ConfMenuUtils.addRemoveMenuItem(mPresenter, menuItems, participator, false);
        }
        if (menuItems.size() > 0) {
            // 取消选项
            ConfMenuUtils.addCancelMenuItem(menuItems);
            // 显示菜单
            ConfMenuUtils.showMenu(getContext(), menuItems, true);
        }

    }

    /**
     * Offers a SIP call and a mobile call. The last argument of each is true when the matching
     * number (SIP account or mobile) is empty.
     */
    private void onLongClickDisConnectedIsUsingAppCall(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems, Participator participator) {
        boolean mobileReachable = ! TextUtils.isEmpty(participator.getMobile());
        boolean gsmReachable = ! TextUtils.isEmpty(participator.getSipAccount());
        // 电话
        ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItems, participator, !gsmReachable);

        menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        // 手机
        ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItems, R.string.video_conference_call_mobile, participator, !mobileReachable);
    }

    /**
     * Same entries and rule as for a disconnected app-call participant.
     */
    private void onLongClickDisConnectedIsUsingMobileCall(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems, Participator participator) {
        boolean mobileReachable = ! TextUtils.isEmpty(participator.getMobile());
        boolean gsmReachable = ! TextUtils.isEmpty(participator.getSipAccount());
        // 电话
        ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItems, participator, !gsmReachable);

        menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        // 手机
        ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItems, R.string.video_conference_call_mobile, participator, !mobileReachable);
    }

    /**
     * Same entries and rule as for a disconnected app-call participant.
     */
    private void onLongClickDisConnectedIsUsingCsp(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems, Participator participator) {
        boolean mobileReachable = ! TextUtils.isEmpty(participator.getMobile());
        boolean gsmReachable = ! TextUtils.isEmpty(participator.getSipAccount());
        // 电话
        ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItems, participator, !gsmReachable);

        menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        // 手机
        ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItems, R.string.video_conference_call_mobile, participator, !mobileReachable);
    }

    private void onLongClickDisConnectedIsWebUser(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems, Participator participator) {
    }

    /**
     * Non-app users get the same SIP and mobile call entries with the same empty-number rule.
     */
    private void onLongClickDisConnectedIsNotGzbUser(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems, Participator participator) {
        boolean mobileReachable = ! TextUtils.isEmpty(participator.getMobile());
        boolean gsmReachable = ! TextUtils.isEmpty(participator.getSipAccount());
        // 电话
        ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItems, participator, !gsmReachable);

        menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        // 手机
        ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItems, R.string.video_conference_call_mobile, participator, !mobileReachable);
    }

    /**
     * Only the chairman can transfer privilege. Mute offers the opposite of the current state, and
     * a mobile call entry follows only when a mobile number exists, always with false as its last
     * argument.
     */
    private void onLongClickConnectedIsUsingAppCall(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems, Participator participator) {
        boolean mobileReachable = ! TextUtils.isEmpty(participator.getMobile());
        if (mPresenter.isChairman()) {
            // 转交管理员权限
            ConfMenuUtils.addTransferPrivilegeMenuItem(mPresenter, menuItems, participator, false);
            menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        }

        if (participator.isMute()) {
            ConfMenuUtils.addUnMuteMenuItem(mPresenter, menuItems, participator, false);
        } else {
            ConfMenuUtils.addMuteMenuItem(mPresenter, menuItems, participator, false);
        }

        menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        if (mobileReachable) {
            // 呼叫手机
            ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItems, R.string.video_conference_call_mobile, participator, mobileReachable ? false : true);
        }
    }

    /**
     * A mute toggle, then a SIP call entry only when a SIP account exists.
     */
    private void onLongClickConnectedIsUsingMobileCall(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems, Participator participator) {
        boolean gsmReachable = ! TextUtils.isEmpty(participator.getSipAccount());
        if (participator.isMute()) {
            ConfMenuUtils.addUnMuteMenuItem(mPresenter, menuItems, participator, false);
        } else {
            ConfMenuUtils.addMuteMenuItem(mPresenter, menuItems, participator, false);
        }

        menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        if (gsmReachable) {
            // 呼叫电话
            ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItems, participator, gsmReachable ? false : true);
        }
    }

    /**
     * Same as the mobile-call case: a mute toggle, plus a SIP call entry when a SIP account
     * exists.
     */
    private void onLongClickConnectedIsUsingCsp(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems, Participator participator) {
        boolean gsmReachable = ! TextUtils.isEmpty(participator.getSipAccount());
        if (participator.isMute()) {
            ConfMenuUtils.addUnMuteMenuItem(mPresenter, menuItems, participator, false);
        } else {
            ConfMenuUtils.addMuteMenuItem(mPresenter, menuItems, participator, false);
        }

        menuItems.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        if (gsmReachable) {
            // 呼叫电话
            ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItems, participator, gsmReachable ? false : true);
        }
    }

    /**
     * Web users only get the mute toggle.
     */
    private void onLongClickConnectedIsWebUser(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems, Participator participator) {

        boolean gsmReachable = ! TextUtils.isEmpty(participator.getSipAccount());

        if (participator.isMute()) {
            ConfMenuUtils.addUnMuteMenuItem(mPresenter, menuItems, participator, false);
        } else {
            ConfMenuUtils.addMuteMenuItem(mPresenter, menuItems, participator, false);
        }
    }

    /**
     * Non-app users only get the mute toggle.
     */
    private void onLongClickConnectedIsNotGzbUser(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItems, Participator participator) {
        boolean gsmReachable = ! TextUtils.isEmpty(participator.getSipAccount());
        if (participator.isMute()) {
            ConfMenuUtils.addUnMuteMenuItem(mPresenter, menuItems, participator, false);
        } else {
            ConfMenuUtils.addMuteMenuItem(mPresenter, menuItems, participator, false);
        }
    }

    /**
     * Makes the bar visible before animating so it can slide up from its own height to 0 over 300
     * ms. If the bar has no height yet, it appears without moving.
     */
    private void showButtom() {
        clMultipathOperationBar.setVisibility(View.VISIBLE);
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(clMultipathOperationBar, "translationY", clMultipathOperationBar.getHeight(), 0);
        animSet.play(slideIn);
        animSet.setDuration(300);
        animSet.start();
    }

    /**
     * Slides the bar down by its height over 300 ms and sets it GONE only when the animation ends,
     * so the slide stays visible.
     */
    private void hideBottom() {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(clMultipathOperationBar, "translationY", 0, clMultipathOperationBar.getHeight());
        animSet.play(slideOut);
        animSet.setDuration(300);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clMultipathOperationBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * A failed conference query dismisses the join confirmation so it is not left waiting on state
     * that will not arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryConfErrorEvent(QueryConfErrorEvent event) {
        disMissJoinMeetingDialog();
    }
}
