package com.jm.yjhs.call.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.call.utils.CallOutTask;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.yjhs.system.utils.MiniDialogUtils;
import com.jm.yjhs.system.utils.ui.ExitDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The YJHS call itself: a call on a trunk number (or on a given CallNumber) marked with the YJHS
 * call-type header, or the take-over of a call moved back from a TV box (Replaces header built
 * from the serialized CallInfo). Shows the state and talk time, mute and speaker, and an exit
 * button that asks before hanging up. When the call has ended the callback URL, if any, is opened
 * so the page that started the call gets control back.
 */
public class YJHSInCallFragment extends GzbBaseFragment implements View.OnClickListener {

    private static final String CALL_NUMBER = "CALL_NUMBER";
    private static final String TRUNK_NUMBER = "TRUNK_NUMBER";
    private static final String IS_CALL_OUT = "IS_CALL_OUT";
    private static final String BANDWIDTH_REDUCING = "BANDWIDTH_REDUCING";
    private static final String CALLBACK_URL = "CALLBACK_URL";
    private static final String CALL_INFO = "CALL_INFO";

    private CallNumber mCallNumber;
    private String mTrunkNumber;
    private boolean mIsCallOut;
    private boolean mBandwidthReducing;
    private String mCallbackUrl;
    private String mCallInfo;

    private TextView mTvNumber;
    private TextView mTvState;
    private Chronometer mChronometer;
    private Button mBtnMute;
    private Button mBtnSpeaker;
    private boolean mMuted;
    private boolean mSpeaker;
    private boolean mFinished;
    private Dialog mExitDialog;

    /**
     * A new call on callNumber, or on trunkNumber when callNumber is null.
     */
    public static YJHSInCallFragment newInstance(CallNumber callNumber, String trunkNumber, boolean isCallOut, boolean bandwidthReducing, String callbackUrl) {
        YJHSInCallFragment fragment = new YJHSInCallFragment();
        Bundle args = new Bundle();
        args.putParcelable(CALL_NUMBER, callNumber);
        args.putString(TRUNK_NUMBER, trunkNumber);
        args.putBoolean(IS_CALL_OUT, isCallOut);
        args.putBoolean(BANDWIDTH_REDUCING, bandwidthReducing);
        args.putString(CALLBACK_URL, callbackUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes over the call described by callInfo (JSON of CallInfo) from another client.
     */
    public static YJHSInCallFragment newInstance(CallNumber callNumber, boolean isCallOut, boolean bandwidthReducing, String callInfo) {
        YJHSInCallFragment fragment = new YJHSInCallFragment();
        Bundle args = new Bundle();
        args.putParcelable(CALL_NUMBER, callNumber);
        args.putBoolean(IS_CALL_OUT, isCallOut);
        args.putBoolean(BANDWIDTH_REDUCING, bandwidthReducing);
        args.putString(CALL_INFO, callInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCallNumber = args.getParcelable(CALL_NUMBER);
            mTrunkNumber = args.getString(TRUNK_NUMBER);
            mIsCallOut = args.getBoolean(IS_CALL_OUT);
            mBandwidthReducing = args.getBoolean(BANDWIDTH_REDUCING);
            mCallbackUrl = args.getString(CALLBACK_URL);
            mCallInfo = args.getString(CALL_INFO);
        }
        if (mCallNumber == null && !TextUtils.isEmpty(mTrunkNumber)) {
            mCallNumber = new CallNumber();
            mCallNumber.setCallNumber(mTrunkNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yjhs_fragment_incall, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvNumber = view.findViewById(R.id.yjhs_tv_number);
        mTvState = view.findViewById(R.id.yjhs_tv_state);
        mChronometer = view.findViewById(R.id.yjhs_chronometer);
        mBtnMute = view.findViewById(R.id.yjhs_btn_mute);
        mBtnSpeaker = view.findViewById(R.id.yjhs_btn_speaker);
        mBtnMute.setOnClickListener(this);
        mBtnSpeaker.setOnClickListener(this);
        Button btnExit = view.findViewById(R.id.yjhs_btn_exit);
        btnExit.setText(R.string.exit_yjhs);
        btnExit.setOnClickListener(this);
        if (mCallNumber != null) {
            mTvNumber.setText(TextUtils.isEmpty(mCallNumber.getUserName()) ? mCallNumber.getCallNumber() : mCallNumber.getUserName());
        }
        JMVoIPToolkit.instance().registerListener(this);
        JMToolkit.instance().registerListener(this);

        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (call == null) {
            if (mIsCallOut && mCallNumber != null) {
                mTvState.setText(R.string.yjhs_entering);
                if (TextUtils.isEmpty(mCallInfo)) {
                    // the call goes out once the microphone may be used (audioGranted)
                    requestAudioPermission();
                } else {
                    try {
                        CallInfo callInfo = JSON.parseObject(mCallInfo, CallInfo.class);
                        String value = callInfo.getCallId() + ";to-tag=" + callInfo.getToTag() + ";from-tag=" + callInfo.getFromTag();
                        if (!JMVoIPToolkit.instance().getSipCallManager().makeCallWithHeader(mCallNumber, "Replaces", value)) {
                            onCallFailed();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "change client failed: " + e.getMessage());
                        onCallFailed();
                    }
                }
            }
        } else {
            // back from the floating window: show the running call
            if (call.getCallNumberExtInfo() != null) {
                mCallNumber = call.getCallNumberExtInfo();
            }
            if (call.getCallState() == CallState.CONFIRMED) {
                showTalking(call.getConnectedTime());
            } else {
                mTvState.setText(R.string.wait_yjhs);
            }
        }
    }

    @Override
    public void audioGranted() {
        super.audioGranted();
        if (CallOutTask.instance() == null) {
            CallOutTask.attach(new CallOutTask());
        }
        if (!CallOutTask.instance().makeCallWithHeader(mCallNumber)) {
            Log.e(TAG, "makeCallWithHeader failed");
            onCallFailed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JMVoIPToolkit.instance().unregisterListener(this);
        JMToolkit.instance().unregisterListener(this);
        if (mChronometer != null) {
            mChronometer.stop();
        }
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
    }

    private void showTalking(long connectedTime) {
        mTvState.setText(R.string.yjhs_title);
        long elapsed = connectedTime > 0 ? System.currentTimeMillis() - connectedTime : 0;
        mChronometer.setBase(SystemClock.elapsedRealtime() - Math.max(0, elapsed));
        mChronometer.setVisibility(View.VISIBLE);
        mChronometer.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CalleeRingingEvent event) {
        if (mTvState != null) {
            mTvState.setText(R.string.wait_yjhs);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallConnectedEvent event) {
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (mTvState != null) {
            showTalking(call != null ? call.getConnectedTime() : System.currentTimeMillis());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallDisconnectedEvent event) {
        // a request timeout is retried by CallOutTask, the screen stays
        if (event.getCallState() != CallState.REQUEST_TIMEOUT) {
            finishCall();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.HangupEvent event) {
        finishCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallOutTask.CallFailedEvent event) {
        onCallFailed();
    }

    private void onCallFailed() {
        if (getActivity() == null) {
            return;
        }
        GzbToastUtils.show(getActivity(), R.string.qx_operationfailedforserver, Toast.LENGTH_LONG);
        finishCall();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yjhs_btn_mute) {
            mMuted = !mMuted;
            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            if (call != null) {
                call.setMuted(mMuted);
            }
            JMVoIPToolkit.instance().getSipCallManager().setMicMute(mMuted);
            mBtnMute.setSelected(mMuted);
        } else if (id == R.id.yjhs_btn_speaker) {
            if (JMVoIPToolkit.instance().getSipCallManager().setSpeakerMode(!mSpeaker)) {
                mSpeaker = !mSpeaker;
                mBtnSpeaker.setSelected(mSpeaker);
            }
        } else if (id == R.id.yjhs_btn_exit) {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        ExitDialog.OnClickBottomListener listener = new ExitDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                CallOutTask.detach();
                JMVoIPToolkit.instance().getSipCallManager().hangupCall();
                finishCall();
            }

            @Override
            public void onNegativeClick() {
            }
        };
        mExitDialog = MiniDialogUtils.showExitDialog(getActivity(), listener);
        ((ExitDialog) mExitDialog).setMessage(getString(R.string.yjhs_close_tip));
        mExitDialog.show();
    }

    /**
     * Closes the call screen once; the callback URL, if given, is opened for the page that
     * started the call.
     */
    private void finishCall() {
        if (mFinished || getActivity() == null) {
            return;
        }
        mFinished = true;
        if (mChronometer != null) {
            mChronometer.stop();
        }
        if (!TextUtils.isEmpty(mCallbackUrl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mCallbackUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "open callback url failed: " + e.getMessage());
            }
        }
        getActivity().finish();
    }
}
