/*
 * Wraps a native SIP library loaded through JNI so callers can drive accounts, calls, audio and
 * video from Java. Public instance methods forward requests to native functions, and the static
 * on* methods are called from native code to relay events to one static listener, or timer and
 * clock-rate hooks to a static Callback. The context, the main-thread handler, the saved audio
 * mode and the audio manager wrapper are static, so every instance shares them. register clears
 * the old account and stores credentials, then reconnect runs SBC detection and, on success, sets
 * the SBC on the main thread and either registers a new account or modifies or renews the existing
 * one. Audio setup saves the current audio mode before switching to communication mode, and
 * teardown restores it.
 */
package com.jm.voiptoolkit;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.Toast;

import com.renlelia.gzb.logger.Log;
import com.jm.voiptoolkit.event.RegStateChangeEvent;
import com.jm.voiptoolkit.listener.INativePhoneListener;
import com.jm.voiptoolkit.manager.gzbVoIPAudioManager;
import com.jm.voiptoolkit.sbc.IDetectResult;
import com.jm.voiptoolkit.sbc.SBCDetectManager;
import com.jm.voiptoolkit.sbc.SBCServer;

import org.pjsip.pjsua.Callback;

/**
 * Holds per-instance account state (current SBC, credentials, native account id). Most native work
 * is posted to the main looper, so those requests run one at a time in the order they were posted.
 */
public class NativeSipPhone {

  private static final String TAG = NativeSipPhone.class.getSimpleName();

  /**
   * Integer hang-up reason codes. UNKNOWN is 10, so the codes are not a contiguous range and
   * callers should use the named constants.
   */
  public final class HangUpReason {
    public static final int BYUSER        = 0;
    public static final int GSMTALKING    = 1;
    public static final int UNSUPPORTED_NET   = 2;
    public static final int VOIPTALKING = 3;
    public static final int AUDIOBUSY = 4;
    public static final int UNKNOWN  = 10;
  }
  /**
   * Integer hold reason codes. NO_REASON is -1 and UNKNOWN is 10, so the valid values are not a
   * contiguous range.
   */
  public final class HoldCallReason {
    public static final int BYUSER        = 0;
    public static final int GSMTALKING    = 1;
    public static final int AUDIOBUSY = 2;
    public static final int NO_REASON = -1;
    public static final int UNKNOWN  = 10;
  }

  private int sbcIndex = 0;
  /**
   * Last SBC that detection returned and that was applied. It is null until the first successful
   * detection and is reset by doUnregAccount. It is passed to detect and compared with equals to
   * decide between reconfiguring and only renewing registration.
   */
  private SBCServer mCurSBCServer = null;
  /**
   * Server and credentials are cached by register and doRegAccount and cleared to empty strings by
   * doUnregAccount. reconnect refuses to register a new SBC while any credential is empty.
   */
  private String mSipServer = "";
  private String mSipAccount = "";
  private String mAuthAccount = "";
  private String mPassword = "";
  /**
   * Native account index, where -1 means no account and isAccAdded tests for >= 0. It is volatile
   * so that writes made inside runnables on the main thread are visible to callers on other
   * threads.
   */
  private volatile int mSipAccId = -1;

  /**
   * Loads the native library before any native method can run and turns on native log-file writing
   * once per class load.
   */
  static
  {
    System.loadLibrary("ntxsip");
    JNI_SetWriteLogFile(true);
  }

  /**
   * Set by setPhoneListener and shared by all instances. Every event relay below checks it for
   * null and drops the event when no listener is set.
   */
  private static INativePhoneListener mNativePhoneListener;
  /**
   * Target of the native timer, clock-rate and microphone-source hooks. Each hook returns -1 or
   * does nothing while this is null.
   */
  private static Callback mCallback;

  private static Context mContext;
  private static Handler   mMainHandler;
  /**
   * Audio mode to restore at teardown, with -1 meaning nothing is saved. It is filled by the first
   * of on_setup_audio or onRegStateChanged(498, 1) and reset to -1 by on_teardown_audio.
   */
  private static int oldAudioMode = -1;
  private static AudioManager mAudioManager;

  /**
   * Created by the first constructor only; later instances reuse the same manager.
   */
  private static gzbVoIPAudioManager voipAudioManager = null;

  /**
   * When false, on_setup_audio skips starting Bluetooth SCO and automatic device monitoring.
   */
  private static boolean mNeedMonitorDevice = true;


  /**
   * Overwrites the static context and handler on every construction. The handler is bound to the
   * main looper, so every posted runnable in this class runs serially on the main thread.
   */
  public NativeSipPhone(Context context) {
    mContext     = context;
    mMainHandler = new Handler(Looper.getMainLooper());

    Log.i(TAG,"construct voipAudioManager is null?" + (voipAudioManager == null));
    if (voipAudioManager == null) {
      voipAudioManager = gzbVoIPAudioManager.create(context);
    }

    // The service is fetched through the application context, so the static field does not keep
    // the passed context's service.
    mAudioManager =  (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Relies on voipAudioManager, which is non-null once any instance has been constructed.
   */
  public void setAudioFocusCb(MusicFocusable musicFocusCb){
    voipAudioManager.setAudioFocusCb(musicFocusCb);
  }

  public static void setMonitorDevice(boolean monitorDevice) {
    mNeedMonitorDevice = monitorDevice;
  }

  public void setPhoneListener(INativePhoneListener phoneListener)
  {
    mNativePhoneListener = phoneListener;
  }

  /**
   * Called from native code on a registration state change. For status 498 with type 1 it saves
   * the audio mode if none is saved and then requests audio focus. For 498 with type 0 it abandons
   * focus. The listener is notified in every case, after the focus handling.
   */
  static void onRegStateChanged(int statusCode, int statusType)
  {
    // The mode is saved only while nothing is saved, so a repeated event does not overwrite the
    // mode that teardown must restore.
    if(498 == statusCode && 1 == statusType && -1 == oldAudioMode) {
      //第一次时保存当前音频模式
      oldAudioMode = mAudioManager.getMode();
      Log.d(TAG, "audioModeDbg onRegStateChanged. save Current audio mode:" + oldAudioMode);
    }

    if(498 == statusCode && 1 == statusType)
    {
      // A focus failure is only logged; the listener is still notified below.
      boolean bRet = voipAudioManager.voipRequestAudioFocus();
      if (!bRet) {
        Log.e(TAG,"onRegStateChanged - voipRequestAudioFocus error");
      }
    }

    if(498 == statusCode && 0 == statusType)
    {
      voipAudioManager.voipAbandonAudioFocus();
    }

    if (mNativePhoneListener != null) {
      mNativePhoneListener.onRegStateChanged(statusCode, statusType);
    }
  }

  /**
   * Called from native code with the call id. Like the other relays that follow, it logs and
   * forwards unchanged to the listener, or drops the event when no listener is set.
   */
  static void onIncomingCall(int iCallId)
  {
    Log.i(TAG, "onIncomingCall, cid: " + iCallId);
    
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onIncomingCall(iCallId);
    }
  }
  
  static void onIncomingCallWithExt(int iCallId, String extmsg)
  {
    Log.i(TAG, "onIncomingCallWithExt: " + iCallId + ", ext: " + extmsg);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onIncomingCallWithExt(iCallId, extmsg);
    }
  }
  
  static void onCallout(int iCallId) {
    Log.i(TAG, "onCallout, cid: " + iCallId);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCallOut(iCallId);
    }
  }
  
  static void onCalleeRinging(int iCallId)
  {
    Log.i(TAG, "onCalleeRinging, cid: " + iCallId);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCalleeRinging(iCallId);
    }
  }
  
  static void onCalleeRejected(int iCallId)
  {
    Log.i(TAG, "onCalleeRejected, cid: " + iCallId);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCalleeRejected(iCallId);
    }
  }
  
  static void onCallerRequestTerminated(int iCallId)
  {
    Log.i(TAG, "onCallerRequestTerminated, cid: " + iCallId);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCallerRequestTerminated(iCallId);
    }
  }

  static void onCallerRequestTerminatedExt(int iCallId, String extInfo)
  {
    Log.i(TAG, "onCallerRequestTerminatedExt cid:" + iCallId+", ext: " + extInfo);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCallerRequestTerminatedExt(iCallId, extInfo);
    }
  }
  
  static void onCallerRequestTimeout(int iCallId)
  {
    Log.i(TAG, "onCallerRequestTimeout, cid: " + iCallId);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCallerRequestTimeout(iCallId);
    }
  }

  static void onCalleeTemporarilyUnavailable(int iCallId)
  {
    Log.i(TAG, "onCalleeTemporarilyUnavailable, cid: " + iCallId);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCalleeTemporarilyUnavailable(iCallId);
    }
  }
  
  static void onCallConnected(int iCallId)
  {
    Log.i(TAG, "onCallConnected, cid: " + iCallId);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCallConnected(iCallId);
    }
  }

  static void onCallConnectedWithExt(int iCallId, String extmsg)
  {
    Log.i(TAG, "onCallConnectedWithExt, cid: " + iCallId +", ext: " + extmsg);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCallConnectedWithExt(iCallId,extmsg);
    }
  }

  static void onHolding(int iCallId)
  {
    Log.i(TAG, "onHolding, cid: " + iCallId);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onHolding(iCallId);
    }
  }
  
  static void onCallEnd(int iCallId)
  {
    Log.i(TAG, "onCallEnd, cid: " + iCallId);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCallEnd(iCallId);
    }
  }
  
  /**
   * The reason code is forwarded as received, with no mapping to HangUpReason.
   */
  static void onCallDisconnect(int iCallId, int reason)
  {
    Log.i(TAG, "onCallDisconnect, cid: " + iCallId + ", code: " + reason);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onCallDisconnect(iCallId, reason);
    }
  }
  
  static void onAnswerFail(int iCallId, int errCode)
  {
    Log.i(TAG, "onAnswerFail, cid: " + iCallId + ", code: " + errCode);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onAnswerFail(iCallId, errCode);
    }
  }

  /**
   * Public and deprecated, but it relays to the listener the same way as the other events.
   */
  @Deprecated
  public static void onHangup(int iCallId) {
    Log.i(TAG, "onHangup, cid: " + iCallId);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onHangup(iCallId);
    }
  }

  public static void onHangupFail(int iCallId, int errCode)
  {
    Log.i(TAG, "onHangupFail, cid: " + iCallId + ", code: " + errCode);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onHangupFail(iCallId, errCode);
    }
  }
  
  /**
   * The on flag and the width and height are passed through as integers; no validation happens
   * here.
   */
  static void onRemoteVideo(int iCallId, int videoId, int on, int width, int height)
  {
    Log.i(TAG, "onRemoteVideo, cid: " + iCallId + ", videoId: " + videoId + ", on: " + on + ", W*h: " + width + "*" + height);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onRemoteVideo(iCallId, videoId, on, width, height);
    }
  }
  static void onRemoteSlides(int iCallId, int videoId, int on, int width, int height)
  {
    Log.i(TAG, "onRemoteSlides, cid: " + iCallId + ", videoId: " + videoId + ", on: " + on + ", W*h: " + width + "*" + height);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onRemoteSlides(iCallId, videoId, on, width, height);
    }
  }

  static void onVideoSendFail(int iCallId, int errCode)
  {
    Log.i(TAG, "onVideoSendFail, cid: " + iCallId+ ", errorCode: " + errCode);
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onVideoSendFail(iCallId, errCode);
    }
  }
  /**
   * Forwards to onNetworkError on the listener. The Java name differs from the listener method.
   */
  static void OnNetworkErr(int cid){
    Log.i(TAG, "OnNetworkErr");
    if (mNativePhoneListener != null) {
      mNativePhoneListener.onNetworkError(cid);
    }
  }

  /**
   * Lets native code schedule timers through the Java Callback. It returns -1 when no callback is
   * set, and the same value is used by the cancel hook below.
   */
  static int timer_schedule_wrapper(int expire, int entry,int entryId){
    if (mCallback != null) {
      return mCallback.timer_schedule_wrapper(expire, entry,entryId);
    }
    return -1;
  }

  static int timer_cancel_wrapper(int entry, int entryId){
    if (mCallback != null) {
      return mCallback.timer_cancel_wrapper(entry, entryId);
    }
    return -1;
  }

  /**
   * Native code asks Java whether an audio clock rate is acceptable, and gets -1 when there is no
   * callback to decide.
   */
  static int on_validate_audio_clock_rate(int clock_rate) {
    if (mCallback != null) {
      return mCallback.on_validate_audio_clock_rate(clock_rate);
    }
    return -1;
  }

  /**
   * Called by native code to prepare audio; it blocks the calling thread. If no mode is saved it
   * saves the current one. If a Bluetooth headset is available it waits for music to stop, then
   * switches to communication mode. When monitoring is enabled it starts SCO, waits, and starts
   * automatic device selection. The worst case is about 2000 ms of polling plus a 1000 ms SCO
   * wait.
   */
  static void on_setup_audio(boolean before_init){
    Log.d(TAG, "on_setup_audio");

    int iAudioMode = mAudioManager.getMode();

    if(-1 ==  oldAudioMode){
      oldAudioMode = iAudioMode;
      Log.d(TAG, "audioModeDbg on_setup_audio. save audio mode:" + oldAudioMode);
    }

    boolean hasBluetooth = voipAudioManager.isBluetoothHeadsetAvailable();
    if (hasBluetooth) {
      //如果有就等待音乐停止播放
      boolean bBluetoothConneced = false;
      boolean bMusicActive = false;
      int delay = 0;
      int maxDelay = 2000;
      // The loop sleeps before it checks the break. Even with no music playing it waits one 100 ms
      // step, and with music playing throughout it runs 20 steps and stops at 2000 ms. The A2DP
      // state is read only below Android O and is only logged.
      while (delay < maxDelay) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
          bBluetoothConneced = mAudioManager.isBluetoothA2dpOn();
        }
        bMusicActive = mAudioManager.isMusicActive();
        Log.d(TAG, "bluetooth isBluetoothA2dpOn " + bBluetoothConneced + " isMusicActive " + bMusicActive);

        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        delay += 100;
        if(!bMusicActive)
          break;
      }
    }

    // The speakerphone is turned off only when the mode actually had to change. If the device was
    // already in communication mode, the speaker state is left untouched.
    if (iAudioMode != AudioManager.MODE_IN_COMMUNICATION) {
      mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
      Log.d(TAG, "audioModeDbg on_setup_audio,audio mode switched from " + iAudioMode +" to " + mAudioManager.getMode());
      mAudioManager.setSpeakerphoneOn(false);
    }

    if (mNeedMonitorDevice) {
      if (hasBluetooth) {
        // A fixed one-second sleep follows startBluetoothSco, before voipAudioManager.start_auto
        // runs.
        mAudioManager.startBluetoothSco();
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      if (voipAudioManager != null) {
        voipAudioManager.start_auto();
      }
    } else {
      Log.i(TAG, "NO NEED TO MONITOR DEVICE");
    }
  }

  /**
   * Called by native code to release audio. It waits for music to stop, polling every 100 ms for
   * up to 2000 ms and checking before each sleep, so there is no delay when nothing plays. It then
   * stops automatic monitoring and SCO, turns SCO off, and restores the saved mode.
   */
  static void on_teardown_audio(){
    Log.d(TAG, "on_teardown_audio");

    // Uses a freshly fetched AudioManager from the static context rather than mAudioManager.
    AudioManager audioManager =
            (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

    boolean bMusicActive = false;
    int delay = 0;
    int maxDelay = 2000;
    while (delay < maxDelay) {
      bMusicActive = audioManager.isMusicActive();
      Log.d(TAG, "bluetooth isMusicActive " + bMusicActive);

      if(!bMusicActive)
        break;

      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      delay += 100;
    }
    
    if (voipAudioManager != null) {
      voipAudioManager.stop_auto();
    }

    audioManager.stopBluetoothSco();
    audioManager.setBluetoothScoOn(false);

    // The mode is restored only if one was saved and it differs from the current mode.
    if(-1 !=  oldAudioMode){
      int iAudioMode = audioManager.getMode();
      if(oldAudioMode != iAudioMode) {
        audioManager.setMode(oldAudioMode);
        Log.d(TAG, "audioModeDbg,on_teardown_audio. set audio mode:" + oldAudioMode);
      }
      // The saved mode is cleared even when no restore was needed, so the next setup saves a fresh
      // mode.
      oldAudioMode = -1;
    }

  }

  static void on_set_micro_source(){
    if (mCallback != null) {
      mCallback.on_set_micro_source();
    }
  }

  public boolean isInited() {
    return JNI_IsInited();
  }

  /**
   * Runs on the main thread. It clears outbound proxies, enables ICE with RTCP and sets the
   * user-agent name, all before JNI_Init. An init failure is reported only through a toast, not
   * through a return value.
   */
  public void initSip(final String uri) {
    Log.d(TAG, "initSip");
    mMainHandler.post(new Runnable() {
      public void run() {
        removeAllOutboundProxy();
        enableICE(true, true);
        JNI_setUaName(uri);
        if (!JNI_Init(mContext, "")) {
          Toast.makeText(mContext, mContext.getString(R.string.free_phone_error_tip) + "\r\nFailed to Init Voip\r\nContact Online-service please", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }
  
  /**
   * Posted, so destroy runs after any init or registration runnables queued before it.
   */
  public void destroy() {

    mMainHandler.post(new Runnable() {
      public void run() {
        JNI_Destroy();
      }
    });
  }
  
  /**
   * Returns -1 when no account exists; otherwise it returns the native result for the current
   * account id.
   */
  public int setUserId(String userid) {
    if(!isAccAdded()) {
      Log.d(TAG, "setUserId error( mSipAccId < 0)");
      return -1;
    }
    
    return JNI_SetUserId(mSipAccId, userid);
  }

  /**
   * Synchronous, unlike regAcc. The native result is stored directly, so a negative id leaves
   * isAccAdded false.
   */
  int addAcc(String sipServer, String lname, String alname, String pwd) {
    mSipAccId = JNI_addAcc(sipServer, lname, alname, pwd);
    return mSipAccId;
  }

  /**
   * The account id is assigned only when the posted runnable runs, so isAccAdded can still be
   * false right after this returns.
   */
  void regAcc(final String sipServer, final String lname, final String alname, final String pwd) {
    mMainHandler.post(new Runnable() {
      public void run() {
        mSipAccId = JNI_RegAcc(sipServer, lname, alname, pwd);
      }
    });
  }

  /**
   * The account check happens before posting. doUnregAccount also clears the SBC and the stored
   * credentials.
   */
  public void unregAcc() {
    if(!isAccAdded()) {
      Log.d(TAG, "unregAcc error( mSipAccId < 0)");
      return;
    }
    mMainHandler.post(new Runnable() {
      public void run() {
          doUnregAccount();
      }
    });
  }

  /**
   * Uses the caller's account index rather than mSipAccId.
   */
  void modifyAcc(final int accIdx, final String sipServer) {
    mMainHandler.post(new Runnable() {
      public void run() {
        JNI_ModifyAcc(accIdx, sipServer);
      }
    });
  }

  public boolean isAccAdded() {
    return (mSipAccId >= 0);
  }

  public SBCServer getCurSBCServer() {
    return mCurSBCServer;
  }

  /**
   * The account check is inside the runnable, so it sees the account state at run time, after
   * earlier posted registration work has finished.
   */
  public void setRegistration(final boolean renew) {
    mMainHandler.post(new Runnable() {
      public void run() {
        if(!isAccAdded()) {
          Log.d(TAG, "setRegistration error( mSipAccId < 0)");
          return;
        }
        JNI_SetRegistration(mSipAccId, renew);
      }
    });
  }
  

  /**
   * Returns -1 without an account and -2 when audio focus is refused; otherwise it returns the
   * native call result. A negative native result releases the focus just requested, so a failed
   * dial does not keep focus.
   */
  public int makeCall(String phoneNum, String type, String extinfo) {
    if(!isAccAdded()) {
      Log.d(TAG, "makeCall error( mSipAccId < 0)");
      return -1;
    }
    boolean bRet = voipAudioManager.voipRequestAudioFocus();
    if (!bRet) {
      Log.e(TAG,"voipRequestAudioFocus error");
      return -2;
    }
    int iRet = JNI_MakeCall2(mSipAccId, phoneNum, type, extinfo);
    if(iRet < 0) {
      voipAudioManager.voipAbandonAudioFocus();
    }
    return iRet;
  }
  
  public boolean answerCall(int iCallId) {
    return JNI_AnswerCall(iCallId);
  }
  
  public boolean rejectCall(int iCallId, int reason) {
    return JNI_RejectCall(iCallId, reason);
  }
  
  public boolean holdCall(int iCallId) {
    return JNI_HoldCall(iCallId);
  }

  public boolean holdCallWithReason(int iCallId, int reason) {
    return JNI_HoldCallWithReason(iCallId, reason);
  }

  public boolean unholdCall(int iCallId) {
    return JNI_UnholdCall(iCallId);
  }

  public boolean hangupCall(int iCallId) {
    return JNI_HangupCall(iCallId);
  }
  
  public boolean blindXfer(int iCallId, String xferTo) {
    return JNI_BlindXfer(iCallId, xferTo);
  }
  
  public boolean consultXfer(int iCallIdFrom, int iCallIdTo) {
    return JNI_ConsultXfer(iCallIdFrom, iCallIdTo);
  }
  
  public boolean sendDtmf(int iCallId, String dtmf) {
    return JNI_SendDtmf(iCallId, dtmf);
  }

  public boolean playFile(int iCallId, String wavFile) {
    return JNI_PlayFile(iCallId, wavFile);
  }

  public String getLocalTel(int iCallId) {
    return JNI_GetLocalTel(iCallId);
  }
  
  public String getRemoteTel(int iCallId) {
    return JNI_GetRemoteTel(iCallId);
  }

  public String getPai(int iCallId) {
    return JNI_GetPai(iCallId);
  }

  public String getCallInfo(int iCallId) {
    return JNI_GetCallInfo(iCallId);
  }

  /**
   * Passes mSipAccId as stored, including -1 when no account exists.
   */
  public int getAccStatusCode() {
    return JNI_GetAccStatusCode(mSipAccId);
  }

  public int getLastCallStatusCode() {
    return JNI_GetLastCallStatusCode(mSipAccId);
  }
  
  public int getCallState(int iCallId) {
    return JNI_GetCallState(iCallId);
  }
  
  public int getCallRole(int iCallId) {
    return JNI_GetCallRole(iCallId);
  }
  
  public int getAccCount() {
    return JNI_GetAccCount();
  }
  
  public int getInCallCount() {
    return JNI_GetInCallCount();
  }
  
  public int confAdjustTxLevel(int slot, float level) {
    return JNI_ConfAdjustTxLevel(slot, level);
  }
  
  public int confAdjustRxLevel(int slot, float level) {
    return JNI_ConfAdjustRxLevel(slot, level);
  }
  
  public void enableICE(boolean bEnable, boolean bEnableRTCP) {
    Log.d(TAG, "enableICE, bEnable "+ bEnable + " bEnableRTCP " + bEnableRTCP);
    JNI_EnableICE(bEnable, bEnableRTCP);
  }

  public void setCurrentServerVer(int mainVer, int subVer) {
    Log.i(TAG, "setCurrentServerVer, mainVer: " + mainVer + ", subVer: " + subVer);
    JNI_SetCurrentServerVer(mainVer, subVer);
  }
  
  /**
   * The native side takes an int, so the flag is mapped to 1 or 0.
   */
  public void setCanSendReInvite(boolean bEnable) {
    JNI_setCanSendReInvite(bEnable ? 1 : 0);
  }

  public void setSendRebootEvent(){
    JNI_setSendRebootEvent();
  }

  public void setCloseCamYuvPath(String path) {
    JNI_setCloseCamYuvPath(path);
  }

  public void ConfVideoConnect(int iCallId, boolean isConn) {
    JNI_ConfVideoConnect(iCallId, isConn);
  }

  /**
   * True only when the audio manager's selected device is SPEAKER_PHONE.
   */
  public boolean isSpeakerOn(){
    return voipAudioManager.getSelectedAudioDevice() == gzbVoIPAudioManager.AudioDevice.SPEAKER_PHONE;
  }

  /**
   * Turning the speaker off selects AudioDevice.NONE, not a specific earpiece or headset. The
   * result is the boolean returned by selectAudioDevice.
   */
  public boolean setSpeakerOn(boolean bSpeakerOn) {
    if (bSpeakerOn) {
      return voipAudioManager.selectAudioDevice(gzbVoIPAudioManager.AudioDevice.SPEAKER_PHONE);
    }else{
      return voipAudioManager.selectAudioDevice(gzbVoIPAudioManager.AudioDevice.NONE);
    }
  }

  public void SetIncomingCallVideoRenderer(int iCallId, Surface surfaceView) {
    JNI_SetIncomingCallVideoRenderer(iCallId, surfaceView);
  }
  
  public void SetVideoPreviewRenderer(int iCallId, Surface surfaceView) {
    JNI_SetVideoPreviewRenderer(iCallId, surfaceView);
  }
  
  public void LocalVideoSend(int iCallId, boolean on, Surface from) {
    JNI_LocalVideoSend(iCallId, on, from);
  }
  
  public boolean RemoteVideoShow(int iCallId, int videoId, boolean on, Surface into) {
    Log.i(TAG, "RemoteVideoShow, cid: " + iCallId + ", videoId: " + videoId + ", on: " + on);
    return JNI_RemoteVideoShow(iCallId, videoId, on, into);
  }
  
  public boolean RemoteSlidesShow(int iCallId, int videoId, boolean on, Surface into) {
    Log.i(TAG, "RemoteSlidesShow, cid: " + iCallId + ", videoId: " + videoId + ", on: " + on);
    return JNI_RemoteSlidesShow(iCallId, videoId, on, into);
  }

  public void SwitchCamera(int frontCam) {
    JNI_SwitchCamera(frontCam);
  }
  
  public void addOutboundProxy(String outBoundProxy) {
    Log.d(TAG, "addOutboundProxy is called uri " + outBoundProxy);
    JNI_AddOutboundProxy(outBoundProxy);
  }
  
  void removeAllOutboundProxy() {
    Log.d(TAG, "removeAllOutboundProxy");
    JNI_RemoveAllOutboundProxy();
  }
  
  public int GetVoipNetQuality(int iCallId) {
    return JNI_GetVoipNetQuality(iCallId);
  }

  public static void getVideoStatistics(VideoStatistics in, VideoStatistics out) { JNI_GetVideoStatistics(in, out); }

  /**
   * Allocates a new statistics object on each call and lets native code fill it before returning
   * it.
   */
  public static MediaPktsStatistics getAudioPktsStatistics() {
    MediaPktsStatistics pkts = new MediaPktsStatistics();
    JNI_GetAudioPktsStatistics(pkts);
    return pkts;
  }

  public static class VideoStatistics {
    public int fps;             // 帧率
    public int bitrate;         // 码率
    public float lostFrameRate; // 丢包率
    public float badFrameRate;  // 坏帧率

    public void setValues(int fps, int bitrate, float lostFrameRate, float badFrameRate) {
      this.fps           = fps;
      this.bitrate       = bitrate;
      this.lostFrameRate = lostFrameRate;
      this.badFrameRate  = badFrameRate;
    }
  }

  public static class MediaPktsStatistics {
    public int rxTtl;               // 接收总报文数
    public int rxMissingTtl;        // 接收丢包总数
    public int rxLastSeq;           // 最后一个收到的rtp报文的序列号
    public int rxContinuousMissing; // 最新的持续丢包个数

    public int rxRecent;
    public int rxMissingRecent;

    public void setValues(int rxTtl,
                          int rxMissingTtl,
                          int rxLastSeq,
                          int rxContinuousMissing,
                          int rxRecent,
                          int rxMissingRecent) {
        this.rxTtl               = rxTtl;
        this.rxMissingTtl        = rxMissingTtl;
        this.rxLastSeq           = rxLastSeq;
        this.rxContinuousMissing = rxContinuousMissing;
        this.rxRecent            = rxRecent;
        this.rxMissingRecent     = rxMissingRecent;
    }
  }


  public void reinitMediaChannel(int videoId, int mediaStreamType) {
    JNI_reinitMediaChannel(videoId, mediaStreamType);
  }

  /**
   * Returns false at once when there is no account or the stack is not initialised. Otherwise it
   * starts detection with 5 as the third argument (reconnect passes 3) and returns true, which
   * means only that detection was started. On success a different SBC is set as "sip:" + host +
   * ":" + port with sipServer, and the account is modified to that server; the same SBC only
   * renews registration. On failure a registration failure with code 503 is posted.
   */
  public boolean changeSBC(final String sbcServer, final String sipServer) {
    if (!isAccAdded()) {
      Log.e(TAG, "changeSBC failed, mSipAccId is error, add account first.");
      return false;
    }
    if (!isInited()) {
      Log.e(TAG, "changeSBC failed, sip is not inited.");
      return false;
    }

    Log.i(TAG, "changeSBC, detect SBC first");
    SBCDetectManager.getInstance().detect(sbcServer, mCurSBCServer, 5, new IDetectResult() {
          @Override
          public void onSuccess(final SBCServer sbcServer) {
            // A successful result with a null server or an empty host is ignored: nothing is
            // reconfigured and no failure event is posted.
            if (null != sbcServer && !TextUtils.isEmpty(sbcServer.getHost())) {
              mMainHandler.post(new Runnable() {
                public void run() {
                  if (!sbcServer.equals(mCurSBCServer)) {
                      Log.i(TAG, "changeSBC, try to register to " + sbcServer.toString());
                      JNI_SetSBC(sbcServer.getType(), "sip:"+sbcServer.getHost() + ":" + sbcServer.getPort(), sipServer);
                      mSipServer = sipServer;
                      JNI_ModifyAcc(mSipAccId, mSipServer);
                    mCurSBCServer = sbcServer;
                  } else {
                      Log.i(TAG, "reconnect, SBC is not changed, just keep alive.");
                      // Re-checks the account on the main thread, because it may have been removed
                      // between the first check and this runnable.
                      if (mSipAccId < 0) {
                          Log.i(TAG, "no sip account added before. do NOTHING");
                      } else {
                          // 重新发送REGISTER，续约
                          JNI_SetRegistration(mSipAccId, true);
                        }
                    }
                }
              });
            }
          }

          @Override
          public void onFail() {
            Log.e(TAG, "changeSBC detect sbc failed.");
            notifyRegFailed(503);
          }
        });

    return true;
  }

  /**
   * Posted to the main thread. doUnregAccount first resets mSipAccId to -1 and mCurSBCServer to
   * null, so the following reconnect treats any detected SBC as new. With non-empty credentials it
   * then registers a fresh account through doRegAccount.
   */
  public void register(final String sbcServer, final String sipServer, final String sipAccount, final String authAccount, final String passwd) {
    mMainHandler.post(new Runnable() {
      public void run() {
        doUnregAccount();

        mSipAccount = sipAccount;
        mAuthAccount = authAccount;
        mPassword = passwd;

        reconnect(sbcServer, sipServer);
      }
    });
  }

  /**
   * Returns silently, with no failure event, when either server is empty. A different SBC is
   * applied and then, if the credentials are set, either a new account is registered or the
   * existing one is moved to sipServer. The same SBC registers an account if none exists, or
   * otherwise renews registration.
   */
  public void reconnect(final String sbcServer, final String sipServer) {
    Log.i(TAG, "reconnect, detect SBC first");
    if (TextUtils.isEmpty(sbcServer) || TextUtils.isEmpty(sipServer)) {
      Log.e(TAG, "sbcServer or sipServer is empty");
      return;
    }

    SBCDetectManager.getInstance().detect(sbcServer, mCurSBCServer, 3, new IDetectResult() {
          @Override
          public void onSuccess(final SBCServer sbcServer) {
            if (null != sbcServer && !TextUtils.isEmpty(sbcServer.getHost())) {
              // Unlike changeSBC, the comparison with mCurSBCServer is made in the detection
              // callback before posting, not inside the main-thread runnable.
              if (!sbcServer.equals(mCurSBCServer)) {
                Log.i(TAG, "reconnect, try to register to " + sbcServer.toString());
                mMainHandler.post(new Runnable() {
                  public void run() {
                    JNI_SetSBC(sbcServer.getType(), "sip:"+sbcServer.getHost() + ":" + sbcServer.getPort(), sipServer);
                    // The SBC is recorded before the credential check, so it stays current even
                    // when registration is skipped for empty credentials.
                    mCurSBCServer = sbcServer;

                    if (TextUtils.isEmpty(mSipAccount) || TextUtils.isEmpty(mAuthAccount) || TextUtils.isEmpty(mPassword)) {
                      Log.e(TAG, "sipAccount or authAccount or passwd is empty");
                      return;
                    }

                    if (mSipAccId < 0) {
                      doRegAccount(sipServer, mSipAccount, mAuthAccount, mPassword);
                    } else {
                      JNI_ModifyAcc(mSipAccId, sipServer);
                    }
                  }
                });
              } else {
                Log.i(TAG, "reconnect, SBC is not changed, just keep alive.");
                mMainHandler.post(new Runnable() {
                  public void run() {
                    if (mSipAccId < 0) {
                      doRegAccount(sipServer, mSipAccount, mAuthAccount, mPassword);
                    } else {
                      // setRegistration posts again, so the renewal runs one more main-loop turn
                      // later.
                      setRegistration(true);
                    }
                  }
                });
              }
            }
          }

          @Override
          public void onFail() {
            Log.e(TAG, "reconnect detect sbc failed.");
            notifyRegFailed(503);
          }
        });
  }

  /**
   * Registers synchronously and posts a failure with code 403 when the native id is negative. The
   * credentials and server are stored either way.
   */
  private void doRegAccount(String sipServer, String sipAccount, String authAccount, String password) {
    mSipAccId = JNI_RegAcc(sipServer, sipAccount, authAccount, password);
    if(mSipAccId < 0) {
      notifyRegFailed(403);
    }
    mSipAccount = sipAccount;
    mAuthAccount = authAccount;
    mPassword = password;
    mSipServer = sipServer;
  }

  /**
   * Calls JNI_UnregAcc with whatever id is stored, including -1, then resets the id, SBC, server
   * and credentials.
   */
  private void doUnregAccount() {
    JNI_UnregAcc(mSipAccId);
    mSipAccId = -1;
    mCurSBCServer = null;
    mSipServer = "";
    mSipAccount = "";
    mAuthAccount = "";
    mPassword = "";
  }

  /**
   * Reports the failure as a registration-state event with the given code and type 0, through the
   * toolkit's postEvent rather than the listener.
   */
  private void notifyRegFailed(int errCode) {
    RegStateChangeEvent regStateChangeEvent = new RegStateChangeEvent(errCode, 0);
    JMVoIPToolkit.instance().postEvent(regStateChangeEvent);
  }

  /**
   * Deprecated helper that calls register with fixed values; the SBC server comes from a string
   * resource.
   */
  @Deprecated
  public void testRegister(){
    String sbcServer = mContext.getString(R.string.voip_test_sbc_server);
    String sipServer = "voip.example";
    String sipAccount = "user1001";
    String authAccount = "user1001";
    String passwd = "<password>";
    register(sbcServer, sipServer, sipAccount, authAccount, passwd);
  }


    /**
     * Static, so it can run from the static initializer before any instance exists.
     */
    public static native void JNI_SetWriteLogFile(boolean writeLogFile);
  
  private native int JNI_GetAccCount();
  
  private native void JNI_EnableICE(boolean bEnableIce, boolean bEnableIceRTCP);

  private native void JNI_SetCurrentServerVer(int mainVer, int subVer);

  private native void JNI_setCanSendReInvite(int bEnable);

  private native void JNI_setSendRebootEvent();

  private native void JNI_setCloseCamYuvPath(String path);

  private native boolean JNI_ConfVideoConnect(int cid, boolean isConn);
  
  private native void JNI_setUaName(String uaName);
  
  private native boolean JNI_Init(Context context, String fname);
  private native void  JNI_Destroy();

  private native int  JNI_SetUserId(int accIdx, String userId);
  
  private native int  JNI_addAcc(String dname, String lname, String alias, String pwd);

  private native int  JNI_RegAcc(String dname, String lname, String alias, String pwd);

  /**
   * Deprecated, but modifyAcc, changeSBC and reconnect still call it to point the account at a new
   * server.
   */
  @Deprecated
  private native boolean  JNI_ModifyAcc(int accIdx, String registrar);

  private native int  JNI_SetRegistration(int accIdx, boolean doReg);

  private native int  JNI_UnregAcc(int accIdx);

  private native int JNI_MakeCall(int accIdx, String sipUrl);

  private native int JNI_MakeCall2(int accIdx, String sipUrl, String type_name, String extInfo);

  private native boolean  JNI_AnswerCall(int iCallId);
  
  private native boolean  JNI_RejectCall(int iCallId, int code);

  private native boolean  JNI_HoldCall(int iCallId);

  private native boolean  JNI_HoldCallWithReason(int iCallId, int reason);

  private native boolean  JNI_UnholdCall(int iCallId);
  
  private native boolean  JNI_HangupCall(int iCallId);
  
  private native boolean  JNI_BlindXfer(int iCallId, String xferTo);
  
  private native boolean JNI_ConsultXfer(int iCallIdFrom, int iCallIdTo);
  
  private native boolean  JNI_SendDtmf(int iCallId, String dtmf);

  private native boolean  JNI_PlayFile(int iCallId, String wavFile);

  private native String JNI_GetLocalTel(int iCallId);
  
  private native String JNI_GetRemoteTel(int iCallId);

  private native String JNI_GetCallInfo(int iCallId);

  private native String JNI_GetPai(int iCallId);

  private native int  JNI_GetAccStatusCode(int acc);

  private native int  JNI_GetLastCallStatusCode(int acc);
  
  private native int  JNI_GetCallState(int iCallId);
  
  private native int  JNI_GetCallRole(int iCallId);
  
  private native int  JNI_GetInCallCount();

  public static native void JNI_setVideoPayloadType(int payloadType);

  public static native void JNI_setSendVideoParam(int payloadType,
                                                  int profileLevelId,
                                                  int level,
                                                  int bitRateType,
                                                  int bitRate,
                                                  int fieldOfView,
                                                  int bandwidth,
                                                  int mpi,
                                                  int height);

  private native boolean  JNI_SetVideoPreviewRenderer(int iCallId, Surface surfaceView);
  private native boolean  JNI_SetIncomingCallVideoRenderer(int iCallId, Surface surfaceView);

  private native boolean  JNI_LocalVideoSend(int iCallId, boolean on, Surface from);

  private native boolean  JNI_RemoteVideoShow(int iCallId, int videoId, boolean on, Surface into);
  
  private native boolean  JNI_RemoteSlidesShow(int iCallId, int videoId, boolean on, Surface into);
  
  private native boolean  JNI_SwitchCamera(int frontcam);
  
  private native void JNI_AddOutboundProxy(String outboundproxy);

  private native void JNI_RemoveAllOutboundProxy();

  /**
   * Called with the SBC type, a "sip:host:port" URI and the SIP server as the third argument.
   */
  private native boolean  JNI_SetSBC(int sbcType, String sbcServer, String destId);
  
  public static native int JNI_GetVoipNetQuality(int iCallId);

  public static native void JNI_GetVideoStatistics(VideoStatistics in, VideoStatistics out);

  public static native void JNI_GetAudioPktsStatistics(MediaPktsStatistics audioPktsStatistics);

  public static native String JNI_GetCallDump(int iCallId);

  public static native void JNI_yuvToRgba(byte[] yuvImg, int width, int height, int [] rgba);

  public static native void JNI_SdcardPath(String path);

  private native void JNI_reinitMediaChannel(int videoId, int mediaStreamType);

  public static native void JNI_pj_timer_fire(int timerId);

  /**
   * Backs isInited, which changeSBC checks before starting detection.
   */
  private native boolean  JNI_IsInited();

  private native int JNI_ConfAdjustTxLevel(int slot, float level);
  
  private native int JNI_ConfAdjustRxLevel(int slot, float level);
  
}
