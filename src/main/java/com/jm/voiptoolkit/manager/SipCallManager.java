/*
 * Manages one SIP call at a time on Android on top of a native SIP phone: it configures servers
 * and registration, turns native callbacks into call events posted through the toolkit, and drives
 * camera capture and video rendering. Native callbacks are moved onto the main thread by
 * runOnMainThread, where they compare their cid with mCurrentCall, update that call and post an
 * event; handleCallEnd is the shared teardown that clears the call and its video state. A hold
 * state machine, fed by audio focus and registration callbacks, holds the call during a regular
 * phone call and unholds it when focus returns. Video reaches views through ProxyRenderer objects
 * registered with native code, so views can be swapped without registering again. initialize must
 * run before the other methods, because it creates the native phone, and shutdown destroys it.
 */
package com.jm.voiptoolkit.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renlelia.gzb.logger.Log;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.MusicFocusable;
import com.jm.voiptoolkit.NativeSipPhone;
import com.jm.voiptoolkit.config.VoIPToolkitConfig;
import com.jm.voiptoolkit.entity.CallAction;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.HoldState;
import com.jm.voiptoolkit.entity.SharedVideoState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.entity.VideoState;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.voiptoolkit.event.CameraDisconnectedEvent;
import com.jm.voiptoolkit.event.NetworkErrorEvent;
import com.jm.voiptoolkit.event.RegStateChangeEvent;
import com.jm.voiptoolkit.listener.IHeadSetChangedListener;
import com.jm.voiptoolkit.listener.INativePhoneListener;
import com.jm.voiptoolkit.listener.IPreWorkCallback;
import com.jm.voiptoolkit.listener.IVideoCallback;
import com.jm.voiptoolkit.manager.beauty.BeautyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.jmav.Camera1Enumerator;
import org.jmav.CameraEnumerator;
import org.jmav.CameraVideoCapturer;
import org.jmav.EglBase;
import org.jmav.Logging;
import org.jmav.RendererCommon;
import org.jmav.SurfaceTextureHelper;
import org.jmav.VideoCapturer;
import org.jmav.VideoRenderer;
import org.jmav.renderer.SurfaceViewRenderer;

/**
 * Implements the audio focus and headset callbacks. The native phone and the worker handler are
 * static, so every instance shares them, and each is created once until shutdown clears it.
 */
public class SipCallManager implements
		MusicFocusable, IHeadSetChangedListener {
	private static final String TAG = "SipCallManager";
	/**
	 * Built in initialize on its own HandlerThread and quit in shutdown; being static, it outlives
	 * a single manager instance.
	 */
	private static Handler mWorkerHandler = null;
	/**
	 * The only call this manager tracks; null means idle. Native callbacks for any other cid are
	 * dropped, and isBusy, getCallState and the call actions all read this field.
	 */
	private SipPhoneCall mCurrentCall = null;
	/**
	 * Counts registration failures that led to an SBC change while the network was up; a 200, 403
	 * or 404 resets it, and a failure arriving when it has reached 3 sets it back to 0.
	 */
	private int mConsecutiveErrors = 0;
	/**
	 * Set true only by a 200 with non-zero expiry and false by every other code except 498, which
	 * returns before this flag is touched.
	 */
	private boolean mIsSipAccountOnLine = false;
	private boolean mSpeakerMode = false;
	private boolean mPreviewMode = false;
	/**
	 * Lets onGainedAudioFocus and onLostAudioFocus ignore a repeated notification of the same
	 * kind.
	 */
	private boolean mHasAudioFocus = false;
	/**
	 * State of the audio-focus hold machine; makeCallWithHeader and handleIncomingCall reset it to
	 * normal for each new call.
	 */
	private HoldState mHoldState = HoldState.normal;
	private boolean mIsGSMCall = false;
	private Context mContext;
	private GsmBtReceiver mGsmReceiver;
	private String mSbcServer;
	private String mDomain;
	/**
	 * Static, so all instances share one native phone; it is null before initialize and after
	 * shutdown.
	 */
	private static NativeSipPhone mNativeSipPhone;
	/**
	 * Handler on the main looper used by runOnMainThread for posted and delayed work.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private List<IVideoCallback> mVideoCallbacks;
	private List<IPreWorkCallback> mPreWorkCallbacks;
	/**
	 * Partial wake lock held for at most 60 s while waiting for an incoming call during 498
	 * registration notices.
	 */
	private PowerManager.WakeLock mIncomingCallWakeLock = null;
	private TelephonyManager mTelephony;

	/**
	 * Passed to JNI_setSendVideoParam only when sendLocalVideo builds the capture pipeline, so
	 * changes affect the next capture, not a running one.
	 */
	private int mVideoMaxBitRate = 768;
	private int mVideoMinBitRate = 640;

	/*
	 * Local video param
	 */
	private int mDefaultVideoWidth = 640;
	private int mDefaultVideoHeight = 480;

	/*
	 * Small video stream param
	 */
	private int mSmallVideoWidth = 240;
	private int mSmallVideoHeight = 192;
	/**
	 * Small-stream size and bit rates are also sent to native code only at capture start.
	 */
	private int mSmallVideoMinBitRate = 128;
	private int mSmallVideoMaxBitRate = 256;

	/**
	 * Capturer, observer and texture helper exist from the first sendLocalVideo until
	 * stopLocalVideo; a non-null mCapturerObserver is what isLocalVideoSending reports and what
	 * stops sendLocalVideo from building a second pipeline.
	 */
	private VideoCapturer mVideoCapturer = null;
	private GzbCapturerObserver mCapturerObserver = null;
	private SurfaceTextureHelper mSurfaceTextureHelper = null;
	/*
	 * Video relative
	 */
	private EglBase rootEglBase = null;
	private EglBase.Context renderEGLContext = null;
	private EglBase localEglbase = null;
	private EglBase remoteEglbase = null;
	private EglBase.Context local_egl_context = null;
	private EglBase.Context remote_egl_context = null;
	/**
	 * Proxy for the local preview, created in bindLocalVideoView; its view is swapped as screens
	 * come and go while capture keeps feeding it.
	 */
	private ProxyRenderer localProxyRenderer = null;
	/**
	 * Proxy for shared slides; whether it is non-null tells showRemoteSlides if native code
	 * already has a slides renderer.
	 */
	private ProxyRenderer slidesProxyRenderer = null;
	/**
	 * Remote proxies keyed by videoId (logged as ssrc); an entry lives from the first
	 * showRemoteVideo with show=true until it is hidden, stopAllRemoteVideos runs or handleCallEnd
	 * clears the map.
	 */
	private Map<Integer, ProxyRenderer> remoteProxyRenderMap = new ConcurrentHashMap<Integer, ProxyRenderer>();
	/**
	 * True at start and whenever a new local proxy is created, updated after each successful
	 * camera switch; it drives local-view mirroring and the observer's rotation math.
	 */
	private boolean usingFrontCamera = true;
	/**
	 * Set while a camera switch is in flight so switchCamera refuses overlapping requests.
	 */
	private boolean isSwitchingCamera;

	/**
	 * Keeps the application context, so a passed Activity is not retained. Only the wake lock,
	 * callback lists and telephony service are set up here; initialize must follow before any
	 * native call.
	 */
	public SipCallManager(Context context) {
		mContext = context.getApplicationContext();
		mIncomingCallWakeLock = ((PowerManager) mContext
				.getSystemService(mContext.POWER_SERVICE)).newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "incomingCallWakeLock");
		mVideoCallbacks = new ArrayList<IVideoCallback>();
		mPreWorkCallbacks = new ArrayList<IPreWorkCallback>();
		mTelephony = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
	}

	/**
	 * Turns a rotation index into degrees for the capture observer, e.g. 1 becomes 90 and 3
	 * becomes 270. With no observer yet the value is dropped, because sendLocalVideo creates a
	 * fresh observer with no window rotation.
	 */
	public void setScreenRotation(int rotation) {
		if (mCapturerObserver != null) {
			mCapturerObserver.setWindowRotation(90 * rotation);
		}
	}

	/**
	 * Unregisters any earlier receiver first so repeated initialize calls leave a single
	 * registration; unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered, which is only logged.
	 */
	private void registerReceivers() {
		Log.i(TAG, "register gsm receiver");
		if (mGsmReceiver != null) {
			try {
				mContext.unregisterReceiver(mGsmReceiver);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "gsm receiver was not registered");
			}
		}
		try {
			mGsmReceiver = new GsmBtReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			mContext.registerReceiver(mGsmReceiver, filter);
		} catch (Exception e) {
			Log.e(TAG, "can not register gsm reciever");
		}
	}

	/**
	 * Goes straight to the native phone, so initialize must have run.
	 */
	public void setMonitorDevice(boolean useResidentDeviceID) {
		Log.i(TAG, "setMonitorDevice:" + useResidentDeviceID);
		mNativeSipPhone.setMonitorDevice(useResidentDeviceID);
	}

	/**
	 * 该函数先于注册函数被调用
	 *
	 * @param server1
	 *            主SBC地址, Main SBC IP or FQDN
	 * @param port1
	 *            主SBC端口, Main SBC port, the server is skipped if port is not positive
	 * @param server2
	 *            备 SBC地址, Backup SBC IP or FQDN
	 * @param port2
	 *            备 SBC端口，Backup SBC port, the server is skipped if port is not positive
	 * @param domain
	 *            注册使用的principle域
	 */
	public void setServerInfo(String server1, int port1, String server2,
			int port2, String domain) {
		// Transport type 0 selects TLS in the overload below.
		setServerInfo(server1, port1, server2, port2, domain, 0);
	}

	/**
	 * Returns the native result unchanged.
	 */
	public int setUserId(String userId) {
		return mNativeSipPhone.setUserId(userId);
	}

	/**
	 * 该函数先于注册函数被调用
	 *
	 * @param server1
	 *            主SBC地址, Main SBC IP or FQDN
	 * @param port1
	 *            主SBC端口, Main SBC port, the server is skipped if port is not positive
	 * @param server2
	 *            备 SBC地址, Backup SBC IP or FQDN
	 * @param port2
	 *            备 SBC端口，Backup SBC port, the server is skipped if port is not positive
	 * @param domain
	 *            注册使用的principle域
	 * @param transportType
	 *            传输方式 (1: TCP, 2: UDP, 其他: TLS)
	 */
	public void setServerInfo(String server1, int port1, String server2,
			int port2, String domain, int transportType) {
		// Transport by type: 1 is TCP, 2 is UDP, any other value TLS.
		String transport = "TLS";
		if (transportType == 1) {
			transport = "TCP";
		} else if (transportType == 2) {
			transport = "UDP";
		}

		// Builds the SBC list; e.g. ("sbc1", 5061, "sbc2", 5062, d, 1) gives
		// "sbc1(TCP:5061);sbc2(TCP:5062)". If only one server has a name and a positive port, only
		// that entry is used. Locale.US keeps the port digits in ASCII.
		if (!TextUtils.isEmpty(server1) && port1 > 0 && !TextUtils.isEmpty(server2) && port2 > 0) {
			mSbcServer = String.format(Locale.US, "%s(%s:%d);%s(%s:%d)", server1, transport, port1, server2, transport, port2);

		} else if (!TextUtils.isEmpty(server1) && port1 > 0) {
			mSbcServer = String.format(Locale.US, "%s(%s:%d)", server1, transport, port1);
		} else if (!TextUtils.isEmpty(server2) && port2 > 0) {
			mSbcServer = String.format(Locale.US, "%s(%s:%d)", server2, transport, port2);
		} else {
			// With neither server usable, mSbcServer keeps its earlier value, null if never set,
			// while the domain below is still replaced.
			Log.e(TAG, "server info invalid.");
		}
		mDomain = domain;
	}

	/**
	 * 执行注册，该函数被调用前，必须先调用setServerInfo
	 */
	public void register(String sipUserId, String password) {
		// Uses mSbcServer and mDomain from setServerInfo; sipUserId fills two argument positions
		// of the native call.
		mNativeSipPhone.register(mSbcServer, mDomain, sipUserId, sipUserId,
				password);
	}

	/**
	 * Sends registration again with the stored server list and domain.
	 */
	public void reconnect() {
		mNativeSipPhone.reconnect(mSbcServer, mDomain);
	}

	public void keepAlive() {
		mNativeSipPhone.setRegistration(true);
	}

	/**
	 * 解除注册
	 */
	public void unregister() {
		// Skips the native call when the phone has not been initialised.
		if (mNativeSipPhone.isInited())
			mNativeSipPhone.unregAcc();
	}

	/**
	 * Order matters: unregister and drop the receiver, stop the worker looper, then destroy the
	 * native phone and clear the static. Afterwards initialize must run again before any method
	 * that uses mNativeSipPhone.
	 */
	public void shutdown() {
		Log.i(TAG, "shutdown");
		try {
			unregister();
			mContext.unregisterReceiver(mGsmReceiver);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "");
		}

		if (mWorkerHandler != null) {
			Log.i(TAG, "mWorkerHandler quitSafely");
			// quitSafely lets messages already due run before the looper stops.
			mWorkerHandler.getLooper().quitSafely();
			mWorkerHandler = null;
		}

		mNativeSipPhone.destroy();
		mNativeSipPhone = null;
	}

	/**
	 * The native phone and worker thread are created only when missing, but the receiver, the root
	 * EGL check, the audio focus callback and the phone listener are set on every call.
	 */
	public void initialize(VoIPToolkitConfig cfg) {
		if (mNativeSipPhone == null) {
			mNativeSipPhone = new NativeSipPhone(mContext);
			mNativeSipPhone.initSip(cfg.getResource());

			if (cfg.isEnableVideo()) {
				// Passes a fixed server version that depends on whether video is enabled;
				// setCurrentEimServerVer splits it into main and sub numbers.
				setCurrentEimServerVer("2.10.10");
			}else{
				setCurrentEimServerVer("2.1.10");
			}
		}

		if (mWorkerHandler == null) {
			HandlerThread mWorkerThread = new HandlerThread(
					"SipCallManager Handler thread");
			mWorkerThread.start();
			mWorkerHandler = new Handler(mWorkerThread.getLooper());
		}

		registerReceivers();
		// Creates the shared root EGL once so later view bindings find it.
		PrepareVideoEnv();
		// Makes this object the audio focus callback, so focus changes drive the hold state
		// machine below.
		mNativeSipPhone.setAudioFocusCb(this);
		mNativeSipPhone.setPhoneListener(new INativePhoneListener() {

			/**
			 * 在onRegStateChanged回调函数中，根据sip code和expired字段处理相应逻辑
			 * sip code为200时，且expired!=0，表示已经注册成功
			 * 其他情况，账号视为不在线
			 */
			@Override
			public void onRegStateChanged(int sipCode, int expired) {
				Log.d(TAG, "*** SIP_REG_CODE: " + sipCode + ", expiration: "
						+ expired);

				// Code 498 returns early, so it changes neither the online flag nor the error
				// counter, and posts no RegStateChangeEvent.
				if (sipCode == 498) {
					// 持wakelock防止手机进入休眠状态，以等待来电，超时时间为60s
					if (mIncomingCallWakeLock != null) {
						if (expired == 1 && !mIncomingCallWakeLock.isHeld()) {
							mIncomingCallWakeLock.acquire(60 * 1000);
							Log.d(TAG, "acquire WakeLock for incoming call");
						} else if (expired == 0 && mIncomingCallWakeLock.isHeld()) {
							mIncomingCallWakeLock.release();
							Log.d(TAG, "release WakeLock for incoming call");
						}

                        // preWork callbacks run on every notice with expired == 1, even when the
                        // wake lock was already held.
                        if (expired == 1 && !mPreWorkCallbacks.isEmpty()) {
                            for(IPreWorkCallback callback : mPreWorkCallbacks) {
                                callback.preWork();
                            }
                        }
					}
					return;
				}

				// Online needs both a 200 and a non-zero expiry; a 200 with expiry 0 counts as
				// offline.
				if (sipCode == 200 && expired != 0) {
					mIsSipAccountOnLine = true;
					if (mCurrentCall != null) {
						// After a registration during a call, a hold that audio focus loss left
						// pending is retried 500 ms later on the main thread, and only when the
						// network is up and the phone-call reason 1 applies.
						runOnMainThread(new Runnable() {
							@Override
							public void run() {
								if (mHoldState == HoldState.wait_to_hold) {
									int reason = getHoldReason();
									if (isNetworkConnected(mContext)) {
										if (reason == 1) {
											holdCallWithReason(reason);
											mHoldState = HoldState.holding;
										}
									}
								}
							}
						}, 500);
					}
				} else {
					mIsSipAccountOnLine = false;
				}

				// For 499 the phone re-registers at once when the network is up; otherwise a
				// RegStateChangeEvent with code 503 and expiry 0 is posted instead, and in both
				// cases the 499 itself is never posted.
				if (sipCode == 499) {
					if (isNetworkConnected(mContext)) {
						mNativeSipPhone.setRegistration(true);
					} else {
						Log.d(TAG, "network is NOT connected ,register sip later");
						RegStateChangeEvent event = new RegStateChangeEvent(503, 0);
						JMVoIPToolkit.instance().postEvent(event);
					}
					return;
				}

				// Failure handling: with network and no call, failures one to three each change
				// SBC and raise the counter to 3; the fourth resets it to 0 with no other action,
				// so the next failure starts a new round.
				if (sipCode == 200 || sipCode == 403 || sipCode == 404) {
					mConsecutiveErrors = 0;
					Log.d(TAG, "onRegStateChanged: " + sipCode);
				} else {
					Log.e(TAG, "mConsecutiveErrors: " + mConsecutiveErrors);
					if (mConsecutiveErrors >= 3) {
						mConsecutiveErrors = 0;
					} else if (mCurrentCall != null) {
						// During a call a failure schedules one registration retry after 5 s on a
						// Timer thread instead of changing SBC; the task cancels its own timer so
						// the thread ends, and the counter is left unchanged.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								timer.cancel();
								mNativeSipPhone.setRegistration(true);
							}
						}, 5 * 1000);
					} else if (isNetworkConnected(mContext)) {
						mNativeSipPhone
								.changeSBC(mSbcServer, mDomain);
						mConsecutiveErrors += 1;
					} else {
						// Without network, native registration is switched off and the counter is
						// left unchanged.
						mNativeSipPhone.setRegistration(false);
					}
				}

				// Reached by 200, 403, 404 and the failure codes, so subscribers see the raw code
				// and expiry after the handling above.
				RegStateChangeEvent event = new RegStateChangeEvent(sipCode,
						expired);
				JMVoIPToolkit.instance().postEvent(event);
			}

			@Override
			public void onIncomingCall(final int cid) {
				Log.d(TAG, "onIncomingCall, cid: " + cid);
				// handleIncomingCall runs on the main thread and creates mCurrentCall; the event
				// is posted only when the call was not rejected.
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						boolean rejected = handleIncomingCall(cid);
						if (!rejected) {
							Log.i(TAG,
									"onIncomingCall, post IncomingCallEvent, from str:"
											+ mCurrentCall.getFrStr());
							CallEvents.IncomingCallEvent event = new CallEvents.IncomingCallEvent(
									mCurrentCall, mCurrentCall.getFrStr());
							JMVoIPToolkit.instance().postEvent(event);
						}
					}
				});
			}

			@Override
			public void onIncomingCallWithExt(final int cid, final String ext) {
				Log.d(TAG, "onIncomingCallWithExt ext: " + ext + ", cid: "
						+ cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						boolean rejected = handleIncomingCall(cid);
						if (rejected) {
							Log.e(TAG, "onIncomingCallWithExt, rejected");
							return;
						}

						Log.i(TAG,
								"onIncomingCallWithExt, callback ICallCallback.onCallState with [CallState.INCOMING], [ext: "
										+ ext + "].");

						// "meet" is tested before "cid", so an ext with both keys is treated as a
						// meeting; e.g. "meet=42" gives call type 1 and meeting number "42".
						if (null != ext && ext.contains("meet")) {
							mCurrentCall
									.setCallType(1);
							String meetNumber = getExtValue(ext, ",", "meet");
							CallEvents.IncomingCallEvent event = new CallEvents.IncomingCallEvent(
									mCurrentCall, mCurrentCall.getFrStr(),
									"meet", meetNumber);
							// The conference serial number is read back from the event and stored
							// on the call.
							mCurrentCall.setConfSerialNumber(event
									.getConfSerialNumber());
							JMVoIPToolkit.instance().postEvent(event);

						} else if (null != ext && ext.contains("cid")) {
							mCurrentCall
									.setCallType(0);

							// For an ext such as "cid=A,cdrid=B,calltypetag=T" the call gets id A
							// and CDR id B, and the yjhs flag is true only when the tag equals
							// "CT_TAG_YJHS".
							String callSerialNumber = getExtValue(ext, ",",
									"cid");
							String cdrId = getExtValue(ext, ",", "cdrid");
							String callTypeTag = getExtValue(ext, ",",
									"calltypetag");
							mCurrentCall.setCallId(callSerialNumber);
							mCurrentCall
									.setYjhs("CT_TAG_YJHS"
											.equals(callTypeTag));
							mCurrentCall.setCdrId(cdrId);

							CallEvents.IncomingCallEvent event = new CallEvents.IncomingCallEvent(
									mCurrentCall, mCurrentCall.getFrStr(),
									"cid", callSerialNumber);
							JMVoIPToolkit.instance().postEvent(event);

						} else {
							// Falls back to the plain handler; as this already runs on the main
							// thread it runs inline, and its second handleIncomingCall finds the
							// call with the same cid, so it does not reject it as a second call.
							onIncomingCall(cid);
						}
					}
				});
			}

			@Override
			public void onCallOut(final int cid) {
				Log.d(TAG, "onCallOut cid:" + cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Same guard as most callbacks below: an event for a cid other than the
						// current call's is dropped, which also covers a call already cleared by
						// handleCallEnd or onLogOut.
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						mCurrentCall.setCallState(CallState.CALLING);
						Log.i(TAG, "onCallOut, post CallingOutEvent");
						CallEvents.CallingOutEvent event = new CallEvents.CallingOutEvent(
								mCurrentCall);
						JMVoIPToolkit.instance().postEvent(event);
					}
				});
			}

			@Override
			public void onCalleeRinging(final int cid) {
				Log.d(TAG, "onCalleeRinging cid:" + cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						mCurrentCall.setCallState(CallState.EARLY);
						// Ring start for an outgoing call is taken when the callee starts ringing.
						mCurrentCall.setStartRingTime(System.currentTimeMillis());
						Log.i(TAG, "start ring time:" + mCurrentCall.getStartRingTime());
						Log.i(TAG, "onCalleeRinging, post CalleeRingingEvent");
						CallEvents.CalleeRingingEvent event = new CallEvents.CalleeRingingEvent(
								mCurrentCall);
						JMVoIPToolkit.instance().postEvent(event);
					}
				});
			}

			@Override
			public void onCalleeRejected(final int cid) {
				Log.d(TAG, "onCalleeRejected cid:" + cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						mCurrentCall
								.setCallAction(CallAction.TYPE_REJECT_BY_CALLEE);
						Log.d(TAG, "onCalleeRejected cid:" + cid + ", post CallDisconnectedEvent with [CallState.BUSY_HERE]");
						// handleCallEnd stamps the end time, sets IDLE, posts this event and
						// clears the call.
						CallEvents.CallDisconnectedEvent event = new CallEvents.CallDisconnectedEvent(
								mCurrentCall, CallState.BUSY_HERE);
						handleCallEnd(event);
					}
				});
			}

			@Override
			public void onCallerRequestTerminated(final int cid) {
				Log.d(TAG, "onCallerRequestTerminated cid:" + cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null || mCurrentCall.getCid() != cid) {
							return;
						}
						mCurrentCall.setCallAction(CallAction.TYPE_CALL_CANCEL);
						Log.d(TAG, "onCallerRequestTerminated cid:" + cid + " post CallDisconnectedEvent with [CallState.REQUEST_TERMINATED]");
						CallEvents.CallDisconnectedEvent event = new CallEvents.CallDisconnectedEvent(
								mCurrentCall, CallState.REQUEST_TERMINATED);
						handleCallEnd(event);
					}
				});
			}

			@Override
			public void onCallerRequestTerminatedExt(final int cid,
					final String ext) {
				Log.d(TAG, "onCallerRequestTerminatedExt cid:" + cid
						+ ", ext: " + ext);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// The cause is read from a ';'-separated ext, e.g. "cause=602" gives 602;
						// text that does not parse leaves -1 and falls through to the plain
						// handler.
						if (null != ext && ext.contains("cause")) {
							String message = "";
							int causeCode = -1;
							try {
								message = getExtValue(ext, ";", "cause");
								causeCode = Integer.parseInt(message);
							} catch (Exception e) {
								Log.e(TAG, "#NumberFormatException", e);
							}

							Log.i(TAG, "cause code: " + causeCode);

							// 602: answered by another device
							if (causeCode == 602) {
								if (mCurrentCall == null || mCurrentCall.getCid() != cid) {
									return;
								}
								mCurrentCall.setCallAction(CallAction.TYPE_ANSWER_BY_OTHER_DEVICE);
								Log.i(TAG,
										"onCallerRequestTerminatedExt, post CallDisconnectedEvent with [CallState.REQUEST_TERMINATED], ext:["
												+ ext + "].");
								CallEvents.CallDisconnectedEvent event = new CallEvents.CallDisconnectedEvent(
										mCurrentCall,
										CallState.REQUEST_TERMINATED,
										causeCode, "");
								handleCallEnd(event);
								return;
							}
						}
						// Every other cause is handled as a plain caller termination, inline on
						// this thread.
						onCallerRequestTerminated(cid);
					}
				});
			}

			@Override
			public void onCallerRequestTimeout(final int cid) {
				Log.d(TAG, "onCallerRequestTimeout cid: " + cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						// Direction 0 is set on incoming calls in handleIncomingCall and 1 on
						// outgoing ones in makeCallWithHeader, so a timeout marks an incoming call
						// missed and an outgoing one cancelled.
						if (mCurrentCall.getCallDirection() == 0) {
							mCurrentCall
									.setCallAction(CallAction.TYPE_CALL_MISS);
						} else {
							mCurrentCall
									.setCallAction(CallAction.TYPE_CALL_CANCEL);
						}

						Log.i(TAG,
								"onCallerRequestTimeout, post CallDisconnectedEvent with [CallState.REQUEST_TIMEOUT].");
						CallEvents.CallDisconnectedEvent event = new CallEvents.CallDisconnectedEvent(
								mCurrentCall, CallState.REQUEST_TIMEOUT);
						handleCallEnd(event);
					}
				});
			}

			@Override
			public void onCalleeTemporarilyUnavailable(final int cid) {
				Log.d(TAG, "onCalleeTemporarilyUnavailable cid: " + cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						mCurrentCall.setCallAction(CallAction.TYPE_CALL_CANCEL);
						Log.i(TAG, "onCalleeTemporarilyUnavailable, post CallDisconnectedEvent with [CallState.TEMPORARILY_UNAVAILABLE].");
						CallEvents.CallDisconnectedEvent event = new CallEvents.CallDisconnectedEvent(mCurrentCall, CallState.TEMPORARILY_UNAVAILABLE);
						handleCallEnd(event);
					}
				});
			}

			@Override
			public void onCallConnected(final int cid) {
				Log.d(TAG, "onCallConnected cid: " + cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						Log.d(TAG,
								"onCallConnected from "
										+ mCurrentCall.getFrStr() + " to "
										+ mCurrentCall.getToStr()
										+ " CallRole: "
										+ mCurrentCall.getCallDirection()
										+ " post CallConnectedEvent");
						mCurrentCall.setCallAction(CallAction.TYPE_CALL_ANSWER);
						mCurrentCall.setCallState(CallState.CONFIRMED);
						mCurrentCall.setConnectedTime(System.currentTimeMillis());
						// Call details are parsed from the native JSON when the call connects.
						mCurrentCall.setCallInfo(CallInfo.fromJSONString(mNativeSipPhone.getCallInfo(cid)));
						CallEvents.CallConnectedEvent event = new CallEvents.CallConnectedEvent(
								mCurrentCall);
						JMVoIPToolkit.instance().postEvent(event);
					}
				});
			}

			@Override
			public void onCallConnectedWithExt(final int cid, final String ext) {
				Log.d(TAG, "onCallConnectedWithExt, ext: " + ext + ", cid: "
						+ cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Unlike the plain variant, this branch checks only that a call exists,
						// not its cid. Both keys can apply; the cid branch runs first and the meet
						// branch then sets type 1.
						if (null != ext
								&& (ext.contains("meet") || ext
										.contains("cid"))) {
							if (mCurrentCall == null) {
								return;
							}

							Log.d(TAG, "onCallConnectedWithExt from: "
									+ mCurrentCall.getFrStr() + ", to: "
									+ mCurrentCall.getToStr() + ", CallRole: "
									+ mCurrentCall.getCallDirection()
									+ ", post CallConnectedEvent");
							mCurrentCall
									.setCallAction(CallAction.TYPE_CALL_ANSWER);
							mCurrentCall.setCallState(CallState.CONFIRMED);
							mCurrentCall.setConnectedTime(System.currentTimeMillis());
							mCurrentCall.setCallInfo(CallInfo.fromJSONString(mNativeSipPhone.getCallInfo(cid)));
							CallEvents.CallConnectedEvent event = new CallEvents.CallConnectedEvent(
									mCurrentCall);
							if (ext.contains("cid")) {
								mCurrentCall
										.setCallType(0);

								String callSerialNumber = getExtValue(ext, ",",
										"cid");
								String cdrId = getExtValue(ext, ",", "cdrid");
								String callTypeTag = getExtValue(ext, ",",
										"calltypetag");
								mCurrentCall.setCallId(callSerialNumber);
								mCurrentCall
										.setYjhs("CT_TAG_YJHS"
												.equals(callTypeTag));
								mCurrentCall.setCdrId(cdrId);

								// Extra fields are attached to the same event instance before it
								// is posted below.
								event.setExtInfo("cid", callSerialNumber);
							}

							if (ext.contains("meet")) {
								mCurrentCall
										.setCallType(1);

								String meetNumber = getExtValue(ext, ",",
										"meet");
								event.setExtInfo("meet", meetNumber);
							}

							JMVoIPToolkit.instance().postEvent(event);
						} else {
							// Without a known key the plain connect handler runs inline.
							onCallConnected(cid);
						}
					}
				});
			}

			@Override
			public void onCallEnd(final int cid) {
				Log.d(TAG, "onCallEnd cid: " + cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							final int currentCid = (null == mCurrentCall) ? -11 : mCurrentCall.getCid();
							Log.e(TAG, "onCallEnd currentCall is " + ((null == mCurrentCall) ? "" : "not ") + "null, cid:" + currentCid);
							return;
						}
						Log.i(TAG, "onCallEnd, post CallDisconnectedEvent");
						// The missed action is only a default; an action set earlier, such as
						// cancel from hangupCall or answer on connect, is kept.
						if (mCurrentCall.getCallAction() == null) {
							mCurrentCall.setCallAction(CallAction.TYPE_CALL_MISS);
						}
						CallEvents.CallDisconnectedEvent event = new CallEvents.CallDisconnectedEvent(
								mCurrentCall, CallState.DISCONNECTED);
						handleCallEnd(event);
					}
				});
			}

			@Override
			public void onCallDisconnect(final int cid, final int reason) {
				Log.d(TAG, "onCallDisconnect cid: " + cid + ", code: " + reason);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						if (mCurrentCall.getCallAction() == null) {
							mCurrentCall
									.setCallAction(CallAction.TYPE_CALL_MISS);
						}
						Log.i(TAG, "onCallDisconnect, post CallDisconnectedEvent, code:["
										+ reason + "].");
						// The native reason code is carried in the event.
						CallEvents.CallDisconnectedEvent event = new CallEvents.CallDisconnectedEvent(
								mCurrentCall, CallState.DISCONNECTED, reason, "");
						handleCallEnd(event);
					}
				});
			}

			@Override
			public void onAnswerFail(final int cid, final int reason) {
				Log.e(TAG, "onAnswerFail, cid:" + cid + ", code:" + reason);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						Log.i(TAG, "onAnswerFail, post AnswerFailEvent");
						// A failed answer does not clear mCurrentCall; the call stays current
						// until an end callback arrives.
						CallEvents.AnswerFailEvent event = new CallEvents.AnswerFailEvent(
								mCurrentCall, reason);
						JMVoIPToolkit.instance().postEvent(event);
					}
				});
			}

			@Override
			public void onHangup(final int cid) {
				Log.i(TAG, "onHangup, cid:" + cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						Log.i(TAG, "onHangup, post HangupEvent");
						CallEvents.HangupEvent event = new CallEvents.HangupEvent(
								mCurrentCall);
						// mCurrentCall is not cleared here; only the event is posted and preview
						// mode is switched off.
						JMVoIPToolkit.instance().postEvent(event);
						setPreviewMode(false);
					}
				});
			}

			@Override
			public void onHolding(final int cid) {
				Log.i(TAG, "onHolding, cid:" + cid);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						// holding success, check whether to unhold
						if (mHoldState == HoldState.wait_to_unhold) {
							// wait_to_unhold means focus came back while the hold was in flight,
							// so the hold is undone at once; the HoldingEvent below is still
							// posted.
							unholdCall();
							mHoldState = HoldState.normal;
						} else {
							mHoldState = HoldState.hold;
						}
						Log.i(TAG, "onHolding, post HoldingEvent");
						CallEvents.HoldingEvent event = new CallEvents.HoldingEvent(
								mCurrentCall);
						JMVoIPToolkit.instance().postEvent(event);
					}
				});
			}

			@Override
			public void onHangupFail(final int cid, final int code) {
				Log.i(TAG, "onHangupFail, cid:" + cid + ", code:" + code);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentCall == null
								|| mCurrentCall.getCid() != cid) {
							return;
						}
						// A failed hangup marks the call IDLE but keeps it as the current call.
						mCurrentCall.setCallState(CallState.IDLE);
						Log.i(TAG, "onHangupFail, post onHangupFail.");
						CallEvents.HangupFailEvent event = new CallEvents.HangupFailEvent(
								mCurrentCall);
						JMVoIPToolkit.instance().postEvent(event);
					}
				});
			}

			@Override
			public void onRemoteVideo(final int cid, final int videoId,
					final int on, final int width, final int height) {

				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "onRemoteVideo, videoID:" + videoId + " on:"
								+ on);

						// Every video callback is told, whatever the cid: first start or stop,
						// then the size; the call's own video state changes only when the cid
						// matches.
						for (IVideoCallback videoCallback : mVideoCallbacks) {
							if (on != 0) {
								videoCallback.onRemoteVideoStart();
							} else {
								videoCallback.onRemoteVideoStop();
							}

							videoCallback.onVideoSizeChanged(width, height);
						}
						if (mCurrentCall != null
								&& mCurrentCall.getCid() == cid) {
							mCurrentCall.setVideoState(on != 0 ? VideoState.VIDEO_START : VideoState.VIDEO_STOP);
						}
					}
				});
			}

			@Override
			public void onRemoteSlides(final int cid, final int videoId,
					final int on, final int width, final int height) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "onRemoteVideo, videoID:" + videoId + " on:"
								+ on);
						// Same pattern as onRemoteVideo, but for the slides stream and the shared
						// video state.
						for (IVideoCallback videoCallback : mVideoCallbacks) {
							if (on != 0) {
				                videoCallback.onRemoteSlidesStart();
				            } else {
				                videoCallback.onRemoteSlidesStop();
				            }
							videoCallback.onVideoSizeChanged(width, height);
						}
						if (mCurrentCall != null
								&& mCurrentCall.getCid() == cid) {
							mCurrentCall.setSharedVideoState(on != 0 ? SharedVideoState.SLIDES_START : SharedVideoState.SLIDES_STOP);
						}
					}
				});
			}

			@Override
			public void onVideoSendFail(final int cid, final int errorCode) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						for (IVideoCallback videoCallback : mVideoCallbacks) {
							// cid and error code are passed on without checking the current call.
							videoCallback.onVideoSendFailed(cid, errorCode);
						}
					}
				});
			}

			@Override
			public void onNetworkError(final int streamType) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "onNetworkError, stream type:" + streamType);
						// The stream type from native code is passed on unchanged.
						NetworkErrorEvent event = new NetworkErrorEvent();
						event.setStreamType(streamType);
						JMVoIPToolkit.instance().postEvent(event);
					}
				});
			}
		});
	}

	// 处理来电事件，判断是否拒绝来电，返回true表示已拒绝
	private boolean handleIncomingCall(int cid) {
		// Numbers are cut out of SIP strings by getCallNum, e.g. "sip:1001@host" gives "1001"; for
		// an incoming call the remote side is the caller.
		String callRemoteNum = getCallNum(getRemoteTel(cid));
		String callLocalNum = getCallNum(getLocalTel(cid));
		String pai = getCallNum(getPai(cid));

		Log.d(TAG, "handleIncomingCall() callLocalNum:" + callLocalNum + ", callRemoteNum:" + callRemoteNum);

		// A call object is created only when idle; an existing call is kept and the cid check
		// below decides.
		if (mCurrentCall == null) {
			mHoldState = HoldState.normal;
			mCurrentCall = new SipPhoneCall(cid);
			mCurrentCall.setCallState(CallState.INCOMING);
			mCurrentCall.setFrStr(callRemoteNum);
			mCurrentCall.setToStr(callLocalNum);
			mCurrentCall.setPai(pai);
			mCurrentCall.setCallDirection(0);
			mCurrentCall.setStartTime(System.currentTimeMillis());
			mCurrentCall.setStartRingTime(System.currentTimeMillis());

			CallNumber callNumber = new CallNumber();
			callNumber.setCallNumber(callRemoteNum);
			callNumber.setUserName(callRemoteNum);

			mCurrentCall.setCallNumberExtInfo(callNumber);
		}

		// An ongoing phone call rejects the new call with reason 4 before the busy check.
		if (isGsmCallTalking()) {
			Log.i(TAG, "isGSMInCall rejectCall incoming call");
			rejectCall(cid, 4);
			return true;
		}

		// Busy with a different cid: the new call is rejected with reason 3 and the current call
		// is untouched.
		if (mCurrentCall != null && mCurrentCall.getCid() != cid) {
			Log.i(TAG,
					"rejectCall other incoming call mCurrentCall.getCid "
							+ mCurrentCall.getCid() + " cid " + cid);
			rejectCall(cid, 3);
			return true;
		}
		return false;
	}

	/**
	 * Common end-of-call teardown for native end callbacks and local hangup; it must see the call
	 * before clearing it.
	 */
	private void handleCallEnd(CallEvents.CallBaseEvent event) {
		Log.d(TAG, "handleCallEnd()");
		setSpeakerMode(false);
		if (event.getCall() != null) {
			event.getCall().setEndTime(System.currentTimeMillis());
			event.getCall().setCallState(CallState.IDLE);
		}

		// Posted while mCurrentCall is still set, so subscribers get the call with end time and
		// IDLE state already stored.
		JMVoIPToolkit.instance().postEvent(event);
		setPreviewMode(false);

		if (mCurrentCall != null) {
			if (mCurrentCall.getRecorder() != null) {
				mCurrentCall.getRecorder().release(true);
			}
		}
		// Once cleared, later native callbacks for this cid fail their guards, and
		// showRemoteSlides and stopLocalVideo below skip their per-call native calls because no
		// current call remains.
		mCurrentCall = null;

		// Unlike stopAllRemoteVideos, this only drops the map entries.
		remoteProxyRenderMap.clear();
		showRemoteSlides(0, false, null);
		stopLocalVideo();
	}

	/**
	 * Splits extInfo by separator and returns the text after the first '=' in the first segment
	 * containing keyStr, e.g. ("a=1,meet=42", ",", "meet") gives "42". The match is by substring,
	 * a segment "k=b=c" yields "b", and empty input or no match yields "".
	 */
	private String getExtValue(String extInfo, String separator, String keyStr) {

		if (TextUtils.isEmpty(keyStr) || TextUtils.isEmpty(extInfo)) {
			return "";
		}

		String jeExtention[] = extInfo.split(separator);
		if (null == jeExtention || jeExtention.length == 0) {
			return "";
		}
		for (String s : jeExtention) {
			if (s.contains(keyStr) && (s.split("=").length > 1)) {
				return s.split("=")[1];
			}
		}
		return "";
	}

	public boolean isSipAccountOnline() {
		return mIsSipAccountOnLine;
	}

	public boolean isAccAdded() {
		return mNativeSipPhone.isAccAdded();
	}

	public boolean isBusy() {
		// Busy whenever a call object exists, including while it is ringing.
		return (mCurrentCall != null);
	}

	/**
	 * Any non-idle telephony state, ringing or off-hook, counts; an exception from the service is
	 * read as false.
	 */
	public boolean isGsmCallTalking() {
		try {
			int telState = mTelephony.getCallState();
			if (telState != TelephonyManager.CALL_STATE_IDLE) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	// 1: hold because of a GSM call, 2: hold for other reasons
	private int getHoldReason() {
		// Returns 1 while the phone is ringing or off-hook and 2 otherwise; only reason 1 leads to
		// a hold in the hold paths.
		if (isGsmCallTalking()) {
			return 1;
		}

		int telState = mTelephony.getCallState();
		if (telState == TelephonyManager.CALL_STATE_OFFHOOK
				|| telState == TelephonyManager.CALL_STATE_RINGING) {
			return 1;
		}

		return 2;
	}

	/**
	 * Hangs up natively and drops the call without handleCallEnd, so no disconnected event is
	 * posted here and later callbacks for that cid are ignored.
	 */
	public void onLogOut() {
		Log.d(TAG, "onLogOut");
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if ((mCurrentCall != null) && mCurrentCall.getCid() != -1) {
					hangupCall(mCurrentCall.getCid());
					mCurrentCall = null;
				}
			}
		});
	}

	/**
	 * Callbacks sit in a plain ArrayList that main-thread runnables walk in insertion order.
	 */
	public void addVideoCallback(IVideoCallback cb) {
		if (cb != null) {
			Log.i(TAG, "addVideoCallback ## " + cb.getClassName());
		}

		mVideoCallbacks.add(cb);
	}

	public void removeVideoCallback(IVideoCallback cb) {
		if (cb != null) {
			Log.i(TAG, "removeVideoCallback ## " + cb.getClassName());
		}

		mVideoCallbacks.remove(cb);
	}

    /**
     * Holds callbacks for preWork on 498 notices and preAccept before answering.
     */
    public void addPreWorkCallback(IPreWorkCallback cb) {
        if (cb != null) {
            Log.i(TAG, "addVideoCallback ## " + cb.getClassName());
        }

        mPreWorkCallbacks.add(cb);
    }

    public void removePreWorkCallback(IPreWorkCallback cb) {
        if (cb != null) {
            Log.i(TAG, "removeVideoCallback ## " + cb.getClassName());
        }

        mPreWorkCallbacks.remove(cb);
    }

	/**
	 * Needs a confirmed call and an online account; otherwise it returns false without a native
	 * call.
	 */
	public boolean reInitMediaStreamChannel(int mediaType) {
		if (mCurrentCall == null || mCurrentCall.getCid() == -1
				|| mCurrentCall.getCallState() != CallState.CONFIRMED) {
			Log.e(TAG, "reInitMediaStreamChannel:no active call");
			return false;
		}

		if (!isSipAccountOnline()) {
			Log.e(TAG, "reInitMediaStreamChannel:sip is offline");
			return false;
		}
		Log.i(TAG, "reinitMediaStreamChannel cid:" + mCurrentCall.getCid()
				+ ", type:" + mediaType);
		mNativeSipPhone.reinitMediaChannel(mCurrentCall.getCid(), mediaType);
		return true;
	}

	public boolean makeCall(String calleeNumber) {
		CallNumber callNumber = new CallNumber();
		callNumber.setCallNumber(calleeNumber);
		return makeCall(callNumber);
	}

	public boolean makeCall(CallNumber calleeNumber) {
		// Empty header name and value are passed for a plain call.
		return makeCallWithHeader(calleeNumber, "", "");
	}

	public boolean makeCallWithHeader(CallNumber calleeNumber,
			String headerName, String headerValue) {
		if (null == calleeNumber) {
			return false;
		}
		Log.i(TAG, "makeCallWithHeader() makeCall calleeNumber:"
				+ calleeNumber);
		int cid = mNativeSipPhone.makeCall(calleeNumber.getCallNumber(),
				headerName, headerValue);
		// A negative cid means the native call failed; 0 counts as valid. On success any existing
		// mCurrentCall is replaced and the hold state is reset.
		if (cid >= 0) {
			mHoldState = HoldState.normal;
			String callRemoteNum = getCallNum(getRemoteTel(cid));
			String callLocalNum = getCallNum(getLocalTel(cid));
			String pai = getCallNum(getPai(cid));

			mCurrentCall = new SipPhoneCall(cid);
			mCurrentCall.setFrStr(callLocalNum);
			mCurrentCall.setToStr(callRemoteNum);
			mCurrentCall.setPai(pai);
			mCurrentCall.setCallState(CallState.CALLING);
			// Direction 1 is read by hangupCall, onCallerRequestTimeout and onLostAudioFocus.
			mCurrentCall.setCallDirection(1); // call out
			mCurrentCall.setStartTime(System.currentTimeMillis());
			mCurrentCall.setCallNumberExtInfo(calleeNumber);
			Log.i(TAG, "start time:" + mCurrentCall.getStartTime());
			mCurrentCall.setCallNumber(calleeNumber);
			return true;
		} else {
			Log.i(TAG, "makeCallWithHeader() makeCall calleeNumber: cid <= 0");
			return false;
		}
	}

	/**
	 * preAccept callbacks run before the native answer.
	 */
	private boolean answerCall(int cid) {
		Log.i(TAG, "answerCall, cid: " + cid);
		if (!mPreWorkCallbacks.isEmpty()) {
			for(IPreWorkCallback callback : mPreWorkCallbacks) {
				callback.preAccept();
			}
		}

		return mNativeSipPhone.answerCall(cid);
	}

	/**
	 * A cid of -1 is treated as no call here and in the other call actions.
	 */
	public boolean answerCall() {
		if ((null != mCurrentCall)
				&& (mCurrentCall.getCid() != -1)) {
			return answerCall(mCurrentCall.getCid());
		}
		Log.i(TAG, "answerCall failed, no active call");
		return false;
	}

	/**
	 * Reasons used in this class: 3 when busy with another call, 4 during a phone call, and the
	 * getHoldReason value in onLostAudioFocus.
	 */
	private boolean rejectCall(int cid, int reason) {
		Log.i(TAG, "rejectCall, cid: " + cid + " reason: " + reason);
		return mNativeSipPhone.rejectCall(cid, reason);
	}

	public boolean rejectCall(int reason) {
		Log.i(TAG, "rejectCall, reason: " + reason);
		if ((null != mCurrentCall)
				&& (mCurrentCall.getCid() != -1)) {
			return rejectCall(mCurrentCall.getCid(), reason);
		}
		return false;
	}

	public boolean holdCallWithReason(int reason) {
		Log.i(TAG, "holdCallWithReason, reason: " + reason);
		if ((null != mCurrentCall)
				&& (mCurrentCall.getCid() != -1)) {
			return mNativeSipPhone.holdCallWithReason(mCurrentCall.getCid(),
					reason);
		}
		return false;
	}

	/**
	 * Package-private; used by the hold state machine and onGainedAudioFocus.
	 */
	boolean unholdCall(int cid) {
		return mNativeSipPhone.unholdCall(cid);
	}

	boolean unholdCall() {
		if ((null != mCurrentCall)
				&& (mCurrentCall.getCid() != -1)) {
			return unholdCall(mCurrentCall.getCid());
		}
		return false;
	}

	private boolean hangupCall(int cid) {
		return mNativeSipPhone.hangupCall(cid);
	}

	public boolean hangupCall() {
		// The Exception only records the caller's stack in the log; it is not thrown.
		Log.i(TAG, "hangupCall", new Exception("hangupCall stack"));

		boolean result = false;
		// Built before the checks, so with no call it carries a null call and handleCallEnd skips
		// the timestamps.
		CallEvents.CallDisconnectedEvent event = new CallEvents.CallDisconnectedEvent(
				mCurrentCall, CallState.DISCONNECTED);

		if (mCurrentCall != null) {
			Log.d(TAG, "hangupCall callState: " + mCurrentCall.getCallState());
			// Only an outgoing call not yet answered is marked cancelled.
			if ((mCurrentCall.getCallDirection() == 1)
					&& ((mCurrentCall.getCallState() == CallState.EARLY)
							|| (mCurrentCall.getCallState() == CallState.CALLING) || (mCurrentCall
							.getCallState() == CallState.CONNECTING))) {

				mCurrentCall.setCallAction(CallAction.TYPE_CALL_CANCEL);
			}

			if (mCurrentCall.getCid() != -1) {
				result = hangupCall(mCurrentCall.getCid());
			}
		}
		Log.i(TAG, "hangupCall, callback ICallCallback.onCallDisconnected.");
		// Local teardown runs even when the native hangup fails or no call exists; the native
		// onCallEnd for this cid then finds no current call and posts nothing more.
		handleCallEnd(event);
		return result;
	}

	private String getRemoteTel(int idx) {
		return mNativeSipPhone.getRemoteTel(idx);
	}

	private String getPai(int idx) {
		return mNativeSipPhone.getPai(idx);
	}

	/**
	 * Returns "" when there is no call.
	 */
	public String getRemoteTel() {
		String remoteTel = "";
		if ((null != mCurrentCall)
				&& (mCurrentCall.getCid() != -1)) {
			remoteTel = getRemoteTel(mCurrentCall.getCid());
		}
		return remoteTel;
	}

	private String getLocalTel(int idx) {
		return mNativeSipPhone.getLocalTel(idx);
	}

	/**
	 * Transmit level 0 silences the microphone and 1 restores it; the call's recorder, if any, is
	 * told separately.
	 */
	public void setMicMute(boolean b) {
		Log.e(TAG, "setMicMute() false:" + b);
		if (b) {
			mNativeSipPhone.confAdjustTxLevel(0, 0);
		} else {
			mNativeSipPhone.confAdjustTxLevel(0, 1);
		}

		if (mCurrentCall != null && mCurrentCall.getRecorder() != null) {
			mCurrentCall.getRecorder().setMicMute(b);
		}
	}

	/**
	 * Uses the same first argument 0 as the mute methods and passes the value as given.
	 */
	public void setConfAdjustRxLevel(float value) {
		Log.e(TAG, "confAdjustTxLevel() :" + value);
		mNativeSipPhone.confAdjustRxLevel(0, value);
	}

	/**
	 * Receive level 0 silences playback and 1 restores it.
	 */
	public void setSpeakerMute(boolean b) {
		if (b) {
			mNativeSipPhone.confAdjustRxLevel(0, 0);
		} else {
			mNativeSipPhone.confAdjustRxLevel(0, 1);
		}
	}

	/**
	 * Splits on ':' or '@' and keeps the second part, e.g. "sip:1001@host" gives "1001"; a string
	 * with neither separator, such as "1001", comes back unchanged.
	 */
	private static String getCallNum(String str) {
		String[] mToString = str.split(":|@");

		// 排除空防止数组越界
		if (mToString.length > 1) {
			return mToString[1];
		} else {
			Log.d(TAG, "getCallNum, str: " + str);
			return str;
		}
	}

	/**
	 * Static helper; false when the connectivity service or an active network is missing.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = null;
		if (mConnectivityManager != null) {
			mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		}

		return mNetworkInfo != null
				&& mNetworkInfo.isConnected();
	}

	/**
	 * Letters are stripped before splitting, e.g. "v2.10.10" becomes "2.10.10" giving main 2 and
	 * sub 10, "3" gives 3 and 0, and parts after the second are ignored; empty input returns
	 * without a native call.
	 */
	public void setCurrentEimServerVer(String ver) {
		int mainVer = 0;
		int subVer = 0;
		String[] splitVer;
		if (TextUtils.isEmpty(ver)) {
			return;
		}
		ver = ver.replaceAll("[a-zA-Z]", "");
		splitVer = ver.split("\\.");
		if (splitVer.length >= 2) {
			mainVer = Integer.parseInt(splitVer[0]);
			subVer = Integer.parseInt(splitVer[1]);
		} else if (splitVer.length >= 1) {
			mainVer = Integer.parseInt(splitVer[0]);
		}
		Log.i(TAG, "setCurrentServerVer, mainVer: " + mainVer + ", subVer: "
				+ subVer);
		mNativeSipPhone.setCurrentServerVer(mainVer, subVer);
	}

	public void setCanReInvite(boolean bRet) {
		mNativeSipPhone.setCanSendReInvite(bRet);
	}

	public void setSendRebootEvent() {
		mNativeSipPhone.setSendRebootEvent();
	}

	private boolean sendDtmf(int cid, String num) {
		return mNativeSipPhone.sendDtmf(cid, num);
	}

	public boolean sendDtmf(String num) {
		if ((null != mCurrentCall)
				&& (mCurrentCall.getCid() != -1)) {
			return sendDtmf(mCurrentCall.getCid(), num);
		}
		return false;
	}

	/**
	 * Returns 0 when there is no call.
	 */
	public int GetVoipNetQuality() {
		if ((null != mCurrentCall)
				&& (mCurrentCall.getCid() != -1)) {
			return mNativeSipPhone.GetVoipNetQuality(mCurrentCall.getCid());
		}
		return 0;
	}

	/**
	 * handleCallEnd calls this with false at every call end.
	 */
	public boolean setSpeakerMode(boolean bSpeakerMode) {
		Log.d(TAG, "audio setSpeakerMode: " + bSpeakerMode);
		return mNativeSipPhone.setSpeakerOn(bSpeakerMode);
	}

	public boolean isSpeakerMode() {
		return mNativeSipPhone.isSpeakerOn();
	}

	/**
	 * False whenever no call exists, whatever flag was last set.
	 */
	public boolean isPreviewMode() {
		return (mCurrentCall == null) ? false : mPreviewMode;
	}

	public void setPreviewMode(boolean isPreviewMode) {
		this.mPreviewMode = isPreviewMode;
	}

	public SipPhoneCall getCurrentCall() {
		return mCurrentCall;
	}

	public CallState getCallState() {
		if (mCurrentCall == null) {
			return CallState.IDLE;
		}
		return mCurrentCall.getCallState();
	}

	/**
	 * Tries front-facing cameras first, then the rest, returning the first capturer that is
	 * created; null when none is.
	 */
	@SuppressWarnings("deprecation")
	private VideoCapturer createCameraCapturer(CameraEnumerator enumerator, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
		final String[] deviceNames = enumerator.getDeviceNames();
		Logging.d(TAG, "Looking for front facing cameras.");
		for (String deviceName : deviceNames) {
			if (enumerator.isFrontFacing(deviceName)) {
				Logging.d(TAG, "Creating front facing camera capturer.");
				VideoCapturer videoCapturer = enumerator.createCapturer(
						deviceName, eventsHandler);
				if (videoCapturer != null) {
					return videoCapturer;
				}
			}
		}
		Logging.d(TAG, "Looking for other cameras.");
		for (String deviceName : deviceNames) {
			if (!enumerator.isFrontFacing(deviceName)) {
				Logging.d(TAG, "Creating other camera capturer.");
				VideoCapturer videoCapturer = enumerator.createCapturer(
						deviceName, eventsHandler);
				if (videoCapturer != null) {
					return videoCapturer;
				}
			}
		}
		return null;
	}

	/**
	 * Creates the root EGL once and installs it as the shared base for every SurfaceViewRenderer;
	 * repeat calls do nothing.
	 */
	private void PrepareVideoEnv() {
		if (rootEglBase == null) {
			rootEglBase = EglBase.create();
			SurfaceViewRenderer.setBaseEgl(rootEglBase);
		}
	}

	/**
	 * Runs on the main thread and returns true at once, whether or not a call exists.
	 */
	public boolean ConfVideoConnect(final boolean connect) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if ((null != mCurrentCall)
						&& (mCurrentCall.getCid() != -1)) {
					mNativeSipPhone.ConfVideoConnect(mCurrentCall.getCid(), connect);
				}
			}
		});
		return true;
	}

	/**
	 * Points the existing local proxy at a new view and sets mirroring from the current camera;
	 * with no local proxy nothing happens.
	 */
	public boolean replayLocalVideo(final SurfaceViewRenderer pipRenderer) {
		pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

		if (localProxyRenderer != null) {
			localProxyRenderer.setTarget(pipRenderer);
			localProxyRenderer.setRender(pipRenderer);
			localProxyRenderer.setMirror(usingFrontCamera);
		}
		return true;
	}

	public boolean replayRemoteVideo(SurfaceViewRenderer fullScreenRenderer) {
		return true;
	}

	/**
	 * Detaches the view; the proxy then drops frames while capture keeps running.
	 */
	public void stopLocalVideoRender() {
		if (localProxyRenderer != null) {
			localProxyRenderer.setTarget(null);
			localProxyRenderer.setRender(null);
		}
	}

	public void stopRemoteProxyRenderer() {
	}

	public void releaseRender() {
		stopLocalVideoRender();
		stopRemoteProxyRenderer();
	}

	/**
	 * Stored values take effect the next time sendLocalVideo builds a capture pipeline.
	 */
	public void setSendVideoBitRates(int maxHeightBitRate, int minHeightBitRate) {
		mVideoMaxBitRate = maxHeightBitRate;
		mVideoMinBitRate = minHeightBitRate;
	}

	public void setLocalVideoSize(int width, int height) {
		mDefaultVideoWidth = width;
		mDefaultVideoHeight = height;
	}

	public void setSmallVideoParams(int width, int height, int minBitRate,
			int maxBitRate) {
		mSmallVideoWidth = width;
		mSmallVideoHeight = height;
		mSmallVideoMinBitRate = minBitRate;
		mSmallVideoMaxBitRate = maxBitRate;
	}

	/**
	 * Teardown: stop native sending when a call exists, stop and dispose the capturer, dispose the
	 * texture helper, clear the observer, and release the local view and proxy.
	 */
	public boolean stopLocalVideo() {
		Log.i(TAG, "stopLocalVideo");

		if (mCurrentCall != null
				&& mCurrentCall.getCid() != -1) {
			mNativeSipPhone.LocalVideoSend(mCurrentCall.getCid(), false, null);
		}

		if (null != mVideoCapturer) {
			try {
				mVideoCapturer.stopCapture();
			} catch (InterruptedException e) {
				// An interrupted stopCapture is rethrown unchecked, so the disposal steps after it
				// do not run in that case.
				throw new RuntimeException(e);
			}
			mVideoCapturer.dispose();
			mVideoCapturer = null;
		}

		if (null != mSurfaceTextureHelper) {
			mSurfaceTextureHelper.dispose();
			mSurfaceTextureHelper = null;
		}

		// Clearing the observer makes isLocalVideoSending false and lets the next sendLocalVideo
		// build a fresh pipeline.
		mCapturerObserver = null;

		if (localProxyRenderer != null) {

			SurfaceViewRenderer old = localProxyRenderer.getRender();
			if (null != old) {
				old.release();
			}

			localProxyRenderer = null;
		}

		return true;
	}



	/**
	 * Looks for the view in the local proxy, then slides, then remote proxies, and unbinds the
	 * first match; an unknown view is ignored.
	 */
	public void unbindVideoView(SurfaceViewRenderer view) {
		if (null == view) {
			return;
		}

		if (null != localProxyRenderer && localProxyRenderer.getRender() == view) {
			unbindLocalVideoView();
			return;
		}

		if (null != slidesProxyRenderer && slidesProxyRenderer.getRender() == view) {
			unbindSlidesVideoView();
			return;
		}

		for (Map.Entry<Integer, ProxyRenderer> entry : remoteProxyRenderMap.entrySet()) {
			if (entry.getValue() != null && entry.getValue().getRender() == view) {
				unbindVideoView(entry.getKey());
				return;
			}
		}
	}

	/**
	 * Keeps the proxy, so capture can keep feeding it; frames are dropped until a view is bound
	 * again.
	 */
	public void unbindLocalVideoView() {
		if (localProxyRenderer != null) {
			Log.e(TAG, "unbindLocalVideoView:videoId:"
					+ localProxyRenderer.getRender());
			if (localProxyRenderer.getRender() != null) {
				localProxyRenderer.getRender().release();
				localProxyRenderer.setRender(null);
				localProxyRenderer.setTarget(null);
			}
			localProxyRenderer.setName("localVideoView");
			localProxyRenderer.setVideoId(0);
		} else {
			Log.e(TAG, "localProxyRenderer is null");
		}
	}

	public void unbindSlidesVideoView() {
		Log.e(TAG, "unbindSlidesVideoView()");
		if (slidesProxyRenderer != null) {
			Log.e(TAG, "remoteProxyRenderer:videoId:"
					+ slidesProxyRenderer.getRender());
			if (slidesProxyRenderer.getRender() != null) {
				slidesProxyRenderer.getRender().release();
				slidesProxyRenderer.setRender(null);
				slidesProxyRenderer.setTarget(null);
			}
			slidesProxyRenderer.setName("remoteVideoView");
			slidesProxyRenderer.setVideoId(0);
		} else {
			Log.e(TAG, "remoteProxyRenderer is null");
		}
	}

	/**
	 * Releases a previously bound view; the first creation of the proxy resets the camera to
	 * front. Passing null detaches the view.
	 */
	public void bindLocalVideoView(SurfaceViewRenderer pipRenderer) {
		if (localProxyRenderer != null) {
			if (localProxyRenderer.getRender() != null) {
				Log.i(TAG, "bindLocalVideoView pip:"
						+ localProxyRenderer.getRender().toString());
				localProxyRenderer.getRender().release();
			} else {
				Log.i(TAG,
						"bindLocalVideoView localProxy is present but render is null");
			}

		} else {
			localProxyRenderer = new ProxyRenderer();
			localProxyRenderer.setName("localVideoView");
			localProxyRenderer.setVideoId(6666);
			usingFrontCamera = true;
		}

		if (null != pipRenderer) {
			PrepareVideoEnv();
			// The new view is released and then configured, and mirrors the image only while the
			// front camera is in use.
			pipRenderer.release();
			pipRenderer
					.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
			pipRenderer.setMirror(usingFrontCamera);
		}

		// Views are held by weak reference, so the caller must keep the view alive.
		localProxyRenderer.setTarget(pipRenderer);
		localProxyRenderer.setRender(pipRenderer);
	}

	/**
	 * remoteRender must not be null, as it is configured directly; slides are never mirrored.
	 */
	public void bindSlidesVideoView(SurfaceViewRenderer remoteRender) {
		if (slidesProxyRenderer != null) {
			if (slidesProxyRenderer.getRender() != null) {
				Log.i(TAG, "bindSlidesVideoView pip:"
						+ slidesProxyRenderer.getRender().toString());
				slidesProxyRenderer.getRender().release();
			} else {
				Log.i(TAG, "bindSlidesVideoView render is null");
			}

		} else {
			slidesProxyRenderer = new ProxyRenderer();
			slidesProxyRenderer.setName("slidesVideoView");
			slidesProxyRenderer.setVideoId(8888);
		}

		PrepareVideoEnv();
		remoteRender
				.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
		slidesProxyRenderer.setTarget(remoteRender);
		slidesProxyRenderer.setRender(remoteRender);
		slidesProxyRenderer.setMirror(false);
	}

	/**
	 * Keeps the map entry and its native registration, so frames for this videoId are dropped
	 * until bindVideoView sets a view again.
	 */
	public void unbindVideoView(int videoId) {
		ProxyRenderer oldRender = remoteProxyRenderMap.get(videoId);
		if (oldRender != null) {
			Log.e(TAG, "unbindVideoView:videoId:" + oldRender.getRender());

			if (oldRender.getRender() != null) {
				oldRender.getRender().release();
				oldRender.setRender(null);
				oldRender.setTarget(null);
			}

			oldRender.setName("fakeRender");
			oldRender.setVideoId(0);
		} else {
			Log.e(TAG, "unbindVideoView:not found:" + videoId);
		}
	}

	/**
	 * Only works for a videoId already shown with showRemoteVideo; any other id is logged and
	 * ignored.
	 */
	public void bindVideoView(int videoId, SurfaceViewRenderer remoteView) {
		ProxyRenderer render = remoteProxyRenderMap.get(videoId);
		if (render == null) {
			Log.e(TAG, "bindVideoView video with ssrc is not avaliable:"
					+ videoId);
			return;
		}
		Log.i(TAG, "bindVideoView rebind view with ssrc:" + videoId
				+ ", old render:" + render.getRender() + ", new render:"
				+ remoteView);
		if (render.getRender() != null) {
			render.getRender().release();
		}
		render.setName(remoteView.toString());
		render.setVideoId(videoId);
		render.setTarget(remoteView);
		render.setRender(remoteView);

		PrepareVideoEnv();
		remoteView.release();
		remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
	}

	/**
	 * The first call builds the pipeline; while mCapturerObserver exists, later calls only rebind
	 * the view and ignore size, frame rate and beauty.
	 */
	public boolean sendLocalVideo(SurfaceViewRenderer pipRenderer,
			int videoWidth, int videoHeight, int videoFPS, boolean bFaceBeauty) {
		Log.i(TAG, "sendLocalVideo:" + pipRenderer, new Exception(""));
		PrepareVideoEnv();
		bindLocalVideoView(pipRenderer);
		if (mCapturerObserver == null) {
			// Camera events arrive on the camera thread; errors and the first frame are moved to
			// the main thread.
			CameraVideoCapturer.CameraEventsHandler cameraEventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
				@Override
				public void onCameraError(final String errorDescription) {
					Log.e(TAG, "onCameraError: " + errorDescription);
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							if (mVideoCallbacks != null) {
								for (IVideoCallback videoCallback : mVideoCallbacks) {
									videoCallback.onOpenCameraFailed(errorDescription);
								}
								return;
							}
						}
					});
				}

				@Override
				public void onCameraDisconnected() {
					Log.e(TAG, "onCameraDisconnected");
					CameraDisconnectedEvent event = new CameraDisconnectedEvent();
					JMVoIPToolkit.instance().postEvent(event);
				}

				@Override
				public void onCameraFreezed(String errorDescription) {
					Log.e(TAG, "onCameraFreezed: " + errorDescription);
					return;
				}

				@Override
				public void onCameraOpening(String cameraName) {
					Log.i(TAG, "onCameraOpening: " + cameraName);
					return;
				}

				// Native sending is switched on only once the first frame is available and a call
				// exists.
				@Override
				public void onFirstFrameAvailable() {
					Log.i(TAG, "onFirstFrameAvailable");
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							if ((null != mCurrentCall)
									&& (mCurrentCall.getCid() != -1)) {
								mNativeSipPhone.LocalVideoSend(
										mCurrentCall.getCid(), true, null);
							}
						}
					});
				}

				@Override
				public void onCameraClosed() {
					Log.w(TAG, "onCameraClosed");
					return;
				}

			};

			// Beauty and camera facing are set on the observer before capture starts.
			mCapturerObserver = new GzbCapturerObserver();
			mCapturerObserver.setRender(pipRenderer);
			mCapturerObserver.setFrontCamera(usingFrontCamera);

			if (bFaceBeauty) {
				mCapturerObserver.enableBeauty();
			} else {
				mCapturerObserver.disableBeauty();
			}

			mSurfaceTextureHelper = SurfaceTextureHelper.create("SurfaceTextureHelper test", null);
			mVideoCapturer = createCameraCapturer(
					new Camera1Enumerator(false), cameraEventsHandler);
			mVideoCapturer.initialize(mSurfaceTextureHelper, mContext,
					mCapturerObserver);

			nativePrepareForVideoSend(mVideoCapturer, mCapturerObserver,
					localProxyRenderer);
			// Sent before startCapture: the main stream uses the given size and frame rate with
			// mVideoMinBitRate and mVideoMaxBitRate, the small stream the stored small-stream
			// values.
			NativeSipPhone.JNI_setSendVideoParam(mVideoMinBitRate,
					mVideoMaxBitRate, videoWidth, videoHeight, videoFPS,
					mSmallVideoWidth, mSmallVideoHeight, mSmallVideoMinBitRate,
					mSmallVideoMaxBitRate);

			mVideoCapturer.startCapture(videoWidth, videoHeight, videoFPS);
		}

		return true;
	}

	/**
	 * Defaults to the stored size, 30 fps and no beauty.
	 */
	public boolean sendLocalVideo(SurfaceViewRenderer pipRenderer) {
		return sendLocalVideo(pipRenderer, mDefaultVideoWidth,
				mDefaultVideoHeight, 30, false);
	}

	public boolean sendLocalVideo(SurfaceViewRenderer pipRenderer,
			boolean bFaceBeauty) {
		return sendLocalVideo(pipRenderer, mDefaultVideoWidth,
				mDefaultVideoHeight, 30, bFaceBeauty);
	}

	/**
	 * Affects only a running observer; before capture this does nothing.
	 */
	public void enableBeauty() {
		if (mCapturerObserver != null) {
			mCapturerObserver.enableBeauty();
		}
	}

	public void disableBeauty() {
		if (mCapturerObserver != null) {
			mCapturerObserver.disableBeauty();
		}
	}

	public boolean isBeautyEnabled() {
		return (mCapturerObserver != null)
				&& mCapturerObserver.isBeautyEnabled();
	}

	public boolean isLocalVideoSending() {
		return mCapturerObserver != null;
	}

	/**
	 * True while any remote videoId has a proxy.
	 */
	public boolean isRemoteVideoSending() {
		return remoteProxyRenderMap.size() > 0;
	}

	public boolean isRemoteVideoSending(int videoId) {
		return remoteProxyRenderMap.containsKey(videoId);
	}

	public boolean isSlidesVideoSending() {
		return slidesProxyRenderer != null;
	}

	/**
	 * Needs a current call, as it reads its cid first; videoId -1 asks native code to hide all
	 * remote videos before the views are released and the map cleared.
	 */
	public void stopAllRemoteVideos() {
		Log.i(TAG, "stopAllRemoteVideos");
		mNativeSipPhone.RemoteVideoShow(mCurrentCall.getCid(), -1, false, null);
		for (ProxyRenderer proxy : remoteProxyRenderMap.values()) {
			if (proxy.getRender() != null) {
				proxy.getRender().release();
			}
		}
		remoteProxyRenderMap.clear();
	}

	/**
	 * Runs on the main thread and returns true at once, whatever the outcome.
	 */
	public boolean showRemoteVideo(final int videoId, final boolean bShow, final SurfaceViewRenderer remoteView) {
		final String viewString = (remoteView == null) ? "null" : remoteView.toString();
		Log.i(TAG, "showRemoteVideo, videoId: " + videoId + ", show: " + bShow + ", remoteView:" + viewString);
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ProxyRenderer render = remoteProxyRenderMap.get(videoId);
				if (bShow) {
					if (mCurrentCall == null
							|| mCurrentCall.getCid() == -1) {
						Log.e(TAG, "showRemoteVideo:THE CALL IS NOT CONFIRMED");
						return;
					}

					PrepareVideoEnv();
					// A proxy already registered for this videoId only gets its old view released
					// and is retargeted below, with no further native call.
					if (render != null) {
						Log.e(TAG,
								"showRemoteVideo:THE VIDEO WAS SET TO PROXY RENDER BEFORE:"
										+ videoId + ", render:"
										+ render.getRender());
						if (render.getRender() != null) {
							render.getRender().release();
						}
					} else {
						// A new proxy is registered with native code once and then shown.
						render = new ProxyRenderer();

						remoteProxyRenderMap.put(videoId, render);
						nativeSetRemoteRenderer(videoId, render);
						Log.i(TAG, "RemoteVideoShow ssrc:" + videoId
								+ ", show:" + bShow + ", view:" + viewString);
						mNativeSipPhone.RemoteVideoShow(mCurrentCall.getCid(),
								videoId, bShow, null);
					}
					render.setName("remoteVideoView:" + viewString);
					render.setVideoId(videoId);
					render.setTarget(remoteView);
					render.setRender(remoteView);
					render.setMirror(false);
					// remoteView must not be null when showing, as it is configured directly.
					remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
				}
				// Native code is told to hide only when a proxy existed and a call is present; the
				// map entry is removed either way.
				if (!bShow) {
					if (render != null) {
						if (mCurrentCall != null
								&& mCurrentCall.getCid() != -1) {
							Log.i(TAG, "RemoteVideoShow ssrc:" + videoId
									+ ", show:" + bShow + ", view:"
									+ viewString);
							mNativeSipPhone.RemoteVideoShow(
									mCurrentCall.getCid(), videoId, bShow, null);
						}
						if (render.getRender() != null) {
							render.getRender().release();
						}
					}
					remoteProxyRenderMap.remove(videoId);
					if (null != remoteView) {
						remoteView.release();
					}
				}
			}
		});
		return true;
	}

	public boolean showRemoteSlides(final int videoId, final boolean bShow,
			final SurfaceViewRenderer remoteView) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {

				// Read before bindSlidesVideoView creates the proxy, so it tells whether this is
				// the first show.
				boolean isSlidesSending = isSlidesVideoSending();
				Log.i(TAG, "showRemoteSlides, videoId: " + videoId + ", show: "
						+ bShow + ", removeView:" + remoteView
						+ ",isSlidesSending:" + isSlidesSending);
				if (bShow) {
					if (mCurrentCall == null
							|| mCurrentCall.getCid() == -1) {
						Log.e(TAG, "showRemoteSlides:THE CALL IS NOT CONFIRMED");
						return;
					}

					bindSlidesVideoView(remoteView);
					// When a slides proxy already existed only the view is rebound and no native
					// call is made.
					if(isSlidesSending)
					{
						return;
					}
					nativeSetRemoteSlidesRenderer(slidesProxyRenderer);
				} else {
					// Hiding drops the proxy reference and releases the passed view; without an
					// earlier proxy no native call follows.
					slidesProxyRenderer=null;
					if (null != remoteView) {
						remoteView.release();
					}
					if(!isSlidesSending)
					{
						return;
					}
				}
				if (mCurrentCall != null
						&& mCurrentCall.getCid() != -1) {
					mNativeSipPhone.RemoteSlidesShow(mCurrentCall.getCid(),
							videoId, bShow, null);
				}
			}
		});
		return true;
	}

	/**
	 * Needs a call, a capturer and no switch in flight; returns true once the switch is requested,
	 * before it finishes.
	 */
	public boolean switchCamera() {
		if ((mCurrentCall != null)
				&& (mVideoCapturer != null)
				&& !isSwitchingCamera) {
			if (mVideoCapturer instanceof CameraVideoCapturer) {
				Log.d(TAG, "Switch camera");
				isSwitchingCamera = true;
				CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) mVideoCapturer;
				cameraVideoCapturer
						.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
							@Override
							public void onCameraSwitchDone(final boolean isFrontCamera) {
								runOnMainThread(new Runnable() {
									@Override
									public void run() {
										// Flag, camera facing, local mirroring and observer
										// rotation are updated together on the main thread.
										isSwitchingCamera = false;
										usingFrontCamera = isFrontCamera;
										if (null != localProxyRenderer) {
											localProxyRenderer
													.setMirror(usingFrontCamera);
										}

										if (null != mCapturerObserver) {
											mCapturerObserver
													.setFrontCamera(usingFrontCamera);
										}
									}
								});
							}

							@Override
							public void onCameraSwitchError(
									String errorDescription) {
								// The error path resets the flag on the camera thread.
								Log.e(TAG, "CAN NOT SWITCH CAMERA:" + errorDescription);
								isSwitchingCamera = false;
							}
						});
				return true;
			} else {
				Log.d(TAG,
						"Will not switch camera, video caputurer is not a camera");
				return false;
			}
		}

		return false;
	}

	public boolean isUsingFrontCamera() {
		return usingFrontCamera;
	}

	/**
	 * Headset events are only logged.
	 */
	@Override
	public void onWiredHeadSetPlugin() {
		Log.i(TAG, "onWiredHeadSetPlugin");
	}

	@Override
	public void onWiredHeadSetPullOut() {
		Log.i(TAG, "onWiredHeadSetPullOut");
	}

	@Override
	public void onBtHeadSetConnected() {
	}

	@Override
	public void onBtHeadSetDisconnected() {
		Log.i(TAG, "onBtHeadSetDisconnected");
	}

	/**
	 * Gaining focus during a confirmed call: a pending hold is dropped, a hold in flight becomes
	 * wait_to_unhold, and an established hold is undone with an UnHoldingEvent.
	 */
	@Override
	public void onGainedAudioFocus() {
		Log.i(TAG, "onGainedAudioFocus");

		if (mHasAudioFocus) {
			return;
		}
		mHasAudioFocus = true;

		if (mCurrentCall == null) {
			return;
		}
		CallState call_state = getCallState();
		if (call_state == CallState.CONFIRMED) {
			if (mHoldState == HoldState.wait_to_hold) {
				mHoldState = HoldState.normal;

			} else if (mHoldState == HoldState.holding) {
				mHoldState = HoldState.wait_to_unhold;

			} else if (mHoldState == HoldState.hold) {
				unholdCall();
				CallEvents.UnHoldingEvent event = new CallEvents.UnHoldingEvent(
						mCurrentCall);
				JMVoIPToolkit.instance().postEvent(event);
				mHoldState = HoldState.normal;

			} else {
				mHoldState = HoldState.normal;
			}
		}
	}

	/**
	 * Losing focus during a confirmed call marks a hold as pending, then re-checks after 2.5 s.
	 */
	@Override
	public void onLostAudioFocus(boolean canDuck) {
		Log.w(TAG, "onLostAudioFocus");
		if (!mHasAudioFocus)
			return;
		mHasAudioFocus = false;

		CallState callState = getCallState();
		if (callState == CallState.CONFIRMED) {
			mHoldState = HoldState.wait_to_hold;
		}

		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mCurrentCall == null) {
					return;
				}
				int GsmHoldReason = getHoldReason();

				CallState call_state = getCallState();
				if (call_state == CallState.CONFIRMED) {
					// The hold goes ahead only if it is still pending, the network is up and a
					// phone call is the reason.
					if (mHoldState == HoldState.wait_to_hold) {
						if (isNetworkConnected(mContext)) {
							if (GsmHoldReason == 1) {
								holdCallWithReason(GsmHoldReason);
								mHoldState = HoldState.holding;
							}
						}
					}

				} else {
					// check if we have correct audio focus
					if (!mHasAudioFocus) {
						// If focus is still lost and the call is not confirmed, an incoming call
						// is rejected with the hold reason and native code is told of the hangup,
						// while an outgoing call is hung up.
						if (mCurrentCall
								.getCallDirection() == 0) {
							int cid = mCurrentCall.getCid();
							if (rejectCall(GsmHoldReason)) {
								NativeSipPhone.onHangup(cid);
							}

						} else {
							Log.i(TAG, "hangupCall on LostAudioFocus");
							hangupCall();
						}
					}
				}
			}

		}, 2500);
	}

	private void runOnMainThread(Runnable r) {
		runOnMainThread(r, 0);
	}

	/**
	 * Runs inline when already on the main thread with no delay, otherwise posts; the same
	 * callback can therefore run at once or later depending on the calling thread.
	 */
	private void runOnMainThread(Runnable r, long delayMillis) {
		if (Looper.myLooper() == Looper.getMainLooper() && delayMillis <= 0) {
			r.run();
		} else {
			mMainHandler.postDelayed(r, delayMillis);
		}
	}

	/**
	 * Records phone call state from broadcasts into mIsGSMCall; the hold and reject decisions read
	 * TelephonyManager directly.
	 */
	class GsmBtReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "received a GSM call, intent is :" + intent.getAction());
			if (intent.getAction().equals(
					TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				Log.d(TAG, "GSM phone state: " + state);
				if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					mIsGSMCall = false;
				} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					mIsGSMCall = true;
				} else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					mIsGSMCall = true;
				}
			}
		}
	}

	/*
	 * Jni functions
	 */
	private native void nativePrepareVideoEnv(EglBase.Context eglContext,
			EglBase.Context eglContextRemote);

	/**
	 * Called once per capture pipeline from sendLocalVideo with the capturer, its observer and the
	 * local proxy renderer.
	 */
	private native void nativePrepareForVideoSend(VideoCapturer videoCapturer,
			VideoCapturer.CapturerObserver capturerObserver,
			VideoRenderer.Callbacks callbacks);

	/**
	 * Called once per videoId when showRemoteVideo first creates its proxy; later rebinding
	 * changes only the proxy's target.
	 */
	private native void nativeSetRemoteRenderer(int ssrc,
			VideoRenderer.Callbacks callbacks);

	/**
	 * Called only on the first slides show, with the slides proxy.
	 */
	private native void nativeSetRemoteSlidesRenderer(
			VideoRenderer.Callbacks callbacks);

	/**
	 * Receives camera frames and sends them to native code either directly or through the beauty
	 * manager.
	 */
	static class GzbCapturerObserver implements VideoCapturer.CapturerObserver,
			BeautyManager.IBeautyBufferListener {

		/**
		 * -1 means no window rotation was set, so the camera's own rotation is used.
		 */
		private int windowRotation = -1;
		private boolean enableBeauty = false;
		private boolean frontCamera;
		private BeautyManager beautyManager = new BeautyManager();

		public GzbCapturerObserver() {
			beautyManager.setBeautyListener(this);
		}

		public void setWindowRotation(int windowRotation) {
			this.windowRotation = windowRotation;
			Log.d(TAG, "setWindowRotation:" + windowRotation);
		}

		public void enableBeauty() {
			this.enableBeauty = true;
		}

		public void disableBeauty() {
			this.enableBeauty = false;
		}

		public boolean isBeautyEnabled() {
			return this.enableBeauty;
		}

		public void setFrontCamera(boolean isFrontCamera) {
			this.frontCamera = isFrontCamera;
		}

		public void setRender(SurfaceViewRenderer render) {
			return;
		}

		@Override
		public void onCapturerStarted(boolean success) {
			Log.d(TAG, "video onCapturerStarted");
		}

		@Override
		public void onCapturerStopped() {
			Log.d(TAG, "video capturer begin stop");

			// The beauty manager is stopped and dropped, so any later frame takes the direct path.
			if (beautyManager != null) {
				beautyManager.stop();
				beautyManager = null;
			}
			Log.d(TAG, "video capturer stopped");
		}

		@Override
		public void onByteBufferFrameCaptured(byte[] data, int width,
				int height, int rotation, long timeStamp) {

			if ((beautyManager != null) && enableBeauty) {
				beautyManager.onByteBufferFrameCaptured(frontCamera, data,
						width, height, rotation, timeStamp);

			} else {
				// 设置了窗口旋转角度时，根据前后摄像头重新计算帧的旋转角度
				int realRotation = rotation;
				// With a window rotation set, the camera rotation is ignored: front camera at 0
				// gives 270, at 90 gives (270+90)%360 = 0; back camera at 0 gives 90, at 90 gives
				// (90+360-90)%360 = 0.
				if (windowRotation != -1) {
					realRotation = (frontCamera ? (270 + windowRotation)
							: (90 + 360 - windowRotation)) % 360;
				}
				nativeOnByteBufferFrameCaptured(data, data.length, width,
						height, realRotation, timeStamp);
			}
		}

		@Override
		public void onTextureFrameCaptured(int width, int height,
				int oesTextureId, float[] transformMatrix, int rotation, long timestamp) {
			// Texture frames are only logged; only the byte-buffer path feeds native code.
			Log.d(TAG, "video captured: onTextureFrameCaptured.");
		}

		@Override
		public void onBeautyByteBufferReady(byte[] data, int width, int height) {
			if (this.enableBeauty) {
				// Processed beauty frames are sent with rotation 0 and a timestamp from
				// elapsedRealtime in nanoseconds, e.g. 1500 ms gives 1 500 000 000 ns.
				long captureTimeNs = TimeUnit.MILLISECONDS.toNanos(SystemClock
						.elapsedRealtime());
				nativeOnRGBAFrameCaptured(data, data.length, width, height, 0,
						captureTimeNs);
			}
		}

		private native void nativeOnByteBufferFrameCaptured(byte[] data,
				int length, int width, int height, int rotation, long timeStamp);

		private native void nativeOnRGBAFrameCaptured(byte[] data, int length,
				int width, int height, int rotation, long timeStamp);
	}

	/**
	 * Stands between native code and a view so the view can change without re-registering; both
	 * references are weak so a dropped view can be collected.
	 */
	private static class ProxyRenderer implements VideoRenderer.Callbacks {
		private WeakReference<VideoRenderer.Callbacks> target;
		private WeakReference<SurfaceViewRenderer> render;
		private long videoId;
		private String name;
		private long lastLogTime;

		public ProxyRenderer() {
			name = "default ProxyRenderer";
		}

		@Override
		synchronized public void renderFrame(VideoRenderer.I420Frame frame) {
			// With no live target the frame is handed back through renderFrameDone and dropped,
			// logging at most once per 5 s.
			if (target == null || target.get() == null) {
				if ((System.currentTimeMillis() - lastLogTime) > 5000) {
					lastLogTime = System.currentTimeMillis();
					Logging.d(TAG,
							"Dropping frame in proxy because target is null, videoId:"
									+ this.videoId);
				}

				VideoRenderer.renderFrameDone(frame);
				return;
			}
			target.get().renderFrame(frame);
		}

		/**
		 * The id is kept for log messages.
		 */
		public void setVideoId(int videoId) {
			this.videoId = videoId;
		}

		synchronized public void setName(String name) {
			this.name = name;
		}

		/**
		 * Synchronized with renderFrame so a target swap never happens mid-frame; callers set
		 * target and render to the same view.
		 */
		synchronized public void setTarget(VideoRenderer.Callbacks target) {
			this.target = new WeakReference<VideoRenderer.Callbacks>(target);

		}

		synchronized public void setRender(SurfaceViewRenderer target) {
			this.render = new WeakReference<SurfaceViewRenderer>(target);
		}

		/**
		 * Null when never set or when the view has been collected.
		 */
		public SurfaceViewRenderer getRender() {
			if (this.render == null) {
				return null;
			}
			return this.render.get();
		}

		/**
		 * Does nothing when no view is bound.
		 */
		synchronized public void setMirror(boolean mirror) {
			if (null != this.render && null != this.render.get()) {
				this.render.get().setMirror(mirror);
			}
		}

	}

	/**
	 * Passed straight to native code.
	 */
	public void setCloseCameraYuvPath(String path) {
		mNativeSipPhone.setCloseCamYuvPath(path);
	}
}
