/*
 * Drives the in-call screen of a one-to-one VoIP call, either placing an outgoing call or
 * attaching to one that already exists. onViewCreated builds the views and places the call,
 * plainly or with a Replaces header. It then loads caller details, restores mute, speaker and
 * video state, and registers for toolkit events and video callbacks. Event-bus call events and
 * video callbacks move local, remote and shared-screen streams between a large and a small
 * renderer, with mVideoFlags recording which streams are open. Two shared handlers run one-second
 * loops, one watching received audio packets to raise network-error tips and tones, one printing
 * video statistics.
 */
package com.jm.gzb.call.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syvitec.utils.VibrateUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gbox.ui.TVScreenCodeActivity;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.call.presenter.CallPresenter;
import com.jm.gzb.call.ui.ICallView;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.call.utils.AudioFilePlayer;
import com.jm.gzb.call.utils.CallOutTask;
import com.jm.gzb.call.utils.LazyLock;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.conf.ui.adapter.MoreGridAdapter;
import com.jm.gzb.conf.ui.view.BreatheView;
import com.jm.gzb.conf.utils.ConfMenuUtils;
import com.jm.gzb.data.UserConfigs;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.DialerCallBarNew;
import com.jm.gzb.ui.view.DigitsEditText;
import com.jm.gzb.ui.view.DragRelativeLayout;
import com.jm.gzb.ui.view.DtmfCallDialpadForInCall;
import com.jm.gzb.ui.view.GzbChronometer;
import com.jm.gzb.ui.view.TextImageButton;
import com.jm.gzb.utils.DialingFeedback;
import com.jm.gzb.utils.GzbAlertUtil;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.SensorManager;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.misc.entity.ExtendedUserInfo;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.TenementAttribute;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.NativeSipPhone;
import com.jm.voiptoolkit.entity.CallAction;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SharedVideoState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.entity.VideoState;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.voiptoolkit.event.CameraDisconnectedEvent;
import com.jm.voiptoolkit.event.VoIPSpeakOnChangedEvent;
import com.jm.voiptoolkit.listener.IVideoCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jmav.renderer.SurfaceViewRenderer;

/**
 * Acts as the click, dial-key, DTMF and more-panel listener for its own views, and as the video
 * callback registered with the SIP call manager in setupListener. Every event-bus handler below is
 * declared for the main thread.
 */
public class InCallFragment extends GzbBaseFragment implements DialerCallBarNew.OnDialActionListener,
        MoreGridAdapter.AdapterInterface,
        GzbDtmfDialogFragment.OnDtmfListener,
        DtmfCallDialpadForInCall.OnDialKeyListener,
        View.OnClickListener,
        IVideoCallback,
        ICallView {

    /**
     * 网络异常，有两种情况：
     * 1.本地网络异常；
     * 2.对方网络异常
     */
    public static final String CONNERROR_TYPE_LOCAL = "CONNERROR_TYPE_LOCAL";
    /**
     * The two type strings also serve as tags: playConnErrorMp3 stores one on the probe player,
     * and stopConnErrorMp3(String) stops only the player whose tag equals the type passed in.
     */
    public static final String CONNERROR_TYPE_OPPOSITE = "CONNERROR_TYPE_OPPOSITE";

    /**
     * Keys of the arguments bundle written by the newInstance factories and read once in onCreate.
     * The caller-side factory writes no CALL_INFO, SHOW_REMOTE_VIDEO or SHOW_SLIDE_VIDEO, so those
     * read back as null and false.
     */
    private static final String CALL_INFO = "CALL_INFO";
    private static final String CALLEE_NUMBER = "CALLEE_NUMBER";
    private static final String IS_VIDEO_SUPPORTED = "IS_VIDEO_SUPPORTED";
    private static final String IS_CALL_OUT = "IS_CALL_OUT";
    private static final String SHOW_REMOTE_VIDEO = "SHOW_REMOTE_VIDEO";
    private static final String SHOW_SLIDE_VIDEO = "SHOW_SLIDE_VIDEO";

    private final static String AUTO_SHOW_VIDEO = "AUTO_SHOW_VIDEO";
    /**
     * Request code of the screen-capture consent screen; onActivityResult only builds a
     * MediaProjection for results carrying this code.
     */
    private static final int RECORD_REQUEST_CODE = 1;

    private AudioManager mAudioManager = null;

    /**
     * Last orientation bin set by the orientation listener: 0 for upright, 3 for about 90 degrees,
     * 2 for 180 and 1 for 270. onConfigurationChanged treats bins 1 and 3 as landscape.
     */
    private int mDeviceOrientation;
    /**
     * Side margin of the operation row in landscape, computed once in initViews from the screen
     * size and applied in onConfigurationChanged.
     */
    private int operationBarMargin = 0;
    private int mVideoFlags = 0;
    /**
     * Each stream owns its own four-bit group in mVideoFlags: share is 0xF00, remote 0x0F0 and
     * local 0x00F. Opening ORs the group in, closing masks it out, and an is*Open check needs all
     * four bits of its group. With local and remote open the flags are 0x0FF, so isShareVideoOpen
     * computes 0x0FF & 0xF00 = 0 and returns false.
     */
    private int SHARE_VIDEO_ENABLE = 0x0F << 8;
    private int REMOTE_VIDEO_ENABLE = 0x0F << 4;
    private int LOCAL_VIDEO_ENABLE = 0x0F;
    /**
     * First on-screen position of the small video frame, captured by onGlobalLayoutListener.
     * setSmallVideoVisible slides the frame back there when hiding it, and skips that while either
     * value is still zero.
     */
    private int left;
    private int top;
    private int heightPixels;
    private ImageView mAvatarView;
    private ImageView iv_switch_video;
    private LinearLayout mAvatarViewLayout;
    private BreatheView mBreatheViewAvatar;
    private GzbChronometer mChronometer;
    private DigitsEditText mNumEditText;
    private DialingFeedback mDialFeedback;
    private DragRelativeLayout mDragLayout;
    private DtmfCallDialpadForInCall mDtmfDialPad;
    private OrientationEventListener mOrientationEventListener;
    private RelativeLayout clOperationBar;
    private RelativeLayout rl_big_video;
    private AudioFilePlayer mFilePlayer;
    private ConstraintLayout cl_small_video;
    private SensorManager mProximityManager;
    private Animation mEnterAnimation;
    private Animation mExitAnimation;
    private SurfaceViewRenderer sr_big_video;
    private SurfaceViewRenderer sr_small_video;
    private TextImageButton mBtnMore;
    private TextImageButton btn_hang_up;
    private TextImageButton btn_mute;
    private TextImageButton speaker_btn;
    private TextImageButton mBtnVideo;
    private TextView mCallNameText;
    private TextView mConnErrorTips;
    private TextView mTextFps;
    private int widthPixels;
    private ConstraintLayout dialpad_layout;
    private LinearLayout mllOperation;
    private TextView mTvCallState;
    /**
     * Set only by hangupCall. When it is set, the disconnect handler skips the hang-up tone
     * because the user ended the call from this screen.
     */
    private boolean mHangupBySelf;
    /**
     * True while the operation bar is hidden so the video fills the screen. Taps on the big video
     * flip it through extendRemoteVideo.
     */
    private boolean isRemoteExtend;
    private boolean mIsCallOut;//拨打电话还是接电话
    private boolean mIsVideoSupported;
    private boolean mAutoShowVideo;
    /**
     * Reused buffers filled by NativeSipPhone.getVideoStatistics on each tick of timerRunnable;
     * they are created on its first run.
     */
    private NativeSipPhone.VideoStatistics recvStats;
    private NativeSipPhone.VideoStatistics sendStats;
    /**
     * Previous audio packet sample. sipStateProbe compares its rxLastSeq with the new sample's to
     * tell whether audio is still arriving.
     */
    private NativeSipPhone.MediaPktsStatistics lastMediaPktsStatistics;
    /**
     * Player for the network-error tone of the packet monitor, kept apart from mFilePlayer, which
     * plays the failed-call tone. Its tag holds the error type it was started for.
     */
    private AudioFilePlayer mSipStateProbePlayer;
    /**
     * Count of consecutive one-second probes whose last received sequence number did not move. It
     * is reset by new packets, by a successful login, and whenever no SIP call is connected.
     */
    private int errorMediaPktTimes;

    /**
     * Three separate locks keep the big-video tap, the record button and the video button from
     * being handled again too soon. Each handler returns while its lock reports locked, and locks
     * it with 1000 after acting.
     */
    private LazyLock mRemoteClickLazyLock = LazyLock.getInstance();
    private LazyLock mRecordLazyLock = LazyLock.getInstance();
    private LazyLock mVideoLazyLock = LazyLock.getInstance();
    private CallPresenter mPresenter;
    /**
     * JSON of a CallInfo passed by the callee-side factory. When it is present, onViewCreated
     * places the call with a Replaces header built from it, and the connected handler later opens
     * remote video or slides.
     */
    private String mCallInfo;
    private CallNumber mCallNumber;
    /**
     * 接通后是否显示对方视频、对方共享屏幕
     */
    private boolean isRemoteVideo;
    /**
     * Read only by the connected handler, and only when mCallInfo is set; slides take precedence
     * when both this and isRemoteVideo are true.
     */
    private boolean isRemoteSlide;
    private int mDipEndPx;
    private int mDipHeightPx;
    private int mDipWidthPx;
    /**
     * Screen-capture session granted by the user. It is kept across record starts and cleared by
     * stopRecordScreen, so the next start asks for consent again.
     */
    private MediaProjection mMediaProjection;
    View confInfoPopWinBg;
    RecyclerView recyclerConfControl;
    private MoreGridAdapter mMoreGridAdapter;

    private void onShareVideoOpen() {
        mVideoFlags |= SHARE_VIDEO_ENABLE;
    }

    private void onShareVideoClose() {
        mVideoFlags &= ~SHARE_VIDEO_ENABLE;
    }

    private void onRemoteVideoOpen() {
        mVideoFlags |= REMOTE_VIDEO_ENABLE;
    }

    private void onRemoteVideoClose() {
        mVideoFlags &= ~REMOTE_VIDEO_ENABLE;
    }

    private void onLocalVideoOpen() {
        mVideoFlags |= LOCAL_VIDEO_ENABLE;
    }

    private void onLocalVideoClose() {
        mVideoFlags &= ~LOCAL_VIDEO_ENABLE;
    }

    private boolean isShareVideoOpen() {
        return SHARE_VIDEO_ENABLE == (mVideoFlags & SHARE_VIDEO_ENABLE);
    }

    private boolean isRemoteVideoOpen() {
        return REMOTE_VIDEO_ENABLE == (mVideoFlags & REMOTE_VIDEO_ENABLE);
    }

    private boolean isLocalVideoOpen() {
        return LOCAL_VIDEO_ENABLE == (mVideoFlags & LOCAL_VIDEO_ENABLE);
    }

    /**
     * 作为呼出方的时候由这个方法创建 初始化方法，callNumber不能为null
     *
     * @param callNumber
     * @param isCallOut
     * @param isVideo
     * @param isShowVideo
     * @return
     */
    public static InCallFragment newInstance(CallNumber callNumber, boolean isCallOut, boolean isVideo, boolean isShowVideo) {
        // The caller-side overload stores no call info, so onViewCreated places a plain call
        // through the audio-permission flow.
        InCallFragment fragment = new InCallFragment();
        Bundle args = new Bundle();
        args.putParcelable(CALLEE_NUMBER, callNumber);
        args.putBoolean(IS_CALL_OUT, isCallOut);
        args.putBoolean(IS_VIDEO_SUPPORTED, isVideo);
        args.putBoolean(AUTO_SHOW_VIDEO, isShowVideo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 作为接收方时，由这个方法创建 初始化方法，callNumber不能为null
     *
     * @param callee           对方的信息
     * @param callInfo         通话信息，excute命令需要带这些参数
     * @param isCallOut        是不是自己主动发起的呼叫，而不是接听别人的呼叫
     * @param isVideo          是否视频通讯
     * @param isAutoShowVideo  是否自动开启查看对方视频
     * @param isRemoteVideo    是否关注对方共享视频
     * @param isShareVideoOpen 是否自动开启查看对方共享视频
     * @return
     */
    public static InCallFragment newInstance(CallNumber callee, String callInfo, boolean isCallOut, boolean isVideo, boolean isAutoShowVideo, boolean isRemoteVideo, boolean isShareVideoOpen) {
        // A non-empty callInfo makes onViewCreated place the call with a Replaces header, provided
        // no call is current at that moment.
        InCallFragment fragment = new InCallFragment();
        Bundle args = new Bundle();
        args.putParcelable(CALLEE_NUMBER, callee);
        args.putBoolean(IS_CALL_OUT, isCallOut);
        args.putString(CALL_INFO, callInfo);
        args.putBoolean(IS_VIDEO_SUPPORTED, isVideo);
        args.putBoolean(AUTO_SHOW_VIDEO, isAutoShowVideo);
        args.putBoolean(SHOW_REMOTE_VIDEO, isRemoteVideo);
        args.putBoolean(SHOW_SLIDE_VIDEO, isShareVideoOpen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the first attach, onAttach runs before onCreate, so mPresenter is still null there
        // and nothing is attached; the presenter receives this view through its constructor
        // instead.
        mPresenter = new CallPresenter(this);
        // The listener is built here so onViewCreated can enable or disable it; it needs the
        // context the fragment already has once attached.
        initOrientation();
        if (getArguments() != null) {
            mCallNumber = getArguments().getParcelable(CALLEE_NUMBER);
            mCallInfo = getArguments().getString(CALL_INFO);
            mIsVideoSupported = getArguments().getBoolean(IS_VIDEO_SUPPORTED);
            mIsCallOut = getArguments().getBoolean(IS_CALL_OUT);
            mAutoShowVideo = getArguments().getBoolean(AUTO_SHOW_VIDEO);
            isRemoteVideo = getArguments().getBoolean(SHOW_REMOTE_VIDEO);
            isRemoteSlide = getArguments().getBoolean(SHOW_SLIDE_VIDEO);
        }
        // Used only by onKeyDown to adjust the voice-call stream volume.
        mAudioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Starts the one-second packet monitor before any view exists. Its tip helpers check for a
        // null tips view, and its tone helper checks for a missing activity.
        startOppositeMonitor();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On later attaches, the presenter created in onCreate is hooked back to this view;
        // onDetach undoes the hook.
        if (mPresenter != null) {
            mPresenter.attach(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gzb_fragment_video_incall_7_5, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because every step below reads the view fields it fills.
        initViews();

        // When the SIP manager already holds a call, this screen is being reopened for it. No call
        // is placed, and the call's own number info replaces the argument.
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            //主动呼出，发出请求
            if (mIsCallOut) {
                // An empty mCallInfo places a plain call through the audio permission flow.
                // Otherwise the JSON is parsed as CallInfo and sent as a Replaces header. A parse
                // or send failure is printed, and the call failure tip and tone are shown.
                if (TextUtils.isEmpty(mCallInfo)) {
                    makeCall();
                } else {
                    try {
                        makeCallWithHeader(mCallNumber, JSON.parseObject(mCallInfo, CallInfo.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                        onMakeCallFailedForNetworkReason();
                    }
                }
            }
            //接受别人的呼叫，等待呼叫，这时无需发起请求
        } else {
            mCallNumber = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallNumberExtInfo();
        }
        // loadUserInfo may complete later on its callback and redraw the name and avatar;
        // setupViewsStatus draws them now from whatever is known.
        loadUserInfo();
        setupViewsStatus();
        setupListener();

        if (mOrientationEventListener.canDetectOrientation()) {
            Log.d(TAG, "Can detect orientation");
            mOrientationEventListener.enable();
        } else {
            Log.d(TAG, "Cannot detect orientation");
            mOrientationEventListener.disable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if( getActivity()==null){
            return;
        }
        Window win=getActivity().getWindow();
        WindowManager.LayoutParams wl =win.getAttributes();
        // FLAG_SHOW_WHEN_LOCKED lets the call screen appear over the lock screen.
        wl.flags |=WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        win.setAttributes(wl);
        // Proximity tracking is switched on only while no video stream is open, and off otherwise.
        updateTrackingProximity();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the listener added in initViews, so no layout callback reaches this fragment
        // after destruction.
        if (mDragLayout != null) {
            mDragLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }

        //移除告警提示
        stoptOppositeMonitor();
        // Both handlers are static and shared, so their pending runnables are cleared here;
        // otherwise the loops would keep posting work for a destroyed fragment.
        stopFps();

        // Unbinds the remote renderers while the views still exist. closeRemoteVideo itself leaves
        // mVideoFlags unchanged.
        if (isRemoteVideoOpen() || isShareVideoOpen()) {
            closeRemoteVideo();
        }
        JMToolkit.instance().unregisterListener(this);
        JMVoIPToolkit.instance().unregisterListener(this);

        if (mFilePlayer != null) {
            mFilePlayer.stop();
            mFilePlayer = null;
        }

        if (mSipStateProbePlayer != null) {
            mSipStateProbePlayer.stop();
            mSipStateProbePlayer = null;
        }

        if (mDialFeedback != null) {
            mDialFeedback.pause();
        }

        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        /**
         * 如果CurrentCall !=null，那么这次的离开是因为应用切换到悬浮窗
         * 如果CurrentCall ==null，那么这次的离开是因为通话结束
         */
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            Log.i(TAG, "onDestroy, and hangFree(false)");
            // Returns audio routing to the earpiece once the call is over.
            hangFree(false);
        }

        Log.e("InCallFragment", "removeView()");
        // Pairs with addVideoCallback in setupListener, so no video callback reaches this fragment
        // after it is destroyed.
        JMVoIPToolkit.instance().getSipCallManager().removeVideoCallback(this);

        stopTrackingProximity();
        mPresenter = null;
    }

    /**
     * 按钮点击监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // One handler serves every button registered in setupListener, dispatched on the view id.
        int id = view.getId();
        if (id == R.id.btn_hang_up) {//挂断按钮
            hangUp();
        } else if (id == R.id.btn_mute) {//静音按钮
            // The button's tag holds the last mode. With no tag yet, the first click means mute;
            // after that, each click inverts the stored Boolean.
            Object obj = btn_mute.getTag();
            boolean select = true;
            if (obj instanceof Boolean) {
                select = !((boolean) obj);
            }
            mute(select);
        } else if (id == R.id.speaker_btn) {//扬声器按钮
            Object obj = speaker_btn.getTag();
            boolean select = true;
            if (obj instanceof Boolean) {
                select = !((boolean) obj);
            }
            // hangFree updates the tag only when the switch succeeds, so a refused switch keeps
            // the old toggle for the next click.
            hangFree(select);
        } else if (id == R.id.ib_back) {//最小化到悬浮窗
            Log.i(TAG, "user click minimize button");
            // Minimizing needs a live call to keep running behind the floating window, so without
            // one the tap is ignored.
            if (mCallNumber == null || JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
                return;
            }
            ((CallActivity) getActivity()).showFloatingWindowAndFinish();
        } else if (id == R.id.btn_msg) {//消息按钮
            if (mCallNumber == null || mCallNumber.getUserId() == null) {
                return;
            }
            ChattingActivity.startActivity(getContext(), mCallNumber.getUserId());
        } else if (id == R.id.btn_video) {//视频按钮
            // Without preview mode and with local video closed, a click asks for the camera
            // permission, and cameraGranted then opens the preview. In preview mode with video
            // sending, a click stops it. Other combinations change nothing but still take the
            // lock.
            if (mVideoLazyLock.isLocked()) {
                return;
            }
            if (!JMToolkit.instance().getLoginManager().isConnected()) {
                GzbToastUtils.show(getActivity(), R.string.dial_number_network_error, Toast.LENGTH_SHORT);
                return;
            }
            if (!JMVoIPToolkit.instance().getSipCallManager().isPreviewMode()) {
                if (!isLocalVideoOpen()) {
                    requestCameraPermission();
                }
            } else {
                if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
                    closeLocalVideo();
                }
            }
            mVideoLazyLock.lock(1000);

        } else if (id == R.id.callee_video_start) {//点击查看对方视频
            openRemoteVideo();
        } else if (id == R.id.reathebViewShareScreen) { //点击查看对方的屏幕分享
            openShareVideo();
        }
    }

    /**
     * 处理手机的事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the voice-call stream with the system volume UI shown, and the
        // headset hook ends the call. Every key, handled or not, is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 音量turn down
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // 音量turn up
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {//挂断电话
            JMVoIPToolkit.instance().getSipCallManager().hangupCall();
        }
        return true;

    }

    /**
     * 输入播放DTMF音
     *
     * @param keyCode
     */
    private void dialkeyPressed(int keyCode) {
        // KeyEvent.getNumber maps the key code to its dial character, for example KEYCODE_5 gives
        // '5'. The digit is appended to the name text and sent as DTMF.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        mCallNameText.append(String.valueOf(event.getNumber()));
        JMVoIPToolkit.instance().getSipCallManager().sendDtmf(String.valueOf(event.getNumber()));
    }


    @Override
    public void OnDtmf(int call, int keyCode, int dialTone) {
        // A call value of -1 means there is no call to send to, so both the tone and the feedback
        // are skipped.
        if (call != -1) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            char nbr = event.getNumber();
            JMVoIPToolkit.instance().getSipCallManager().sendDtmf(String.valueOf(nbr));
            mDialFeedback.giveFeedback(dialTone);
        }

    }

    /**
     * 输入播放DTMF音
     *
     * @param keyCode
     */
    @Override
    public void onTrigger(int keyCode, int dialTone) {
        // Local feedback plays first, then the digit is shown and sent as DTMF through
        // dialkeyPressed.
        mDialFeedback.giveFeedback(dialTone);
        dialkeyPressed(keyCode);
    }

    // hangFree的UI(按钮选中与否)，与实际业务逻辑脱离了
    private void updateSpeakerButtonUI(boolean speakerMode) {
        // Status 1<<2 is the selected look and 1<<0 the normal one, the same pair used for the
        // mute and more buttons. The tag keeps the mode for the next click.
        speaker_btn.setTag(speakerMode);
        if (speakerMode) {//设置扬声器选中状态
            speaker_btn.setStatus(1 << 2);
        } else {//扬声器未被选中状态
            speaker_btn.setStatus(1 << 0);
        }
    }

    @Override
    public void mute(boolean isMuteMode) {
        Log.i(TAG, "user click mute, isMuteMode: " + isMuteMode);
        // The mute flag is stored on the current call, when one exists, and applied to the
        // microphone separately. setupViewsStatus reads it back from the call when the screen is
        // rebuilt.
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
            JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().setMuted(isMuteMode);
        }
        JMVoIPToolkit.instance().getSipCallManager().setMicMute(isMuteMode);
        if (isMuteMode) {
            btn_mute.setStatus(1 << 2);
        } else {
            btn_mute.setStatus(1 << 0);
        }
        btn_mute.setTag(isMuteMode);
    }

    @Override
    public boolean hangFree(boolean isSpeakerMode) {
        Log.i(TAG, "hangFree, isSpeakerMode: " + isSpeakerMode);
        // When the SIP manager refuses the change, the button keeps its old state and false is
        // returned.
        if (!JMVoIPToolkit.instance().getSipCallManager().setSpeakerMode(isSpeakerMode)) {
            Log.e(TAG, "hangFree 操作失败");
            return false;
        }
        updateSpeakerButtonUI(isSpeakerMode);
        return true;
    }

    @Override
    public void hangUp() {
        hangupCall();
    }


    @Override
    public void cameraGranted() {
        // openLocalVideo returns true in every case, so preview mode is turned on after each
        // grant.
        if (openLocalVideo()) {
            JMVoIPToolkit.instance().getSipCallManager().setPreviewMode(true);
        }
    }

    @Override
    public void audioGranted() {
        super.audioGranted();
        // Shows the calling state and starts the breathing avatar before placing the call. A
        // CallOutTask is created and attached only if none exists yet. A false result from
        // makeCall shows the local network tip and plays the failure tone; failures reported later
        // arrive as CallFailedEvent.
        mTvCallState.setVisibility(View.VISIBLE);
        mTvCallState.setText(getString(R.string.video_conference_calling_2));
        mBreatheViewAvatar.start();
        if (CallOutTask.instance() == null) {
            CallOutTask.attach(new CallOutTask());
        }
        if (!CallOutTask.instance().makeCall(mCallNumber)) {
            //makeCall失败，需要进行相应处理
            Log.e(TAG, "makeCall failed");
            onMakeCallFailedForNetworkReason();
        }
    }

    @Override
    public void audioDenied() {
        // Without microphone access the call is abandoned and the window closed through the same
        // path as a user hang-up.
        super.audioDenied();
        hangupCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallConnectedEvent event) {
        Log.d(TAG, "onEvent(CallEvents.CallConnectedEvent event)");
        // When a current call exists, the phone vibrates for 100 only if the call direction is 1,
        // and the chronometer starts from the call's connected time.
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();

        if (call != null) {
            Log.d(TAG, "onEvent(CallEvents.CallConnectedEvent event) -> call != null");
            if (call.getCallDirection() == 1) {
                VibrateUtils.vibrate(getActivity(), 100);
            }
            enableChronometer(call.getConnectedTime());
        }
        // A meeting call that has a serial number moves to the conference screen and closes this
        // one, skipping the video setup below.
        if (event.isMeetingCall() && !TextUtils.isEmpty(event.getConfSerialNumber())) {
            ConfActivity.startConfControlActivity(getContext(), event.getConfSerialNumber());
            closeWindow();
            return;
        }
        // The video button becomes usable only for a video-capable call to a known user id.
        if (mIsVideoSupported && !TextUtils.isEmpty(mCallNumber.getUserId()))
            mBtnVideo.setStatus(1 << 0);
        // For a call placed from mCallInfo, the remote stream is opened one second after
        // connection, with slides taking precedence over video. Nothing is posted once the view is
        // gone.
        if (!TextUtils.isEmpty(mCallInfo) && getView() != null) {
            if (isRemoteSlide) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRemoteSlidesStart();
                    }
                }, 1000);
            } else if (isRemoteVideo) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRemoteVideoStart();
                    }
                }, 1000);
            }
        }
    }

    private void autoShowLocalVideo() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    onClick(mBtnVideo);
                }
            }
        }, 1000L);
    }

    /**
     * Opens remote video after 1000 ms, and only if the fragment still has its view by then.
     */
    private void autoShowRemoteVideo() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    openRemoteVideo();
                }
            }
        }, 1000L);
    }

    private void autoShowShareVideo() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    openShareVideo();
                }
            }
        }, 1000L);
    }

    /**
     * When the user hangs up before the SIP manager has a current call, a disconnect record is
     * built here. It has call id 0, direction 1, the cancel action, start and end both set to now,
     * state REQUEST_TERMINATED and code 503, and is passed to BackgroundPresenter.onEvent.
     */
    private void tryGenDisconnectedEvent() {
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            long now = System.currentTimeMillis();
            SipPhoneCall call = new SipPhoneCall(0);
            call.setCallNumber(mCallNumber);
            call.setCallDirection(1);
            call.setCallAction(CallAction.TYPE_CALL_CANCEL);
            call.setStartTime(now);
            call.setEndTime(now);
            CallEvents.CallDisconnectedEvent newEvent
                    = new CallEvents.CallDisconnectedEvent(call, CallState.REQUEST_TERMINATED, 503, "");
            BackgroundPresenter.instance().onEvent(newEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallOutTask.CallFailedEvent event) {
        Log.e(TAG, "onEvent(CallOutTask.CallFailedEvent event)");
        // A failed call-out shows the local network tip and plays the failure tone, but leaves the
        // window open.
        onMakeCallFailedForNetworkReason();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallDisconnectedEvent event) {
        // A REQUEST_TIMEOUT disconnect leaves the window open, and every other state closes it.
        // The hang-up tone plays only when the call was not ended from this screen.
        if (event.getCallState() != CallState.REQUEST_TIMEOUT) {
            closeWindow();
        }
        if (!mHangupBySelf) {
            playCallDisconnectedTone();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.HangupEvent event) {
        // Stops any ringing or vibration still running before the window closes.
        GzbAlertUtil.getInstance().stopRingAndVibrate();
        closeWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoIPSpeakOnChangedEvent event) {
        Log.d(TAG, "VoIPSpeakOnChangedEvent, device: " + event.getDevice());

        boolean speakerMode;
        // Device value 2 is treated as the loudspeaker, and any other value shows the speaker
        // button unselected; only the button state changes here.
        speakerMode = event.getDevice() == 2;

        updateSpeakerButtonUI(speakerMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        // Both outcomes stop the breathing avatar. A successful login also clears the stale-packet
        // counter, so the monitor starts counting afresh.
        if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
            Log.d(TAG, "onEvent(ConnectionEvent event) -> JMErrorCode.LOGIN_SUCCESS");
            mBreatheViewAvatar.end();
            errorMediaPktTimes = 0;
        } else {
            mBreatheViewAvatar.end();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraDisconnectedEvent(CameraDisconnectedEvent cameraDisconnectedEvent) {
        // Camera loss only matters during a call; with no current call the event is ignored.
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            Log.d(TAG, "onCameraDisconnectedEventk() JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null");
            return;
        }
        if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
            closeLocalVideo();
        }
    }

    private void onMakeCallFailedForNetworkReason() {
        // mFilePlayer is created once and reused for repeated failures. Without an activity,
        // neither the tip nor the tone is produced.
        if (getActivity() != null) {
            if (mFilePlayer == null) {
                mFilePlayer = new AudioFilePlayer(getActivity(), "du.wav");
            }
            showConnErrorTips(CONNERROR_TYPE_LOCAL);
            mFilePlayer.play();
        }
    }

    private void makeCall() {
        // Only asks for the audio permission; the call itself is placed in audioGranted, or
        // abandoned in audioDenied.
        Log.e(TAG, "makeCall()");
        requestAudioPermission();
    }

    /**
     * Builds the SIP Replaces header value from the call id and the two dialog tags: for call id
     * abc, to-tag t1 and from-tag f1 it is abc;to-tag=t1;from-tag=f1. Any exception, including one
     * from a null callInfo, is rethrown for onViewCreated to report.
     */
    public void makeCallWithHeader(CallNumber callNumber, CallInfo callInfo) throws Exception {
        Log.d(TAG, "makeCall()");
        try {
            String extension = "Replaces";
            String value = callInfo.getCallId() + ";to-tag=" + callInfo.getToTag() + ";from-tag=" + callInfo.getFromTag();
            Log.d(TAG, "makeCall()->value:" + value);
            JMVoIPToolkit.instance().getSipCallManager().makeCallWithHeader(callNumber, extension, value);
        } catch (Exception e) {
            throw e;
        }
    }

    private void showUserInfo() {
        // Needs a non-null mCallNumber. A stored name wins; with no name, the raw number is shown
        // only when the show mode is SHOW, and otherwise the name line is hidden.
        if (!TextUtils.isEmpty(mCallNumber.getUserName())) {
            mCallNameText.setText(mCallNumber.getUserName());
            mCallNameText.setVisibility(View.VISIBLE);
        } else if (mCallNumber.getShowMode().equals(ShowMode.SHOW.getName())) {
            mCallNameText.setText(mCallNumber.getCallNumber());
        } else {
            mCallNameText.setVisibility(View.GONE);
        }
        // A number counts as a phone line when it has no user id, belongs to a local contact (an
        // id containing @localcontact), or is a user's mobile attribute. Such calls get the
        // contacts icon and the dial pad, while other calls get the user's avatar and no dial pad.
        boolean isCallMobile = false;
        if (TextUtils.isEmpty(mCallNumber.getUserId())) {
            isCallMobile = true;
        } else if (mCallNumber.getUserId().contains("@localcontact")) {
            isCallMobile = true;
        } else if (TextUtils.equals(mCallNumber.getNumberAttrId(), "mobile")) {
            isCallMobile = true;
        }
        if (isCallMobile) {
            mAvatarView.setImageResource(R.drawable.ic_icon_tongxunlu);
            dialpad_layout.setVisibility(View.VISIBLE);
        } else {
            GlideUtils.loadSmallImage(getActivity(), mCallNumber.getUserAvatar(), mAvatarView, true, R.drawable.gzb_icon_default_circle_user);
            dialpad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 用户信息不完整时，按号码获取用户信息后再显示
     */
    private void loadUserInfo() {
        if (mCallNumber == null) {
            return;
        } else {
            // The lookup is skipped only when the id, avatar and name are all known. A missing one
            // triggers getUserInfoByNumber, whose result is applied on the main thread and then
            // redrawn through showUserInfo.
            if (!TextUtils.isEmpty(mCallNumber.getUserId()) &&
                    !TextUtils.isEmpty(mCallNumber.getUserAvatar()) &&
                    !TextUtils.isEmpty(mCallNumber.getUserName())) {
                // 用户全部信息都已经存在
            } else {
                JMToolkit.instance().getMiscDataManager().getUserInfoByNumber(mCallNumber.getCallNumber(), new IJMCallback<ExtendedUserInfo, JMResult>() {
                    @Override
                    public void onSuccess(ExtendedUserInfo result) {
                        runOnMainThreadSafety(new Runnable() {
                            @Override
                            public void run() {
                                // The result can be a VCard, a local contact or a public account.
                                // Any other type leaves the number unchanged but still redraws.
                                Object o = result.getExtObject();
                                if (o instanceof VCard) {
                                    VCard vCard = (VCard) o;
                                    mCallNumber.setUserId(vCard.getJid());
                                    mCallNumber.setUserAvatar(vCard.getThumbnailAvatarUrl());
                                    mCallNumber.setUserName(vCard.getName());
                                    // The number is matched against the SIP account first, then
                                    // the mobile, then each tenement's extra attributes, and the
                                    // matching attribute id is recorded. break ends only the inner
                                    // loop, so a match in a later tenement replaces an earlier
                                    // one.
                                    if (TextUtils.equals(mCallNumber.getCallNumber(), vCard.getSipAccount())) {
                                        mCallNumber.setNumberAttrId("sipAccount");
                                    } else if (TextUtils.equals(mCallNumber.getCallNumber(), vCard.getMobile())) {
                                        mCallNumber.setNumberAttrId("mobile");
                                    } else {
                                        List<TenementAttribute> tenements = vCard.getTenementList();
                                        for (TenementAttribute tenement : tenements) {
                                            List<VCardAttribute> attrs = tenement.getExtAttrs();
                                            for (VCardAttribute vCardAttribute : attrs) {
                                                if (TextUtils.equals(vCardAttribute.getValue(), mCallNumber.getCallNumber())) {
                                                    mCallNumber.setNumberTid(tenement.getTid());
                                                    mCallNumber.setNumberAttrId(vCardAttribute.getId());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else if (o instanceof LocalContact) {
                                    LocalContact localContact = (LocalContact) o;
                                    mCallNumber.setUserId(localContact.getCid());
                                    mCallNumber.setUserName(localContact.getName());
                                } else if (o instanceof PublicAccount) {
                                    PublicAccount pa = (PublicAccount) o;
                                    mCallNumber.setUserId(pa.getJid());
                                    mCallNumber.setUserName(pa.getName());
                                }
                                showUserInfo();
                            }
                        });
                    }

                    @Override
                    public void onError(JMResult error) {
                        // On failure, only a log line is written and the name shown so far stays.
                        Log.e(TAG, "on getUserInfoByNumber error:" + error);
                    }
                });
            }
        }
    }

    /**
     * Draws the screen from the current call, so reopening an ongoing call restores its state. The
     * video button starts in the 1<<1 state, mute and speaker follow the call, and streams already
     * running are shown again.
     */
    private void setupViewsStatus() {
        mBtnVideo.setStatus(1 << 1);
        SipPhoneCall currentCall = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (currentCall != null) {
            if (currentCall.isMuted()) {
                btn_mute.setStatus(1 << 2);
            } else {
                btn_mute.setStatus(1 << 0);
            }

            Log.i(TAG, "initData, to set speakerMode");
            hangFree(JMVoIPToolkit.instance().getSipCallManager().isSpeakerMode());
            final VideoState videoState = currentCall.getVideoState();
            SharedVideoState sharedVideoState = currentCall.getSharedVideoState();
            // Shared or remote video counts as already present only when the call supports video
            // and reports SLIDES_START or VIDEO_START respectively.
            boolean isHadShareVideo = true;
            boolean isHadRemoteVideo = true;
            if (!mIsVideoSupported || sharedVideoState != SharedVideoState.SLIDES_START) {
                isHadShareVideo = false;
            }
            if (!mIsVideoSupported || videoState != VideoState.VIDEO_START) {
                isHadRemoteVideo = false;
            }
            // Closes whatever this fragment considers open before the flags are set again below
            // from the call's own state.
            closeVideo();
            if (isHadShareVideo) {
                updateSlidesVideoInfo(true);
                onShareVideoOpen();
                autoShowShareVideo();
                clOperationBar.setBackgroundColor(getResources().getColor(R.color.operation_background));
            } else {
                updateSlidesVideoInfo(false);
            }
            // As in the connected handler, the video button is usable only for a confirmed video
            // call to a known user id.
            if (mIsVideoSupported && !TextUtils.isEmpty(mCallNumber.getUserId()) && currentCall.getCallState() == CallState.CONFIRMED) {
                mBtnVideo.setStatus(1 << 0);
            } else {
                mBtnVideo.setStatus(1 << 1);
            }
            // If the camera is already sending, its preview is replayed into the small renderer
            // instead of starting the camera again.
            if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
                Log.i(TAG, "isPreviewMode, call replayLocalVideoPreView");
                clOperationBar.setBackgroundColor(getResources().getColor(R.color.operation_background));
                onLocalVideoOpen();
                replayLocalVideoPreView();
                mBtnVideo.setStatus(1 << 2);
            }
            if (isHadRemoteVideo) {
                clOperationBar.setBackgroundColor(getResources().getColor(R.color.operation_background));
                onRemoteVideoOpen();
                autoShowRemoteVideo();
            }
            // A call still ringing out shows the calling text; a confirmed one starts the
            // chronometer from its real connect time.
            if (currentCall.getCallState() == CallState.CALLING || currentCall.getCallState() == CallState.EARLY) {
                mTvCallState.setVisibility(View.VISIBLE);
                mTvCallState.setText(getString(R.string.video_conference_calling_2));
            }
            if (currentCall.getCallState() == CallState.CONFIRMED) {
                enableChronometer(currentCall.getConnectedTime());
            }
        }
        showUserInfo();
        // Removing and re-adding the big renderer makes it the last child of its container, drawn
        // above its siblings. Only the small surface is a media overlay, so it is composed over
        // the big one, and the operation row is then brought to the front.
        rl_big_video.removeView(sr_big_video);
        rl_big_video.addView(sr_big_video);
        sr_big_video.setZOrderOnTop(false);
        sr_big_video.setZOrderMediaOverlay(false);
        sr_small_video.setZOrderOnTop(false);
        sr_small_video.setZOrderMediaOverlay(true);
        mllOperation.bringToFront();
        if (mMoreGridAdapter != null) {
            mMoreGridAdapter.setRecordViewStatus();
        }
    }

    private void updateSlidesVideoInfo(final boolean visible) {
    }

    /**
     * Resumes the displayed time from the real connect time instead of zero: if the call connected
     * 65,000 ms ago, setMsElapsed receives 65000. The base is set to the current elapsed-realtime
     * clock.
     */
    private void enableChronometer(long callConnectedTime) {
        mBreatheViewAvatar.end();
        mTvCallState.setVisibility(View.GONE);
        mChronometer.setVisibility(View.VISIBLE);
        mChronometer.setBase(SystemClock.elapsedRealtime());
        long msElapsed = System.currentTimeMillis() - callConnectedTime;
        mChronometer.setMsElapsed(msElapsed);
        mChronometer.start();
    }

    /**
     * After 300 ms, hides the operation bar without animation unless it is already hidden; used
     * when a shared screen opens.
     */
    private void ratationLandscapeAndHideClOperationBar() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (!isRemoteExtend) {
                    isRemoteExtend = true;
                    clOperationBar.setVisibility(View.GONE);
                }
            }
        }, 300);
    }

    private void setupListener() {
        // Pairs with the two unregisterListener calls in onDestroy.
        JMVoIPToolkit.instance().registerListener(this);
        JMToolkit.instance().registerListener(this);
        getViewById(getView(), R.id.ib_back).setOnClickListener(this);
        mDtmfDialPad.setOnDialKeyListener(this);
        mDtmfDialPad.setOnDialKeyListener(this);
        mBtnVideo.setOnClickListener(this);
        btn_hang_up.setOnClickListener(this);
        btn_mute.setOnClickListener(this);
        speaker_btn.setOnClickListener(this);
        // Pairs with removeVideoCallback in onDestroy; from here on this fragment receives remote
        // video and slides callbacks.
        JMVoIPToolkit.instance().getSipCallManager().addVideoCallback(this);
        iv_switch_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a camera switch, the small renderer's layout adjustment is reset.
                JMVoIPToolkit.instance().getSipCallManager().switchCamera();
                resetSmallVideoRendererRotation();
            }
        });
        sr_small_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps which stream is shown small and which big, going by the small renderer's
                // tag. If the small view shows local video and remote is open, remote moves to the
                // small view and local to the big one; if it shows remote and local is open, the
                // reverse happens. While a shared screen is open, the big renderer keeps the
                // slides and only the small view changes.
                if (sr_small_video.getTag() != null) {
                    if (!isShareVideoOpen()) {
                        JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(sr_big_video);
                    }
                    if (Objects.equals(LOCAL_VIDEO_TAG, sr_small_video.getTag()) && isRemoteVideoOpen()) {
                        JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(sr_small_video);
                        sr_small_video.clearImage();
                        if (!isShareVideoOpen()) {
                            JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(sr_big_video);
                            sr_big_video.setTag(LOCAL_VIDEO_TAG);
                        }
                        JMVoIPToolkit.instance().getSipCallManager().bindVideoView(mSSRC, sr_small_video);
                        sr_small_video.setTag(REMOTE_VIDEO_TAG);
                        iv_switch_video.setVisibility(View.INVISIBLE);
                    } else if (Objects.equals(REMOTE_VIDEO_TAG, sr_small_video.getTag()) && isLocalVideoOpen()) {
                        JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(sr_small_video);
                        sr_small_video.clearImage();
                        JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(sr_small_video);
                        sr_small_video.setTag(LOCAL_VIDEO_TAG);
                        if (!isShareVideoOpen()) {
                            JMVoIPToolkit.instance().getSipCallManager().bindVideoView(mSSRC, sr_big_video);
                            sr_big_video.setTag(REMOTE_VIDEO_TAG);
                        }
                        iv_switch_video.setVisibility(View.VISIBLE);
                    }

                }
            }

        });
        // The long press is always consumed, so it never also counts as a click on the small
        // video.
        sr_small_video.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onLongClickSurfaceViewRenderer(sr_small_video);
                return true;
            }
        });

        rl_big_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the big area toggle the operation bar, with a second tap ignored while
                // the lock is held.
                if (mRemoteClickLazyLock.isLocked()) {
                    return;
                }
                extendRemoteVideo(!isRemoteExtend);
                mRemoteClickLazyLock.lock(1000);
            }
        });
        sr_big_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoteClickLazyLock.isLocked()) {
                    return;
                }
                extendRemoteVideo(!isRemoteExtend);
                mRemoteClickLazyLock.lock(1000);
            }
        });
        sr_big_video.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // While slides fill the big renderer, a long press is not consumed, so no camera
                // or swap menu opens for it.
                if (!isShareVideoOpen()) {
                    onLongClickSurfaceViewRenderer(sr_big_video);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The order matters. The flag is set first so no hang-up tone plays, the call-out task is
     * detached, the disconnect record is made only while no SIP call exists yet, and then the call
     * is ended and the window closed.
     */
    private void hangupCall() {
        Log.i(TAG, "user click the hangup call button");
        mHangupBySelf = true;
        CallOutTask.detach();
        tryGenDisconnectedEvent();
        JMVoIPToolkit.instance().getSipCallManager().hangupCall();//终止到底
        closeWindow();
    }

    /**
     * Only closes streams whose flag is set. closeLocalVideo clears its own flag, while the remote
     * and share closers leave theirs as they are.
     */
    private void closeVideo() {
        if (isLocalVideoOpen()) {
            closeLocalVideo();
        }
        if (isRemoteVideoOpen()) {
            closeRemoteVideo();
        }
        if (isShareVideoOpen()) {
            closeShareVideo();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {

        mDipEndPx = getResources().getDimensionPixelSize(R.dimen.local_video_margin_end);
        mDipWidthPx = getResources().getDimensionPixelSize(R.dimen.local_video_width);
        mDipHeightPx = getResources().getDimensionPixelSize(R.dimen.local_video_height);

        //获取手机屏幕的宽度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // For a 1080 by 1920 portrait screen, the landscape margin computed below is (1920 − 1080)
        // / 2 = 420 px.
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        //计算出横屏时的margin
        operationBarMargin = (heightPixels - widthPixels) / 2;
        // This is the project's SensorManager, not the platform class; updateTrackingProximity
        // starts and stops its tracking.
        mProximityManager = new SensorManager(getContext());
        //操作布局和通话时间
        clOperationBar = getViewById(getView(), R.id.cl_operation_bar);
        //通话页提示---“网络异常”
        mConnErrorTips = getViewById(getView(), R.id.textConnErrorTips);

        mEnterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.gzb_enter_alpha);
        mExitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.gzb_exit_alpha);

        // The dial feedback is created once and resumed each time the views are built; onDestroy
        // pauses it.
        if (mDialFeedback == null) {
            mDialFeedback = new DialingFeedback(getActivity(), false);
        }
        mDialFeedback.resume();
        /**添加拖动父布局*/
        mDragLayout = getViewById(getView(), R.id.baseLayout);
        //添加切换摄像头按钮
        iv_switch_video = getViewById(getView(), R.id.iv_switch_video);
        //添加通话时长
        mChronometer = getViewById(getView(), R.id.conf_ctrl_chronometer);
        mChronometer.setText(R.string.hang_up);
        //通话状态与对方名字（手机号或者meeting名称）
        mTvCallState = getViewById(getView(), R.id.tvCallState);
        mCallNameText = getViewById(getView(), R.id.callee_name);
        //对方的手机头像
        mAvatarView = getViewById(getView(), R.id.callee_avatar);
        mBreatheViewAvatar = getViewById(getView(), R.id.breatheViewAvatar);
        mBreatheViewAvatar.setBreathing(getResources().getColor(R.color.breathing_lamp_orange), getResources().getColor(R.color.breathing_lamp_orange_end));
        dialpad_layout = getViewById(getView(), R.id.dialpad_layout);
        mAvatarViewLayout = getViewById(getView(), R.id.avatar_view_layout);
        mDtmfDialPad = getViewById(getView(), R.id.dialPad);
        mNumEditText = getViewById(getView(), R.id.num_input2);
        // 主动按钮
        mBtnVideo = getViewById(getView(), R.id.btn_video);//视频聊天
        btn_hang_up = getViewById(getView(), R.id.btn_hang_up);//本地切断
        btn_mute = getViewById(getView(), R.id.btn_mute);//麦克风按钮
        speaker_btn = getViewById(getView(), R.id.speaker_btn);//扬声器按钮
        sr_small_video = getViewById(getView(), R.id.sr_small_video);//小视频
        cl_small_video = getViewById(getView(), R.id.cl_small_video);

        // Returns false so touches on the small renderer still reach its click and long-click
        // listeners.
        sr_small_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // Registers the small video frame with the drag layout so the user can move it around the
        // screen.
        mDragLayout.addCapturedView(R.id.cl_small_video);
        //大视频的父布局，由循环视频布局（RelativeLayout）+大视频(SurfaceViewRenderer) 组成
        rl_big_video = getViewById(getView(), R.id.rl_big_video);
        //大视频
        sr_big_video = getViewById(getView(), R.id.sr_big_video);
        //操作布局llOperation
        mllOperation = getViewById(getView(), R.id.llOperation);

        mTextFps = getViewById(getView(), R.id.textFps);
        // Records the small frame's first position; onDestroy removes this listener.
        mDragLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        mBtnMore = getViewById(getView(), R.id.btn_more);
        // throttleFirst passes the first tap in each one-second window and drops the rest. The
        // accepted tap toggles the more panel according to its current visibility.
        RxView.clicks(mBtnMore)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit o) throws Exception {
                        Log.d(TAG, "imgSwitchCamera click()");

                        // confInfoPopWinBg is looked up further down, which works because taps
                        // only arrive after initViews has returned.
                        if (confInfoPopWinBg.getVisibility() == View.GONE) {
                            showPopWin(true);
                        } else {
                            showPopWin(false);
                        }
                    }
                });

        recyclerConfControl = getViewById(getView(), R.id.recyclerConfControl);
        // A two-column grid whose button list is filled each time the panel opens.
        mMoreGridAdapter = new MoreGridAdapter(null, this);
        mMoreGridAdapter.setAdapterInterface(this);
        recyclerConfControl.setLayoutManager(mMoreGridAdapter.getLayoutManager(getContext(), 2));
        recyclerConfControl.setItemAnimator(null);
        recyclerConfControl.setHasFixedSize(true);
        recyclerConfControl.setAdapter(mMoreGridAdapter);
        confInfoPopWinBg = getViewById(getView(), R.id.confInfoPopWinBg);
        if (getView() != null) {
            // Any finger-up on the root closes the more panel. Returning false lets the touch
            // continue to other handlers.
            getView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showPopWin(false);
                    }
                    return false;
                }
            });
        }
    }


    private void testShowFps() {
        mTextFps.setVisibility(View.VISIBLE);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int s1 = (int) (Math.random() * 100);
                int s2 = (int) (Math.random() * 100);
                int s3 = (int) (Math.random() * 100);
                int s4 = (int) (Math.random() * 100);
                String text = String.format(Locale.US, "%2d, %4d, %.2f%%\n%2d, %4d, %.2f%%", s1, s2, 0.25, s3, s4, 0.25);
                mTextFps.setText(text);
                handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * 拨号盘的显示动画
     */
    private void showDialPad() {
        dialpad_layout.startAnimation(mEnterAnimation);
        mEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dialpad_layout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Expects the hosting activity to be a CallActivity, and hides its floating window before
     * finishing so neither stays up after the call.
     */
    private void closeWindow() {
        if (getActivity() != null) {
            ((CallActivity) getActivity()).hideFloatingWindow();
            getActivity().finish();
        }
    }

    public void startTrackingProximity() {
        if (mProximityManager != null) {
            mProximityManager.startTracking();
        }
    }

    public void stopTrackingProximity() {
        if (mProximityManager != null) {
            mProximityManager.stopTracking();
        }
    }

    /**
     * Tracking runs only while none of the three video flags is set; any open local, remote or
     * shared stream stops it.
     */
    private void updateTrackingProximity() {
        if (!isRemoteVideoOpen()
                && !isShareVideoOpen()
                && !isLocalVideoOpen()) {
            startTrackingProximity();
        } else {
            stopTrackingProximity();
        }
    }


    /**
     * Needs a logged-in connection. The shared stream is shown with ssrc 0, which becomes mSSRC,
     * and the bar then hides after 300 ms.
     */
    private void openShareVideo() {

        if (!JMToolkit.instance().getLoginManager().isConnected()) {
            GzbToastUtils.show(getActivity(), R.string.dial_number_network_error, Toast.LENGTH_SHORT);
            return;
        }
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                showShareVideo(0);
                ratationLandscapeAndHideClOperationBar();
            }
        });
    }

    /**
     * //点击查看对方视频
     */
    private void openRemoteVideo() {
        // Reuses the ssrc stored by the last show call, 0 by default, and hides the bar at once
        // instead of animating it.
        if (!JMToolkit.instance().getLoginManager().isConnected()) {
            GzbToastUtils.show(getActivity(), R.string.dial_number_network_error, Toast.LENGTH_SHORT);
            return;
        }

        showRemoteVideo(mSSRC);
        isRemoteExtend = true;
        clOperationBar.setVisibility(View.GONE);
    }

    /**
     * 判断当前设备是否可以使用美颜
     *
     * @return
     */
    private boolean canBeApplyBeauty() {
        // Beauty filtering is offered only on a fixed list of four device brands, compared without
        // regard to case, and only when the user has beauty enabled in settings.
        boolean isCanBeAppiedBeauty = ("XIAOMI".compareToIgnoreCase(Build.BRAND) == 0)
                || ("REDMI".compareToIgnoreCase(Build.BRAND) == 0)
                || ("HUAWEI".compareToIgnoreCase(Build.BRAND) == 0)
                || ("HONOR".compareToIgnoreCase(Build.BRAND) == 0);
        if (!UserConfigs.isBeautyEnabled(getContext()))
            isCanBeAppiedBeauty = false;

        return isCanBeAppiedBeauty;
    }

    /**
     * 开启本地视频
     * - 打开本地摄像头预览
     */
    public boolean openLocalVideo() {
        // Sets the local flag first, so the helpers below already see it. If remote video is open
        // it may be bound to the small renderer, so it is unbound before the camera is sent there.
        // The method returns true on every path.
        onLocalVideoOpen();
        Log.i(TAG, "openLocalVideo");
        mBtnVideo.setStatus(1 << 2);
        setSmallVideoVisible(true);
        JMVoIPToolkit.instance().getSipCallManager().setCanReInvite(true);
        if (isRemoteVideoOpen()) {
            JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(sr_small_video);
        }
        JMVoIPToolkit.instance().getSipCallManager().sendLocalVideo(sr_small_video, canBeApplyBeauty());
        sr_small_video.setTag(LOCAL_VIDEO_TAG);
        iv_switch_video.setVisibility(View.VISIBLE);
        resetSmallVideoRendererRotation();
        sr_small_video.setClickable(true);
        clOperationBar.setBackgroundColor(getResources().getColor(R.color.operation_background));
        return true;
    }


    /**
     * 关闭共享视频
     * 隐藏共享视频窗口
     */
    public void closeShareVideo() {
        // Stops the slides on the big renderer first; the branches below then decide what the big
        // renderer shows next.
        JMVoIPToolkit.instance().getSipCallManager().showRemoteSlides(mSSRC, false, sr_big_video);
        if (isRemoteVideoOpen()) {//有对方视频的情况,关闭共享屏幕，分为两种情况：没有打开本地视频与打开本地视频
            if (Objects.equals(LOCAL_VIDEO_TAG, sr_small_video.getTag())) {//小窗口为本地视频的情况
                JMVoIPToolkit.instance().getSipCallManager().bindVideoView(mSSRC, sr_big_video);
            } else if (isLocalVideoOpen()) {//打开本地视频但小窗口不是本地视频的情况
                JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(sr_small_video);
                JMVoIPToolkit.instance().getSipCallManager().bindVideoView(mSSRC, sr_big_video);
                JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(sr_small_video);
                sr_small_video.setTag(LOCAL_VIDEO_TAG);
                iv_switch_video.setVisibility(View.VISIBLE);
            } else {
                setSmallVideoVisible(false);
                JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(sr_small_video);
                JMVoIPToolkit.instance().getSipCallManager().bindVideoView(mSSRC, sr_big_video);
            }
        } else {//没有对方视频，只有对方的共享视频，关闭共享视频只需将大视频窗口拿掉就行
            rl_big_video.setVisibility(View.GONE);
            sr_big_video.setKeepScreenOn(false);
            sr_big_video.setVisibility(View.GONE);

        }
        // The statistics line stays while the local camera is still sending.
        if (!isLocalVideoOpen()) {
            stopFps();
        }
        updateTrackingProximity();
        // extendRemoteVideo(false) brings the operation bar back with its slide-in animation.
        extendRemoteVideo(false);
    }

    /**
     * 关闭对方视频，针对以下场景：
     * 1.自有共享屏幕，查看对方视频，现在只想关闭对方视频；
     * 2.存在本地视频，查看对方视频，现在只想关闭对方视频；
     * 3.只有查看对方视频，关闭对方视频；
     */
    public void closeRemoteVideo() {

        if (isShareVideoOpen()) {//存在共享屏幕
            if (isLocalVideoOpen()) {//本地视频也存在的情况下,关闭对方视频，要区分初始两路视频（本地与远程）哪里放哪个
                if (Objects.equals(REMOTE_VIDEO_TAG, sr_small_video.getTag())) {//小视频为对方视频
                    JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(mSSRC, false, sr_small_video);
                    sr_small_video.clearImage();
                    JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(sr_small_video);
                    sr_small_video.setTag(LOCAL_VIDEO_TAG);
                    iv_switch_video.setVisibility(View.VISIBLE);
                } else {
                    // In this branch the small view holds local video, so remote video is stopped
                    // without passing a view and the small view is left alone.
                    JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(mSSRC, false, null);
                }
            } else {//本地视频没有打开
                setSmallVideoVisible(false);
                JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(mSSRC, false, sr_small_video);
            }
        } else {
            if (Objects.equals(REMOTE_VIDEO_TAG, sr_small_video.getTag())) {//小视频为对方视频
                // Local video had been moved to the big renderer by a swap. It is unbound there,
                // and the big layer hidden, before local video goes back into the small view.
                JMVoIPToolkit.instance().getSipCallManager().unbindLocalVideoView();
                //清屏
                sr_big_video.clearImage();
                //将整个视频浮层隐藏
                rl_big_video.setVisibility(View.GONE);

                setSmallVideoVisible(true);
                JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(mSSRC, false, sr_small_video);
                sr_small_video.clearImage();
                JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(sr_small_video);
                sr_small_video.setTag(LOCAL_VIDEO_TAG);
                iv_switch_video.setVisibility(View.VISIBLE);
            } else {//大视频为对方视频，十分简单，直接就关闭就行，不会相互影响
                //清屏
                sr_big_video.clearImage();
                //将整个视频浮层隐藏
                rl_big_video.setVisibility(View.GONE);

                sr_big_video.setKeepScreenOn(false);

                JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(mSSRC, false, sr_big_video);
            }
        }
        //不存在本地视频的情况下，关闭视频不显示
        if (!isLocalVideoOpen()) {
            stopFps();
        }
        updateTrackingProximity();
        extendRemoteVideo(false);
    }

    /**
     * 关闭本地摄像头，针对以下场景：
     * 1.查看对方视频，打开本地视频但未共享屏幕，现在只想关闭本地视频；
     * 2.查看对方视频，打开本地视频且共享屏幕，现在只想关闭本地视频；
     * 3.没有查看对方视频，只是打开本地视频，现在只想关闭本地视频；
     */
    public void closeLocalVideo() {
        // Clears the local flag before the checks below, so every is*Open call in them sees local
        // video as closed.
        onLocalVideoClose();
        Log.i(TAG, "closeLocalVideo");
        mBtnVideo.setStatus(1 << 0);
        if (!isShareVideoOpen() || !isRemoteVideoOpen()) {//共享屏幕时，小视频为对方视频，所以，如果只是关闭本地摄像头，只需要看远程视频状态就可以
            setSmallVideoVisible(false);
        }

        // Leaves preview mode before stopping the camera, so the next tap on the video button
        // takes the permission path again.
        JMVoIPToolkit.instance().getSipCallManager().setPreviewMode(false);
        JMVoIPToolkit.instance().getSipCallManager().stopLocalVideo();
        // With slides on the big renderer and remote video open, the small view that held local
        // video now takes remote video, and the switch-camera icon is hidden.
        if (isShareVideoOpen() && isRemoteVideoOpen() && Objects.equals(LOCAL_VIDEO_TAG, sr_small_video.getTag())) {
            setSmallVideoVisible(true);
            JMVoIPToolkit.instance().getSipCallManager().bindVideoView(mSSRC, sr_small_video);
            sr_small_video.setTag(REMOTE_VIDEO_TAG);
            iv_switch_video.setVisibility(View.INVISIBLE);
        }
        // Without slides, if a swap had put remote video in the small view, remote returns to the
        // big renderer and the small frame hides.
        if (!isShareVideoOpen() && Objects.equals(REMOTE_VIDEO_TAG, sr_small_video.getTag())) {
            setSmallVideoVisible(false);
            JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(mSSRC, true, sr_big_video);
        }
        // Once no stream remains, the bar loses the background it gets while video is present.
        if (!isRemoteVideoOpen() && !isShareVideoOpen()) {
            clOperationBar.setBackground(null);
        }
    }

    /**
     * Lays the big renderer out centred, shows it, keeps the screen on and draws the slides into
     * it, overwriting mSSRC with the given ssrc. If remote video is also open, it moves into the
     * small renderer, and local video is unbound there first. The switch-camera icon ends up
     * hidden because the small view no longer shows the camera.
     */
    public void showShareVideo(int ssrc) {
        sr_big_video.setLayoutParams(getRemoteWindowParams());
        //显示循环视频大布局
        rl_big_video.setVisibility(View.VISIBLE);
        //显示视频主体
        sr_big_video.setVisibility(View.VISIBLE);
        //设置屏幕保持点亮
        sr_big_video.setKeepScreenOn(true);
        //通话时间控件提至最前
        mChronometer.bringToFront();

        sr_big_video.setZOrderOnTop(false);
        sr_big_video.setZOrderMediaOverlay(false);
        sr_small_video.setZOrderOnTop(false);
        sr_small_video.setZOrderMediaOverlay(true);

        Log.i(TAG, "showRemoteVideo, ssrc: " + ssrc);
        mSSRC = ssrc;
        JMVoIPToolkit.instance().getSipCallManager().showRemoteSlides(ssrc, true, sr_big_video);
        resetbigVideoRendererRotation();
        startFps();
        updateTrackingProximity();
        if (isRemoteVideoOpen()) {
            setSmallVideoVisible(true);
            if (isLocalVideoOpen()) {
                JMVoIPToolkit.instance().getSipCallManager().unbindLocalVideoView();
            }
            JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(mSSRC, true, sr_small_video);
            sr_small_video.setTag(REMOTE_VIDEO_TAG);
            iv_switch_video.setVisibility(View.VISIBLE);
            resetSmallVideoRendererRotation();
            sr_small_video.setClickable(true);
            iv_switch_video.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示对方视频
     *
     * @param ssrc 视频标识
     */
    public void showRemoteVideo(int ssrc) {
        // With slides open, the big renderer is taken, so remote video goes small and local video
        // is unbound. Otherwise remote video goes big and, if the camera is on, local video is
        // rebound small. Both paths store ssrc in mSSRC, which the close and swap code uses later.
        sr_big_video.setLayoutParams(getRemoteWindowParams());
        //显示循环视频大布局
        rl_big_video.setVisibility(View.VISIBLE);
        //显示视频主体
        sr_big_video.setVisibility(View.VISIBLE);
        //设置屏幕保持点亮
        sr_big_video.setKeepScreenOn(true);
        //通话时间控件提至最前
        mChronometer.bringToFront();

        sr_big_video.setZOrderOnTop(false);
        sr_big_video.setZOrderMediaOverlay(false);
        sr_small_video.setZOrderOnTop(false);
        sr_small_video.setZOrderMediaOverlay(true);

        Log.i(TAG, "showRemoteVideo, ssrc: " + ssrc);
        mSSRC = ssrc;
        //分共享屏幕打开与关闭两种情况
        if (isShareVideoOpen()) {//共享屏幕时
            setSmallVideoVisible(true);
            if (isLocalVideoOpen()) {
                JMVoIPToolkit.instance().getSipCallManager().unbindLocalVideoView();
            }
            JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(mSSRC, true, sr_small_video);
            iv_switch_video.setVisibility(View.INVISIBLE);
            sr_small_video.setTag(REMOTE_VIDEO_TAG);
        } else {//共享屏幕已经关闭时
            if (isLocalVideoOpen()) {//为我打开本地视频
                setSmallVideoVisible(true);
                sr_small_video.clearImage();
                JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(sr_small_video);
                sr_small_video.setTag(LOCAL_VIDEO_TAG);
                iv_switch_video.setVisibility(View.VISIBLE);
            }
            JMVoIPToolkit.instance().getSipCallManager().showRemoteVideo(ssrc, true, sr_big_video);
        }
        resetSmallVideoRendererRotation();
        sr_small_video.setClickable(true);
        resetbigVideoRendererRotation();
        startFps();
        updateTrackingProximity();
    }

    /**
     * 设置小窗口视频是否可见
     */
    private void setSmallVideoVisible(boolean visibility) {
        // Showing restacks the small surface as a media overlay above the big one and starts
        // statistics. Hiding stops statistics unless both remote and shared video are open, then
        // slides the frame back to its first recorded spot. In landscape x and y are swapped, so a
        // portrait start of left 700, top 100 becomes x 100, y 700.
        if (visibility) {
            cl_small_video.setVisibility(View.VISIBLE);

            sr_small_video.setZOrderOnTop(false);
            sr_small_video.setZOrderMediaOverlay(true);

            mllOperation.bringToFront();
            startFps();
        } else {
            cl_small_video.setVisibility(View.GONE);
            if (!isRemoteVideoOpen() || !isShareVideoOpen()) {
                stopFps();
            }
            if (left != 0 && top != 0) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mDragLayout.getDragHelper().smoothSlideViewTo(cl_small_video, left, top);

                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mDragLayout.getDragHelper().smoothSlideViewTo(cl_small_video, top, left);
                }
            }
        }
        updateTrackingProximity();
    }

    protected void initOrientation() {
        if (mOrientationEventListener == null) {
            // Created with the sensor's normal delay; the callback below only reacts when the
            // device moves into a different orientation bin.
            mOrientationEventListener = new OrientationEventListener(getContext(), android.hardware.SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        return;  //手机平放时，检测不到有效的角度
                    }
                    //只检测是否有四个角度的改变
                    int currentDevieOrientation = mDeviceOrientation;
                    // Sensor angles fall into four bins with gaps between them: 345–24 gives 0,
                    // 65–114 gives 3, 155–204 gives 2 and 222–284 gives 1. Angles in a gap keep
                    // the previous bin, so 90 gives 3 while 40 keeps whatever bin was last.
                    if (orientation >= 345 || orientation < 25) { //0度
                        currentDevieOrientation = 0;
                    } else if (orientation < 115 && orientation >= 65) { //90度
                        currentDevieOrientation = 3;
                    } else if (orientation < 205 && orientation >= 155) { //180度
                        currentDevieOrientation = 2;
                    } else if (orientation < 285 && orientation >= 222) { //270度
                        currentDevieOrientation = 1;
                    }
                    // Only a change of bin acts: it requests FULL_SENSOR so the activity can
                    // follow the device, and any resulting rotation reaches
                    // onConfigurationChanged.
                    if (currentDevieOrientation != mDeviceOrientation) {
                        mDeviceOrientation = currentDevieOrientation;
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    }
                }
            };
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In portrait, the small frame uses its normal width and height; in landscape the two are
        // swapped. The operation row gets side margins of operationBarMargin only in landscape,
        // and the more panel's end margin follows the row.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = cl_small_video.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.local_video_height);
            params.width = getResources().getDimensionPixelSize(R.dimen.local_video_width);
            cl_small_video.setLayoutParams(params);
            ((RelativeLayout.LayoutParams) mllOperation.getLayoutParams()).setMarginStart(0);
            ((RelativeLayout.LayoutParams) mllOperation.getLayoutParams()).setMarginEnd(0);
            // Passing the old top as x and the old left as y mirrors the frame's position into the
            // rotated layout; a frame at left 700, top 100 slides to x 100, y 700.
            mDragLayout.getDragHelper().smoothSlideViewTo(cl_small_video, cl_small_video.getTop(), cl_small_video.getLeft());

            fixMorePopWinLocation(0);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = cl_small_video.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.local_video_width);
            params.width = getResources().getDimensionPixelSize(R.dimen.local_video_height);
            cl_small_video.setLayoutParams(params);
            ((RelativeLayout.LayoutParams) mllOperation.getLayoutParams()).setMarginStart(operationBarMargin);
            ((RelativeLayout.LayoutParams) mllOperation.getLayoutParams()).setMarginEnd(operationBarMargin);
            mDragLayout.getDragHelper().smoothSlideViewTo(cl_small_video, cl_small_video.getTop(), cl_small_video.getLeft());
            fixMorePopWinLocation(operationBarMargin);
        }
        // When the big video is showing and the device sits in a landscape bin (1 or 3), the bar
        // hides after 300 ms unless it is already hidden.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //没有视频流的切换，就直接返回
            resetSmallVideoRendererRotation();
            resetbigVideoRendererRotation();
            if (rl_big_video.getVisibility() != View.VISIBLE) {
                return;
            }
            if (mDeviceOrientation == 1 || mDeviceOrientation == 3) {
                runOnMainThreadSafety(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRemoteExtend) {
                            isRemoteExtend = true;
                            clOperationBar.setVisibility(View.GONE);
                        }
                    }
                }, 300);
            }
        }
    }

    public void resetSmallVideoRendererRotation() {
        sr_small_video.setAdjustLayout(false);
    }

    public void resetbigVideoRendererRotation() {
        if (rl_big_video.getVisibility() != View.VISIBLE) {
            return;
        }
    }

    /**
     * Reattaches the camera that is already running to the small renderer without restarting it;
     * used when the screen is rebuilt for an ongoing call.
     */
    public void replayLocalVideoPreView() {
        Log.i(TAG, "replayLocalVideoPreView");
        setSmallVideoVisible(true);
        JMVoIPToolkit.instance().getSipCallManager().replayLocalVideo(sr_small_video);
        sr_small_video.setTag(LOCAL_VIDEO_TAG);
        iv_switch_video.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    /**
     * true slides the operation bar down by its own height over 300 ms and hides it at the end;
     * false makes it visible, slides it back up and fades it in. The big renderer ignores clicks
     * while either animation runs, and isRemoteExtend changes only when an animation ends.
     */
    public void extendRemoteVideo(boolean isExtend) {
        if (isExtend) {
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(clOperationBar, "translationY", 0f, clOperationBar.getHeight());
            ValueAnimator fadeInOut = ValueAnimator.ofFloat(1.0f, 0.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(moveIn).with(fadeInOut);
            animSet.setDuration(300);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    sr_big_video.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isRemoteExtend = true;
                    runOnMainThreadSafety(new Runnable() {
                        @Override
                        public void run() {
                            getResources().getDrawable(R.drawable.ic_icon_minimize);
                            sr_big_video.setClickable(true);
                            clOperationBar.setVisibility(View.GONE);
                        }
                    });

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animSet.start();
        } else {
            clOperationBar.setVisibility(View.VISIBLE);
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(clOperationBar, "translationY", clOperationBar.getHeight(), 0);
            ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(clOperationBar, "alpha", 0.0f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(moveIn).with(fadeInOut);
            animSet.setDuration(300);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    runOnMainThreadSafety(new Runnable() {
                        @Override
                        public void run() {
                            sr_big_video.setClickable(false);
                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isRemoteExtend = false;
                    runOnMainThreadSafety(new Runnable() {
                        @Override
                        public void run() {
                            getResources().getDrawable(R.drawable.ic_icon_maximize);
                            sr_big_video.setClickable(true);
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animSet.start();
        }
    }

    /**
     * Only the disabled case acts: a toast is shown and the remote renderers are torn down,
     * leaving mVideoFlags as it is.
     */
    public void onRemoteVideoStatus(int callId, boolean enabled, SurfaceViewRenderer sr_view) {
        Log.i(TAG, "onRemoteVideoStatus, enabled: " + enabled);
        if (!enabled) {
            GzbToastUtils.show(getActivity(), R.string.dial_number_str_remote_video_close, Toast.LENGTH_SHORT);
            closeRemoteVideo();
        }
    }

    @Override
    public void onRemoteVideoStart() {
        // Marks remote video open and shows it one second later. The bar takes the operation
        // background colour used whenever video is present.
        onRemoteVideoOpen();
        autoShowRemoteVideo();
        clOperationBar.setBackgroundColor(getResources().getColor(R.color.operation_background));
    }

    @Override
    public void onRemoteVideoStop() {
        // Clears the flag before closing, so the later checks treat remote video as gone. The bar
        // background is dropped once no stream remains.
        onRemoteVideoClose();
        closeRemoteVideo();
        if (!isShareVideoOpen() && !isLocalVideoOpen()) {
            clOperationBar.setBackground(null);
        }
    }

    @Override
    public void onRemoteSlidesStart() {
        // Sets the share flag first so that closeRemoteVideo and showShareVideo, run later on the
        // main thread, take their shared-screen branches. Any open remote video is closed before
        // the slides are shown.
        onShareVideoOpen();
        updateSlidesVideoInfo(true);
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (isRemoteVideoOpen()) {
                    closeRemoteVideo();
                }
                openShareVideo();
            }
        });
        clOperationBar.setBackgroundColor(getResources().getColor(R.color.operation_background));
    }

    @Override
    public void onRemoteSlidesStop() {
        onShareVideoClose();
        updateSlidesVideoInfo(false);
        closeShareVideo();
        if (!isRemoteVideoOpen() && !isLocalVideoOpen()) {
            clOperationBar.setBackground(null);
        }
    }

    @Override
    public void onVideoSendFailed(int callId, int errorCode) {
        Log.d(TAG, "VIDEO_SEND_ERROR! call id:" + callId + ", error code:" + errorCode);
        if (errorCode == -1) {//服务器不支持视频功能
            GzbToastUtils.show(getActivity(), R.string.dial_number_nosupport_video, Toast.LENGTH_SHORT);
        } else if (errorCode == -2) {//当前账号未授权视频功能
            GzbToastUtils.show(getActivity(), R.string.call_nolicense_video, Toast.LENGTH_SHORT);
        }
        if (isLocalVideoOpen()) {
            closeLocalVideo();
        }
        updateTrackingProximity();
    }

    @Override
    public void onOpenCameraFailed(String errorDescription) {
        GzbToastUtils.show(getActivity(), R.string.permission_camera_dialog_content, Toast.LENGTH_SHORT);
        setSmallVideoVisible(false);
        cl_small_video.setClickable(false);
    }

    @Override
    public String getClassName() {
        return "InCallFragment";
    }

    /**
     * The remote renderer wraps its content and is centred in its parent, so the video keeps its
     * own size inside the big area.
     */
    private RelativeLayout.LayoutParams getRemoteWindowParams() {
        RelativeLayout.LayoutParams remoteVideoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remoteVideoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return remoteVideoParams;
    }

    /**
     * Runs only when the video-parameter setting is on. Everything pending on the shared handler
     * is cleared first, so repeated calls leave a single timer loop, whose first tick comes after
     * 1 s.
     */
    private void startFps() {
        if (UserConfigs.getVideoParam(getActivity())) {

            if (mTextFps != null) {
                mTextFps.setVisibility(View.VISIBLE);
            }
            mFpsHandler.removeCallbacksAndMessages(null);
            mFpsHandler.removeCallbacks(timerRunnable);
            mFpsHandler.postDelayed(timerRunnable, 1000);
        }
    }

    /**
     * Hides the text and drops all pending ticks, whether or not the setting is on.
     */
    private void stopFps() {
        if (mTextFps != null) {
            mTextFps.setVisibility(View.GONE);
        }
        mFpsHandler.removeCallbacksAndMessages(null);
    }

    // 开始或停止录制
    public void recordScreenOperation(boolean isStartRecord) {
        Log.i(TAG, "startRecord");

        if (isStartRecord) {
            startRecordScreen();
        } else {
            stopRecordScreen();
        }
    }


    /**
     * Recording needs a MediaProjection. Without one, this launches the system consent screen on
     * Lollipop and later, and does nothing on older versions. onActivityResult builds the
     * projection and calls back in here, and that second pass hands it to the presenter.
     */
    public void startRecordScreen() {
        if (mMediaProjection == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), RECORD_REQUEST_CODE);
            }
        } else {
            mPresenter.startRecordScreen(mMediaProjection);
        }
    }

    /**
     * Stops recording through the presenter and drops the projection, so the next start asks for
     * consent again.
     */
    public void stopRecordScreen() {
        Log.i(TAG, "stopRecord");
        mPresenter.stopRecord();
        mMediaProjection = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted result for RECORD_REQUEST_CODE with data starts recording; a cancelled
        // consent leaves the projection null and nothing is recorded. The more panel's record
        // button is refreshed afterwards.
        if (requestCode == RECORD_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (mMediaProjection == null) {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                mMediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            }
            startRecordScreen();
            mMoreGridAdapter.setRecordViewStatus();
        }
    }

    //信号探测，每秒一次
    private void sipStateProbe() {
        // Counts seconds without new audio. The first sample only seeds lastMediaPktsStatistics, a
        // sample with rxLastSeq 0 is never counted, an unchanged sequence number adds one, and a
        // changed one resets the count, the tip and the tone. Sequence numbers 120, 120, 120 on
        // three ticks give a count of 2.
        Log.d(TAG, "sipStateProbe()");
        NativeSipPhone.MediaPktsStatistics mediaPktsStatistics = NativeSipPhone.getAudioPktsStatistics();
        Log.d(TAG, "mediaPktsStatistics.rxLastSeq:" + mediaPktsStatistics.rxLastSeq);
        if (lastMediaPktsStatistics != null && mediaPktsStatistics.rxLastSeq != 0) {
            if (lastMediaPktsStatistics.rxLastSeq == mediaPktsStatistics.rxLastSeq) {//判断最后一次的同步序列号
                errorMediaPktTimes++;
            } else {
                resetConnectErrorState();
            }
        }
        lastMediaPktsStatistics = mediaPktsStatistics;
    }

    /**
     * Clears the stale count and the tip, and stops the probe tone whatever type it was started
     * for.
     */
    private void resetConnectErrorState() {
        Log.d(TAG, "resetConnectErrorState()");
        errorMediaPktTimes = 0;
        dismissConnErrorTips();
        if (mSipStateProbePlayer != null) {
            stopConnErrorMp3();
        }
    }

    //启动网络状态监测
    private void startOppositeMonitor() {
        // Clears the shared handler and posts the monitor to run after 1 s. The runnable reposts
        // itself, so the loop lasts until stoptOppositeMonitor.
        mMediaPktsHandler.removeCallbacksAndMessages(null);
        mMediaPktsHandler.removeCallbacks(mediaPktsRunnable);
        mMediaPktsHandler.postDelayed(mediaPktsRunnable, 1000);
    }

    /**
     * Stops the tone for each error type, then empties the shared handler so no further ticks run.
     */
    private void stoptOppositeMonitor() {
        stopConnErrorMp3(CONNERROR_TYPE_OPPOSITE);
        stopConnErrorMp3(CONNERROR_TYPE_LOCAL);
        mMediaPktsHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The local text is always written. The opposite text is written and tagged only when the tag
     * does not already say local. The tip becomes visible in both cases, and dismissConnErrorTips
     * clears the tag again.
     */
    private void showConnErrorTips(String connErrorType) {
        Log.d(TAG, "showConnErrorTips()");
        if (mConnErrorTips == null) {
            return;
        }
        if (connErrorType == CONNERROR_TYPE_LOCAL) {
            Log.d(TAG, "showConnErrorTips() CONNERROR_TYPE_LOCAL");
            mConnErrorTips.setText(R.string.dial_number_network_error);
        } else if (connErrorType == CONNERROR_TYPE_OPPOSITE) {
            Log.d(TAG, "showConnErrorTips() CONNERROR_TYPE_OPPOSITE");
            if (!CONNERROR_TYPE_LOCAL.equals(mConnErrorTips.getTag())) {
                mConnErrorTips.setText(R.string.dial_number_other_network_error);
                mConnErrorTips.setTag(connErrorType);
            }
        }
        mConnErrorTips.setVisibility(View.VISIBLE);
    }

    private void dismissConnErrorTips() {
        Log.d(TAG, "dismissConnErrorTips()");
        if (mConnErrorTips == null) {
            return;
        }
        mConnErrorTips.setVisibility(View.GONE);
        mConnErrorTips.setTag(null);
    }

    /**
     * Plays at most one probe tone at a time: while the probe player is playing, new requests
     * return at once. A new player is created for the given type and tagged with it, so
     * stopConnErrorMp3 with that type can later stop just this one.
     */
    private void playConnErrorMp3(String connErrorType) {//播放声音
        Log.d(TAG, "playConnErrorMp3()");
        if (getActivity() != null) {
            if (mSipStateProbePlayer != null && mSipStateProbePlayer.isPlaying()) {
                Log.d(TAG, "playConnErrorMp3() -> mFilePlayer.isPlaying()");
                return;
            }
            LanguageUtils.getSuitableLocale(getContext());//拿到语言环境
            if (connErrorType == CONNERROR_TYPE_LOCAL) {
                Log.d(TAG, "playConnErrorMp3() -> CONNERROR_TYPE_LOCAL");
                mSipStateProbePlayer = new AudioFilePlayer(getActivity(), "du.wav");
            } else if (connErrorType == CONNERROR_TYPE_OPPOSITE) {
                Log.d(TAG, "playConnErrorMp3() ->  CONNERROR_TYPE_OPPOSITE");
                mSipStateProbePlayer = new AudioFilePlayer(getActivity(), "du.wav");
            }
            Log.e(TAG, "playConnErrorMp3() -> mSipStateProbePlayer.getTag():" + mSipStateProbePlayer.getTag());
            mSipStateProbePlayer.setTag(connErrorType);
            Log.e(TAG, "playConnErrorMp3() -> mSipStateProbePlayer" + mSipStateProbePlayer);
            Log.e(TAG, "playConnErrorMp3() -> mSipStateProbePlayer.getTag():" + mSipStateProbePlayer.getTag());
            mSipStateProbePlayer.play();
        }
    }

    /**
     * Stops and drops the player only when its tag matches the given type; a mismatch, or no
     * player at all, is only logged.
     */
    private void stopConnErrorMp3(String connErrorType) {
        Log.d(TAG, "stopConnErrorMp3()");
        Log.d(TAG, "stopConnErrorMp3() -> errorType:" + connErrorType);
        if (mSipStateProbePlayer != null) {
            Log.e(TAG, "stopConnErrorMp3() -> mSipStateProbePlayer" + mSipStateProbePlayer);
            Log.e(TAG, "stopConnErrorMp3() -> mSipStateProbePlayer.getTag():" + mSipStateProbePlayer.getTag());
            if (connErrorType.equals(mSipStateProbePlayer.getTag())) {
                mSipStateProbePlayer.stop();
                mSipStateProbePlayer.setTag(null);
                mSipStateProbePlayer = null;
            } else {
                Log.e(TAG, "stopConnErrorMp3() -> ! errorType.equals(mFilePlayer.getTag())");
            }
        } else {
            Log.e(TAG, "stopConnErrorMp3() -> mFilePlayer is null");
        }
    }

    /**
     * Stops whichever probe tone is playing, regardless of its type.
     */
    private void stopConnErrorMp3() {//销毁声音播放器
        Log.d(TAG, "stopConnErrorMp3()");
        if (mSipStateProbePlayer != null) {
            Log.e(TAG, "stopConnErrorMp3() -> mFilePlayer.getTag():" + mSipStateProbePlayer.getTag());
            mSipStateProbePlayer.stop();
            mSipStateProbePlayer.setTag(null);
            mSipStateProbePlayer = null;
        } else {
            Log.e(TAG, "stopConnErrorMp3() -> mFilePlayer is null");
        }
    }

    /**
     * Starts the hang-up tone 500 ms later through GzbAlertUtil, on a handler for the calling
     * thread's looper; the context is read only when the delay has passed.
     */
    private void playCallDisconnectedTone() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        GzbAlertUtil.getInstance().startRingTone(getContext(), false, "hangupRing.wav", null);
                    }
                }, 500);
    }

    /**
     * 是否启动自身信号检测
     *
     * @return
     */
    private boolean isEnableNetworkProbe() {
        // Opposite-side alerts are raised only when probing is enabled in user settings and the
        // dialled number contains a letter by this pattern; mCallNumber must be set. Local network
        // errors are reported without this check.
        String regex = ".*[a-zA-z].*";
        boolean isContainsLetter = mCallNumber.getCallNumber().matches(regex);
        Log.d(TAG, "isEnableNetworkProbe() -> isContainsLetter" + isContainsLetter);
        Log.d(TAG, "isEnableNetworkProbe() -> UserConfigs.isEnableSipProbe(getContext())" + UserConfigs.isEnableSipProbe(getContext()));
        return UserConfigs.isEnableSipProbe(getContext()) && isContainsLetter;
    }

    //显示或隐藏more视窗
    private void showPopWin(boolean show) {
        // Before showing, the button list is rebuilt and the panel's end is aligned with the end
        // of the operation row: with the bar 1080 px wide and the row's right edge at 900, the
        // panel gets an end margin of 180.
        if (show) {
            mMoreGridAdapter.setIdsList(createConfControlIdList());
            mBtnMore.setStatus(1 << 2);
            Rect rect = new Rect();
            mllOperation.getHitRect(rect);
            int rightMargin = clOperationBar.getMeasuredWidth() - rect.right;
            fixMorePopWinLocation(rightMargin);
            confInfoPopWinBg.setVisibility(View.VISIBLE);
        } else {
            mBtnMore.setStatus(1 << 0);
            confInfoPopWinBg.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the panel to sit in a RelativeLayout; only its end margin changes, and the next
     * layout pass applies it.
     */
    private void fixMorePopWinLocation(int rightMargin) {
        ((RelativeLayout.LayoutParams) confInfoPopWinBg.getLayoutParams()).setMarginEnd(rightMargin);
    }

    /**
     * 创建pop窗口布局
     *
     * @return
     */
    private List<Integer> createConfControlIdList() {
        List<Integer> integerList = new ArrayList<>();
        integerList.add(R.id.btnRecord);
        // Recording is always listed; the remote TV button is added only when the presenter
        // reports the gbox feature enabled.
        if (mPresenter.getGboxEnabled()) {
            integerList.add(R.id.btnRemoteTv);
        }
        return integerList;
    }

    @Override
    public void onClickConfControlBtn(@IdRes int id) {
        // The panel closes first for every button id, including ids this switch ignores.
        showPopWin(false);
        switch (id) {
            case R.id.btnRecord://通话录制，先判断是否已经开启呼叫
                Log.d(TAG, "mBtnMultipathRecord click()");
                SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
                // Recording needs a confirmed call that has a recorder; otherwise a toast or a log
                // line ends the tap.
                if (call == null || call.getCallState() != CallState.CONFIRMED) {
                    GzbToastUtils.show(getActivity(), getString(R.string.unactive_record_unable), Toast.LENGTH_SHORT);
                    return;
                }
                if (call.getRecorder() == null) {
                    Log.e(TAG, "AVRecorder is null");
                    return;
                }

                if (mRecordLazyLock.isLocked()) {
                    return;
                }

                mRecordLazyLock.lock(1000);

                boolean isStartRecord;

                // A recorder that is recording gets stopped and an idle one gets started. Any
                // other recorder state leaves the tap ignored, though the lock has already been
                // taken.
                if (call.getRecorder().isRecording()) {
                    isStartRecord = false;
                } else if (call.getRecorder().isIdle()) {
                    isStartRecord = true;
                } else {
                    return;
                }

                recordScreenOperation(isStartRecord);
                mMoreGridAdapter.setRecordViewStatus();
                break;
            case R.id.btnRemoteTv:
                // The TV screen-code page needs a live call and receives the remote party's
                // number.
                if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
                    break;
                }
                TVScreenCodeActivity.startActivity(getContext(), false, mCallNumber.getCallNumber());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a bottom menu only while the camera is sending. It offers a switch-camera item when
     * the pressed view shows local video, and a swap item while the big video is visible. A cancel
     * item is appended, and the menu shown, only if at least one of those was added.
     */
    private void onLongClickSurfaceViewRenderer(View v) {
        if (JMVoIPToolkit.instance().getSipCallManager() == null) {
            return;
        }
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();
        if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
            if (Objects.equals(LOCAL_VIDEO_TAG, v.getTag())) {
                ConfMenuUtils.addSwitchCamera(menuItemList, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        JMVoIPToolkit.instance().getSipCallManager().switchCamera();
                    }
                });
            }
            if (rl_big_video.getVisibility() == View.VISIBLE) {
                ConfMenuUtils.addSwitchSurfaceViewRenderer(menuItemList, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // The swap follows the same rules as a tap on the small video: the small
                        // renderer's tag decides the direction, and slides keep the big renderer.
                        if (sr_small_video.getTag() != null) {
                            if (!isShareVideoOpen()) {
                                JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(sr_big_video);
                            }
                            if (Objects.equals(LOCAL_VIDEO_TAG, sr_small_video.getTag()) && isRemoteVideoOpen()) {
                                JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(sr_small_video);
                                sr_small_video.clearImage();
                                if (!isShareVideoOpen()) {
                                    JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(sr_big_video);
                                    sr_big_video.setTag(LOCAL_VIDEO_TAG);
                                }
                                JMVoIPToolkit.instance().getSipCallManager().bindVideoView(mSSRC, sr_small_video);
                                sr_small_video.setTag(REMOTE_VIDEO_TAG);
                                iv_switch_video.setVisibility(View.INVISIBLE);
                            } else if (Objects.equals(REMOTE_VIDEO_TAG, sr_small_video.getTag()) && isLocalVideoOpen()) {
                                JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(sr_small_video);
                                sr_small_video.clearImage();
                                JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(sr_small_video);
                                sr_small_video.setTag(LOCAL_VIDEO_TAG);
                                if (!isShareVideoOpen()) {
                                    JMVoIPToolkit.instance().getSipCallManager().bindVideoView(mSSRC, sr_big_video);
                                    sr_big_video.setTag(REMOTE_VIDEO_TAG);
                                }
                                iv_switch_video.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
        if (menuItemList.size() > 0) {
            ConfMenuUtils.addCancelMenuItem(menuItemList);
            ConfMenuUtils.showMenu(getContext(), menuItemList, true);
        }
    }

    /**
     * Tags on the two renderers record which stream each one shows; the swap, close and long-press
     * code branches on them.
     */
    private static final String REMOTE_VIDEO_TAG = "REMOTE_VIDEO_TAG";
    private static final String LOCAL_VIDEO_TAG = "LOCAL_VIDEO_TAG";
    /**
     * Identifier of the remote stream shown last. It stays 0 until showRemoteVideo or
     * showShareVideo stores one, and it is passed to every bind, show and unbind of remote video.
     */
    private int mSSRC = 0;

    /**
     * Each tick writes receive statistics on the first line and send statistics on the second, as
     * fps, bitrate and lost-frame percent; 15 fps, 512 and 1.5 render as 15, 0512, 1.50%. The
     * runnable reposts itself every second until stopFps clears the handler.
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
            String text = String.format(Locale.US, "%02d, %04d, %.2f%%\n%02d, %04d, %.2f%%", recvStats.fps, recvStats.bitrate, recvStats.lostFrameRate, sendStats.fps, sendStats.bitrate, sendStats.lostFrameRate);
            mTextFps.setText(text);
            Log.d(TAG, "lostFrameRate" + recvStats.lostFrameRate);
            Log.e(TAG, "text:" + text);
            mFpsHandler.postDelayed(this, 1000);
        }
    };

    Runnable mediaPktsRunnable = new Runnable() {
        @Override
        public void run() {
            // Each second, with a confirmed SIP call and no GSM call, a network problem is
            // reported when the stale count is exactly 5, and then a new probe runs. A logged-out
            // client means a local error; otherwise the other side is blamed, but only when
            // probing is enabled. Outside a confirmed call, the count resets, and the tip and tone
            // are cleared when a call exists.
            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            boolean isSipCallConnected = false;
            boolean isGsmCallTalking = JMVoIPToolkit.instance().getSipCallManager().isGsmCallTalking();
            if (call != null && call.getCallState() == CallState.CONFIRMED) {
                isSipCallConnected = true;
            }
            if (isSipCallConnected && !isGsmCallTalking) {
                // Because this is an equality check, the alert fires once per run of stale ticks:
                // the count is seeded on tick 1, reaches 5 on tick 6, and the alert shows on tick
                // 7, after which the probe moves the count to 6.
                if (errorMediaPktTimes == 5) {//连续5次未收到新的媒体包
                    if (JMToolkit.instance().getLoginManager().isConnected()) {//保持服务器与当前连接正常
                        Log.d(TAG, "JMToolkit.instance().getLoginManager().isConnected()");
                        if (isEnableNetworkProbe()) {
                            Log.e(TAG, "startOppositeMonitor(): isEnableNetworkProbe()");
                            showConnErrorTips(CONNERROR_TYPE_OPPOSITE);//对方网络异常
                            playConnErrorMp3(CONNERROR_TYPE_OPPOSITE);
                        } else {
                            Log.e(TAG, "startOppositeMonitor(): unableNetworkProbe()");
                        }
                    } else {
                        Log.d(TAG, "!JMToolkit.instance().getLoginManager().isConnected()");
                        showConnErrorTips(CONNERROR_TYPE_LOCAL);//本地的网络异常
                        playConnErrorMp3(CONNERROR_TYPE_LOCAL);
                    }
                }
                //探测
                sipStateProbe();
            } else {//如果非通话状态，则直接初始化errorMediaPktTimes为0
                Log.e(TAG, "mediaPktsRunnable");
                Log.e(TAG, "mediaPktsRunnable -> isSipCallConnected:" + isSipCallConnected);
                Log.e(TAG, "mediaPktsRunnable -> isGsmCallTalking():" + isGsmCallTalking);
                errorMediaPktTimes = 0;//重新更新并复位连接状态
                if (call != null) {
                    resetConnectErrorState();
                }
            }
            mMediaPktsHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Static, so every instance shares them, and removeCallbacksAndMessages(null) on either one
     * also drops runnables posted by another instance. Created without a looper argument, each
     * uses the looper of the thread that first initializes this class.
     */
    static final Handler mFpsHandler = new Handler();
    static final Handler mMediaPktsHandler = new Handler();

    /**
     * Runs on every layout pass until onDestroy removes it. It records the small frame's position
     * only when the frame is shown while both left and top are still zero.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (left == 0 && top == 0) {
                if (cl_small_video.isShown()) {
                    left = cl_small_video.getLeft();
                    top = cl_small_video.getTop();
                }
            }
        }
    };



}
