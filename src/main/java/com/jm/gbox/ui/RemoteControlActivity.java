/*
 * Drives a paired GBox device from the phone during a call or conference. It sends numbered
 * requestRemoteControl commands through JMToolkit's control manager and shows the device state
 * that comes back. onCreate reads the JSON extras written by startActivity, registers with
 * EventBus and both toolkits, builds the views, and starts SyncStateRunnable, which asks the
 * presenter to sync every 5 seconds until stopped. RemoteControlEvent and GBoxEvent messages
 * update the mute, video, speaker, record and volume views or open the retry dialog, and
 * ConnectionEvent sets isConnected, which the click handlers check before sending. onDestroy stops
 * the sync loop and undoes the three registrations made in onCreate.
 */
package com.jm.gbox.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dlong.rep.dlroundmenuview.DLRoundMenuView;
import com.dlong.rep.dlroundmenuview.Interface.OnMenuClickListener;
import com.syvitec.utils.NetworkUtils;
import com.syvitec.utils.VibrateUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gbox.presenter.RemoteControlPresenter;
import com.jm.gbox.selfAuth.bean.BaseErrorBean;
import com.jm.gbox.selfAuth.bean.GBox;
import com.jm.gbox.selfAuth.bean.MessageExtras;
import com.jm.gbox.selfAuth.bean.MessageSyncRespondGBoxExtras;
import com.jm.gzb.R;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.ui.view.TextImageButton;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.control.entity.GBoxEventJsonObject;
import com.jm.toolkit.manager.control.entity.RemoteControl;
import com.jm.toolkit.manager.control.event.GBoxEvent;
import com.jm.toolkit.manager.control.event.RemoteControlEvent;
import com.jm.toolkit.manager.control.event.RemoteControlResponseEvent;
import com.jm.toolkit.manager.control.param.ResponseRemoteControlParam;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.event.CallEvents;
import com.jm.yjhs.call.activity.YJHSCallActivity;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View half of RemoteControlPresenter: the presenter is built with this activity, getContext hands
 * it out, and sync outcomes arrive through the onSyncState callbacks, of which only
 * onSyncStateSuccess records anything.
 */
public class RemoteControlActivity extends AppCompatActivity implements IRemoteControlView {
    private static final String TAG = "RemoteControlActivity";

    /**
     * Extra keys shared by startActivity and onCreate; the GBox, CallNumber and CallInfo extras
     * travel as fastjson text rather than Parcelables, so each class must survive a
     * toJSON/parseObject round trip.
     */
    public static final String EXTRA_GBOX = "EXTRA_GBOX";
    public static final String EXTRA_IS_YJHS = "EXTRA_IS_YJHS";
    public static final String EXTRA_CALL_CALLNUMBER = "EXTRA_CALL_CALLNUMBER";
    public static final String EXTRA_CALL_INFO = "EXTRA_CALL_INFO";
    public static final String EXTRA_SERIALNUMBER = "serialnumber";

    /**
     * Builds the launch intent, skipping null objects and an empty serial number, so onCreate sees
     * each missing extra as a null field; for example startActivity(ctx, null, false, null, null,
     * "") puts only EXTRA_IS_YJHS, leaving mGBox null so the sync loop never reposts itself.
     */
    public static void startActivity(Context context, GBox gbox, boolean isYJHS, CallNumber callNumber, CallInfo callInfo, String serialnumber) {
        Intent intent = new Intent(context, RemoteControlActivity.class);
        intent.putExtra(EXTRA_IS_YJHS, isYJHS);

        if (gbox != null) {
            String str = JSON.toJSONString(gbox);
            intent.putExtra(EXTRA_GBOX, str);
        }

        if (null != callNumber) {
            // The cast relies on fastjson turning a bean into a JSONObject, whose toString gives
            // the JSON text that onCreate parses back into a CallNumber.
            intent.putExtra(EXTRA_CALL_CALLNUMBER, ((JSONObject) JSON.toJSON(callNumber)).toString());
        }

        if (null != callInfo) {
            intent.putExtra(EXTRA_CALL_INFO, ((JSONObject) JSON.toJSON(callInfo)).toString());
        }

        if (!TextUtils.isEmpty(serialnumber)) {
            intent.putExtra(EXTRA_SERIALNUMBER, serialnumber);
        }

        ContextUtils.startActivity(context, intent);
    }

    private Button mBtnDelete;
    private RemoteControlPresenter mPresenter;
    /**
     * Main-thread handler that carries the 5-second sync loop; onDestroy clears its queue and sets
     * it to null.
     */
    private Handler mHandler;
    ConstraintLayout mClOperationBar;
    ConstraintLayout mClCamera;
    private TextImageButton mBtnMsg;
    ImageView mBtnRecord;
    ImageView mImgRecordBreathe;
    private TextImageButton mBtnVideo;
    private TextImageButton mBtnMute;
    private TextImageButton mBtnHangFree;
    private TextImageButton mBtnHangUp;
    private TextImageButton mBtnNarrow;
    TextView mConnErrorTips;

    ImageView mCloseImg;
    TextView textVolume;
    ImageView imgVoice;
    /**
     * lastSeekbarProgress keeps the level the bar had just before the voice icon forced it to 0.
     */
    int lastSeekbarProgress;
    /**
     * Mirrors the seek bar through onProgressChanged and is the value sent when a drag ends.
     */
    int seekbarProgress;
    SeekBar seekbar;
    private DLRoundMenuView dlRmvMain;

    private GBox mGBox;
    /**
     * Set once the presenter reports a successful sync; nothing in this class clears it again.
     */
    private boolean syncGboxing;

    private String mSerialnumber;

    private CallNumber mCallNumber;
    private CallInfo mCallInfo;
    private boolean isYJHS;
    /**
     * isRemoteVideo, isRemoteSlide and gboxCallInfo are filled only by a "callInfo" GBoxEvent and
     * are passed on when the projection is closed outside a conference.
     */
    private boolean isRemoteVideo;
    private boolean isRemoteSlide;
    private CallInfo gboxCallInfo;

    /**
     * Vibration length in milliseconds after a command is sent from the menu or an operation
     * button.
     */
    public long vibrateMilliseconds = 100;

    /**
     * Starts from the device's network state and is then replaced by the login result of each
     * ConnectionEvent; click handlers toast and return while it is false.
     */
    boolean isConnected = true;

    /**
     * The three dialogs are kept in fields so onDestroy can dismiss them and GBoxEvent can see
     * whether a retry dialog is already showing.
     */
    Dialog hangUpConfDialog = null;
    Dialog closeDialog = null;
    Dialog retryDialog = null;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mPresenter = new RemoteControlPresenter(this);
        // Only the initial value; the first ConnectionEvent overrides it with the login result,
        // not the network state.
        isConnected = NetworkUtils.isConnected(this);
        // The default passed is the field's current value, which is false at this point.
        isYJHS = getIntent().getBooleanExtra(EXTRA_IS_YJHS, isYJHS);
        String extraGBox = getIntent().getStringExtra(EXTRA_GBOX);
        if (!TextUtils.isEmpty(extraGBox)) {
            mGBox = JSON.parseObject(extraGBox, GBox.class);
        }

        String callNumberString = getIntent().getStringExtra(EXTRA_CALL_CALLNUMBER);
        if (!TextUtils.isEmpty(callNumberString)) {
            mCallNumber = JSON.parseObject(callNumberString, CallNumber.class);
        }
        String callInfoString = getIntent().getStringExtra(EXTRA_CALL_INFO);
        if (!TextUtils.isEmpty(callInfoString)) {
            mCallInfo = JSON.parseObject(callInfoString, CallInfo.class);
        }

        // A non-empty serial number marks a conference: the presenter queries it here, and
        // hangUpOperation and closeRemoteProjection later branch on mSerialnumber.
        mSerialnumber = getIntent().getStringExtra(EXTRA_SERIALNUMBER);
        if (!TextUtils.isEmpty(mSerialnumber)) {
            mPresenter.queryConference(mSerialnumber);
        }

        // Paired with the unregisterListener calls in onDestroy so the toolkits drop this activity
        // when it goes away.
        JMToolkit.instance().registerListener(this);
        JMVoIPToolkit.instance().registerListener(this);

        setContentView(R.layout.activity_remote_control);
        initView();
        // The handler is created after initView on the main thread, and the first sync posted
        // below runs on a later turn of the main loop, after onCreate has returned.
        mHandler = new Handler();

        // 每隔5S同步gbox状态
        mHandler.post(syncStateRunnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop flag first, then clear the queue and drop the handler, dismiss the
        // dialogs so none outlives the window, and finally unregister from both toolkits and
        // EventBus.
        super.onDestroy();
        syncStateRunnable.setStop(true);
        // Passing null removes every pending post on this handler, including a queued
        // syncStateRunnable.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        if (hangUpConfDialog != null) {
            hangUpConfDialog.dismiss();
            hangUpConfDialog = null;
        }

        if (closeDialog != null) {
            closeDialog.dismiss();
            closeDialog = null;
        }

        if (retryDialog != null) {
            retryDialog.dismiss();
            retryDialog = null;
        }

        JMToolkit.instance().unregisterListener(this);
        JMVoIPToolkit.instance().unregisterListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up and wires every control. Each command button follows one pattern: check
     * isConnected, send requestRemoteControl("qx_and_gbox", type, value, false, callback), then
     * vibrate. The callbacks ignore both outcomes, so the views change only when a
     * RemoteControlEvent or GBoxEvent reports the device state.
     */
    private void initView() {
        mConnErrorTips = findViewById(R.id.textConnErrorTips);
        mCloseImg = findViewById(R.id.close_img);
        dlRmvMain = findViewById(R.id.dlRmvMain);
        // Maps the round menu's index to a command type: 0 sends 1, 1 sends 4, 2 sends 2, 3 sends
        // 3 and -1 sends 0; any other index sends nothing.
        dlRmvMain.setOnMenuClickListener(new OnMenuClickListener() {
            @Override
            public void OnMenuClick(int i) {
                if (!isConnected) {
                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                    return;
                }

                switch (i) {
                    case 0: {
                        JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 1, 0, false, new IJMCallback<String, JMResult>() {
                                    @Override
                                    public void onSuccess(String s) {
                                    }

                                    @Override
                                    public void onError(JMResult jmResult) {
                                    }
                                }
                        );
                    }
                    break;
                    case 1: {
                        JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 4, 0, false, new IJMCallback<String, JMResult>() {
                                    @Override
                                    public void onSuccess(String s) {
                                    }

                                    @Override
                                    public void onError(JMResult jmResult) {
                                    }
                                }
                        );
                    }
                    break;
                    case 2: {
                        JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 2, 0, false, new IJMCallback<String, JMResult>() {
                                    @Override
                                    public void onSuccess(String s) {
                                    }

                                    @Override
                                    public void onError(JMResult jmResult) {
                                    }
                                }
                        );
                    }
                    break;
                    case 3: {
                        JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 3, 0, false, new IJMCallback<String, JMResult>() {
                                    @Override
                                    public void onSuccess(String s) {
                                    }

                                    @Override
                                    public void onError(JMResult jmResult) {
                                    }
                                }
                        );
                    }
                    break;
                    case -1: {
                        JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 0, 0, false, new IJMCallback<String, JMResult>() {
                                    @Override
                                    public void onSuccess(String s) {
                                    }

                                    @Override
                                    public void onError(JMResult jmResult) {
                                    }
                                }
                        );
                    }
                    break;
                }

                // Reached for every index after the switch, including unmatched ones, so the phone
                // vibrates even when no command went out; it is skipped only when offline.
                VibrateUtils.vibrate(RemoteControlActivity.this, vibrateMilliseconds);
            }
        });
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a double tap 300 ms apart opens the close dialog once.
        RxView.clicks(mCloseImg).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                if (!isConnected) {
                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                    return;
                }
                showCloseDialog();
            }
        });

        // 初始化操作栏的控件
        mClOperationBar = findViewById(R.id.cl_operation_bar);
        mClCamera = findViewById(R.id.clCamera);
        mBtnMsg = findViewById(R.id.btn_msg);
        mBtnRecord = findViewById(R.id.btn_record);
        // The record button starts hidden but keeps its click handler, which sends type 9 with
        // value 0 once the button is shown.
        mBtnRecord.setVisibility(View.GONE);
        RxView.clicks(mBtnRecord).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {

                if (!isConnected) {
                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                    return;
                }
                JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 9, 0, false, new IJMCallback<String, JMResult>() {
                            @Override
                            public void onSuccess(String s) {
                            }

                            @Override
                            public void onError(JMResult jmResult) {
                            }
                        }
                );
                VibrateUtils.vibrate(RemoteControlActivity.this, vibrateMilliseconds);

            }
        });
        mImgRecordBreathe = findViewById(R.id.imgRecordBreathe);
        // The breathing GIF is loaded into the view up front and then hidden;
        // setRecordViewStatus(false) hides it again.
        GlideUtils.loadGif(this, R.drawable.multpath_rec, mImgRecordBreathe);
        mImgRecordBreathe.setVisibility(View.GONE);
        mBtnMute = findViewById(R.id.btn_mute);
        RxView.clicks(mBtnMute).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {

                if (!isConnected) {
                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                    return;
                }
                // Sends type 6 with value 0; the mute icon is not changed here but by a
                // RemoteControlEvent of type 6 or a sync response.
                JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 6, 0, false, new IJMCallback<String, JMResult>() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onError(JMResult jmResult) {
                            }
                        }
                );
                VibrateUtils.vibrate(RemoteControlActivity.this, vibrateMilliseconds);

            }
        });
        mBtnVideo = findViewById(R.id.btn_video);
        RxView.clicks(mBtnVideo).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {

                if (!isConnected) {
                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                    return;
                }
                JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 8, 0, false, new IJMCallback<String, JMResult>() {
                            @Override
                            public void onSuccess(String s) {
                            }

                            @Override
                            public void onError(JMResult jmResult) {
                            }
                        }
                );
                VibrateUtils.vibrate(RemoteControlActivity.this, vibrateMilliseconds);

            }
        });
        mBtnHangFree = findViewById(R.id.speaker_btn);
        RxView.clicks(mBtnHangFree).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {

                if (!isConnected) {
                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                    return;
                }
                // Sends type 7; the speaker button's look is set later by setBtnHangFreeStatus
                // when a type 7 event arrives.
                JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 7, 0, false, new IJMCallback<String, JMResult>() {
                            @Override
                            public void onSuccess(String s) {
                            }

                            @Override
                            public void onError(JMResult jmResult) {
                            }
                        }
                );
                VibrateUtils.vibrate(RemoteControlActivity.this, vibrateMilliseconds);

            }
        });
        mBtnHangUp = findViewById(R.id.btn_hang_up);
        RxView.clicks(mBtnHangUp).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {

                if (!isConnected) {
                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                    return;
                }
                // Vibrates right after hangUpOperation, even in a conference where that call only
                // opens a confirmation dialog.
                hangUpOperation();
                VibrateUtils.vibrate(RemoteControlActivity.this, vibrateMilliseconds);

            }
        });
        mBtnNarrow = findViewById(R.id.btnNarrow);
        // INVISIBLE keeps the narrow and message buttons' layout space, unlike GONE, so the bar's
        // arrangement stays the same.
        mBtnNarrow.setVisibility(View.INVISIBLE);
        mBtnMsg.setVisibility(View.INVISIBLE);
        RxView.clicks(mBtnNarrow).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                if (!isConnected) {
                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                    return;
                }
                // Narrow and the camera panel are inverse toggles: this one hides the operation
                // bar and shows the camera panel, and tapping the panel swaps them back.
                mClOperationBar.setVisibility(View.GONE);
                mClCamera.setVisibility(View.VISIBLE);
            }
        });
        RxView.clicks(mClCamera).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                if (!isConnected) {
                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                    return;
                }
                mClOperationBar.setVisibility(View.VISIBLE);
                mClCamera.setVisibility(View.GONE);
            }
        });

        textVolume = findViewById(R.id.textVolume);
        imgVoice = findViewById(R.id.imgVoice);
        RxView.clicks(imgVoice).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {

                if (!isConnected) {
                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
                    return;
                }
                // Remembers the current level, forces the bar to 0 and sends type 5 with value 0,
                // the same type the seek bar sends on release; unlike the other buttons it does
                // not vibrate.
                lastSeekbarProgress = seekbarProgress;

                seekbarProgress = 0;
                // setProgress fires onProgressChanged when the value changes, which writes the
                // same 0 into seekbarProgress and the label again.
                seekbar.setProgress(seekbarProgress);

                textVolume.setText("" + seekbarProgress);
                JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 5, 0, false, new IJMCallback<String, JMResult>() {
                            @Override
                            public void onSuccess(String s) {
                            }

                            @Override
                            public void onError(JMResult jmResult) {
                            }
                        }
                );

            }
        });

        // Looked up after the voice-icon handler is registered; that handler reads seekbar only
        // when clicked, by which time initView has finished.
        seekbar = findViewById(R.id.seekbar_nomal);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.d(TAG, "setOnSeekBarChangeListener() -> seekbarProgress:" + i);

                seekbarProgress = i;
                textVolume.setText("" + seekbarProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch()");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStopTrackingTouch()");
                JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 5, seekbarProgress, false, new IJMCallback<String, JMResult>() {
                            @Override
                            public void onSuccess(String s) {
                            }

                            @Override
                            public void onError(JMResult jmResult) {
                            }
                        }
                );
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallDisconnectedEvent event) {
        Log.d(TAG, "CallEvents.CallDisconnectedEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoteControlResponseEvent event) {
        Log.d(TAG, "RemoteControlResponseEvent event");
    }

    /**
     * Applies a device-side change by type and then always acknowledges it. For example, type 5
     * with value 35 moves the bar and label to 35 and replies code 0. Types not listed change no
     * view but are still acknowledged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoteControlEvent event) {
        RemoteControl control = event.getControl();
        switch (control.getType()) {
            case 9: {
                setRecordViewStatus(event.getControl().isEnable());
            }
            break;

            case 6:
                setMuteViewState(event.getControl().isEnable());
                break;

            case 7:
                setBtnHangFreeStatus(event.getControl().isEnable());
                break;

            case 8:
                setBtnVideoStatus(event.getControl().isEnable());
                break;

            case 5:
                // setProgress clamps to the bar's range while the label shows the raw value, so an
                // out-of-range value leaves the two showing different numbers.
                seekbar.setProgress(event.getControl().getValue());
                textVolume.setText("" + event.getControl().getValue());
                break;

            // Unlike the GBoxEvent path, this does not check retryDialog first, so each such event
            // builds and shows a new dialog and replaces the field.
            case 10: {
                showRetryDialog();
            }
            break;

            default:
                break;
        }

        // The reply echoes the event's request id and is addressed back to its sender, with code 0
        // for every type.
        ResponseRemoteControlParam responseRemoteControlParam = new ResponseRemoteControlParam();
        responseRemoteControlParam.setRequestId(event.getRequestId());
        responseRemoteControlParam.setTo(event.getFrom());
        responseRemoteControlParam.setCode(0);
        JMToolkit.instance().getControlManager().responseRemoteControl(responseRemoteControlParam);
    }

    private void setMuteViewState(boolean isMuteState) {
        // true selects icon_mute_s and false icon_mute_n.
        int resId = R.drawable.icon_mute_n;
        if (isMuteState) {
            resId = R.drawable.icon_mute_s;
        }
        Drawable drawable = getResources().getDrawable(resId);
        mBtnMute.setImageDrawable(drawable);
    }

    private void setBtnHangFreeStatus(boolean isSpeakerMode) {
        // The tag keeps the last speaker state as a Boolean, and the button gets status 4 when on
        // and 1 when off.
        mBtnHangFree.setTag(isSpeakerMode);
        if (isSpeakerMode) {
            mBtnHangFree.setStatus(4);
        } else {
            mBtnHangFree.setStatus(1);
        }
    }

    private void setBtnVideoStatus(boolean isOpen) {
        // Same 4/1 status mapping as the speaker button, plus icon_video_s for open and
        // icon_video_n for closed.
        if (isOpen) {
            mBtnVideo.setStatus(4);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_video_s);
            mBtnVideo.setImageDrawable(drawable);
        } else {
            mBtnVideo.setStatus(1);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_video_n);
            mBtnVideo.setImageDrawable(drawable);
        }
    }

    public void setRecordViewStatus(boolean isRecording) {
        // Only a false state changes anything: it resets the record icon and hides the breathing
        // GIF; true leaves both views as they are.
        if (!isRecording) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_recording_not_r_edge_n);
            mBtnRecord.setImageDrawable(drawable);
            mImgRecordBreathe.setVisibility(View.GONE);
        }
    }

    public void hangUpOperation() {
        // In a conference, ending goes through the confirmation dialog; otherwise type 10 is sent
        // at once and the screen closes on success.
        if (!TextUtils.isEmpty(mSerialnumber)) {
            showHangUpConfDialog();
        } else {
            JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 10, 0, false, new IJMCallback<String, JMResult>() {
                        @Override
                        public void onSuccess(String s) {
                            Log.d(TAG, "requestRemoteControl()->REMOTE_CONTROL_HANGUP-> onSuccess() result:" + s);
                            finish();
                        }

                        @Override
                        public void onError(JMResult jmResult) {
                            Log.d(TAG, "requestRemoteControl()->REMOTE_CONTROL_HANGUP-> onSuccess() error:" + jmResult);

                            // The callback thread is not assumed to be the main thread, so the
                            // toast is posted through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_operationfailedforserver), Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
            );
        }
    }

    @Override
    public Context getContext() {
        return this;
    }


    /**
     * 挂断会议弹抽框
     */
    public void showHangUpConfDialog() {
        // Chairman status comes from the presenter, which onCreate asked to query the conference.
        // A chairman sees the dissolve-meeting wording and anyone else sees the exit wording. In
        // both branches, confirm dismisses the dialog and sends type 10, closing the screen on
        // success, while cancel only dismisses.
        if (mPresenter.isChairman()) {
            hangUpConfDialog = GzbDialogUtils.createCommonDialog(
                    getContext(),
                    getContext().getResources().getString(R.string.video_conference_dissolution_meeting_tip),
                    getContext().getString(R.string.video_conference_dissolution_meeting_txt),
                    true,
                    getContext().getString(R.string.ok),
                    getContext().getString(R.string.cancel),
                    new RemoteControlActivity.DialogOnClickListener(this) {
                        @Override
                        void onClick(RemoteControlActivity activity, View v) {
                            if (activity == null) {
                                return;
                            }
                            // Dismissed before the request goes out, so the dialog is gone while
                            // the command is pending and a failure shows only a toast.
                            if (null != hangUpConfDialog) {
                                hangUpConfDialog.dismiss();
                            }

                            JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 10, 0, false, new IJMCallback<String, JMResult>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            Log.d(TAG, "requestRemoteControl()->REMOTE_CONTROL_HANGUP-> onSuccess() result:" + s);
                                            finish();
                                        }

                                        @Override
                                        public void onError(JMResult jmResult) {
                                            Log.d(TAG, "requestRemoteControl()->REMOTE_CONTROL_HANGUP-> onSuccess() error:" + jmResult);

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_operationfailedforserver), Toast.LENGTH_SHORT);
                                                }
                                            });
                                        }
                                    }
                            );

                        }
                    },
                    new RemoteControlActivity.DialogOnClickListener(this) {
                        @Override
                        void onClick(RemoteControlActivity activity, View v) {
                            if (activity == null) {
                                return;
                            }

                            if (null != hangUpConfDialog) {
                                hangUpConfDialog.dismiss();
                            }
                        }
                    });
            // Shown only if the helper returned a dialog; the same null guard is used before every
            // show in this class.
            if (null != hangUpConfDialog) {
                hangUpConfDialog.show();
            }
        } else {
            hangUpConfDialog = GzbDialogUtils.createCommonDialog(
                    RemoteControlActivity.this,
                    getString(R.string.exit_conference),
                    getString(R.string.replenish_determine_exit_meeting),
                    true,
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    new RemoteControlActivity.DialogOnClickListener(this) {
                        @Override
                        void onClick(RemoteControlActivity activity, View v) {
                            if (activity == null) {
                                return;
                            }

                            if (null != hangUpConfDialog) {
                                hangUpConfDialog.dismiss();
                            }

                            JMToolkit.instance().getControlManager().requestRemoteControl("qx_and_gbox", 10, 0, false, new IJMCallback<String, JMResult>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            Log.d(TAG, "requestRemoteControl()->REMOTE_CONTROL_HANGUP-> onSuccess() result:" + s);
                                            finish();
                                        }

                                        @Override
                                        public void onError(JMResult jmResult) {
                                            Log.d(TAG, "requestRemoteControl()->REMOTE_CONTROL_HANGUP-> onSuccess() error:" + jmResult);

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GzbToastUtils.show(RemoteControlActivity.this, getString(R.string.qx_operationfailedforserver), Toast.LENGTH_SHORT);
                                                }
                                            });
                                        }
                                    }
                            );

                        }
                    },
                    new RemoteControlActivity.DialogOnClickListener(this) {
                        @Override
                        void onClick(RemoteControlActivity activity, View v) {
                            if (activity == null) {
                                return;
                            }

                            if (null != hangUpConfDialog) {
                                hangUpConfDialog.dismiss();
                            }
                        }
                    });
            if (null != hangUpConfDialog) {
                hangUpConfDialog.show();
            }
        }
    }

    public void showCloseDialog() {
        // Confirm hands off to closeRemoteProjection; the cancel listener's own body is empty.
        closeDialog = GzbDialogUtils.createCommonDialog(
                getContext(),
                getContext().getResources().getString(R.string.cast_screen_drop_out_tip),
                "",
                true,
                getContext().getString(R.string.ok),
                getContext().getString(R.string.cancel),
                new RemoteControlActivity.DialogOnClickListener(this) {
                    @Override
                    void onClick(RemoteControlActivity activity, View v) {
                        if (activity == null) {
                            return;
                        }
                        closeRemoteProjection();

                    }
                },
                new RemoteControlActivity.DialogOnClickListener(this) {
                    @Override
                    void onClick(RemoteControlActivity activity, View v) {
                    }
                });
        if (null != closeDialog) {
            closeDialog.show();
        }
    }

    /**
     * Picks where control goes next: a serial number opens the conference control screen;
     * otherwise the YJHS or the regular call screen opens in change-client mode with the call info
     * and video flags from the last "callInfo" GBoxEvent. Without that call info nothing opens,
     * and this activity is not finished here in any branch.
     */
    private void closeRemoteProjection() {

        if (mSerialnumber != null) {
            ConfActivity.startConfControlActivity(RemoteControlActivity.this, mSerialnumber);
        } else {
            if (isYJHS) {
                try {
                    if (gboxCallInfo != null)
                        YJHSCallActivity.startActivityForChangeClient(RemoteControlActivity.this, mCallNumber, gboxCallInfo, isRemoteVideo, isRemoteSlide);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (gboxCallInfo != null)
                        CallActivity.startActivityForChangeClient(RemoteControlActivity.this, mCallNumber, gboxCallInfo, isRemoteVideo, isRemoteSlide);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showRetryDialog() {
        // A single-button dialog whose button finishes the activity; it is reached from a type 10
        // RemoteControlEvent or a sync response with extra_code "1".
        retryDialog = GzbDialogUtils.createCommonDialog(
                getContext(),
                getContext().getResources().getString(R.string.cast_screen_retry_tip),
                false,
                new RemoteControlActivity.DialogOnClickListener(this) {
                    @Override
                    void onClick(RemoteControlActivity activity, View v) {
                        if (activity == null) {
                            return;
                        }
                        finish();
                    }
                });
        if (null != retryDialog) {
            retryDialog.show();
        }
    }

    @Override
    public void onSyncStateError(BaseErrorBean msg) {
    }

    @Override
    public void onSyncStateSuccess() {
        // Records that a sync request succeeded; the device's actual state arrives separately as a
        // GBoxEvent.
        syncGboxing = true;
    }

    @Override
    public void onSyncStateFail() {

    }

    /**
     * A single instance is created with the activity, so onCreate, CallConnectedEvent and the stop
     * calls all act on the same stop flag.
     */
    SyncStateRunnable syncStateRunnable = new SyncStateRunnable();

    /**
     * Both down and up of KEYCODE_BACK are consumed, so the screen can only be left
     * through close, hang-up or the retry dialog.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Holds the activity weakly so a dialog's listener does not keep the activity reachable by
     * itself; the abstract onClick runs only while the activity still exists.
     */
    public abstract static class DialogOnClickListener implements View.OnClickListener {
        private WeakReference<RemoteControlActivity> weakReference;

        public DialogOnClickListener(RemoteControlActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            // A cleared reference means the activity was collected, and the click is dropped
            // silently.
            RemoteControlActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            onClick(activity, v);
        }

        abstract void onClick(RemoteControlActivity activity, View v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallConnectedEvent event) {
        // Posts the shared runnable for an immediate sync; if stop was set earlier, the run just
        // clears the handler and returns.
        mHandler.post(syncStateRunnable);
    }

    /**
     * Sticky, so the last posted GBoxEvent is delivered as soon as onCreate registers. Two types
     * are handled: "callInfo" stores what closeRemoteProjection needs, and "syncGboxStateRespond"
     * either ends the session (extra_code "1") or refreshes volume, mute and video (extra_code
     * "2"). Other types and codes are ignored.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GBoxEvent event) {
        Log.i(TAG, "onEvent(GBoxEvent event)");
        Log.d(TAG, "event:" + event.getJson());
        String json = event.getJson();
        GBoxEventJsonObject gBoxEventJsonObject = JSON.parseObject(json, GBoxEventJsonObject.class);

        if (gBoxEventJsonObject.getType().equals("callInfo")) {
            // The extras field is itself JSON text, and its extra_message is JSON again, so the
            // call info needs two nested parses.
            MessageSyncRespondGBoxExtras extras = JSON.parseObject(gBoxEventJsonObject.getExtras(), MessageSyncRespondGBoxExtras.class);
            isRemoteVideo = extras.isRemoteVideo();
            isRemoteSlide = extras.isSlideVideo();
            gboxCallInfo = JSON.parseObject(extras.getExtra_message(), CallInfo.class);
        } else if (gBoxEventJsonObject.getType().equals("syncGboxStateRespond")) {
            MessageExtras extras = JSON.parseObject(gBoxEventJsonObject.getExtras(), MessageExtras.class);
            if (extras.getExtra_code().equals("1")) {
                // On top, the sync loop stops and one retry dialog is shown if none is showing;
                // when another screen is in front, the activity simply finishes.
                if (isActivityTop()) {
                    syncStateRunnable.setStop(true);
                    if (retryDialog == null || !retryDialog.isShowing()) {
                        showRetryDialog();
                    }
                } else {
                    finish();
                }
            } else if (extras.getExtra_code().equals("2")) {
                // Code "2" parses the same extras again as the richer MessageSyncRespondGBoxExtras
                // to read volume, mute and local video.
                MessageSyncRespondGBoxExtras respondGBoxExtras = JSON.parseObject(gBoxEventJsonObject.getExtras(), MessageSyncRespondGBoxExtras.class);
                Log.d(TAG, "GBoxEvent event -> VALUE_EXTRA_CALL_STATE -> respondGBoxExtras:" + respondGBoxExtras.toString());

                seekbar.setProgress(respondGBoxExtras.getVolume());
                textVolume.setText("" + respondGBoxExtras.getVolume());
                setMuteViewState(respondGBoxExtras.isMute());
                setBtnVideoStatus(respondGBoxExtras.isLocalVideo);
            }
        }
    }

    /**
     * Each run either ends the loop or syncs and re-posts itself 5000 ms later, so from a start at
     * 0 s the syncs go out at 0, 5, 10 s and so on until setStop(true). With mPresenter or mGBox
     * null it neither syncs nor reposts, so the loop ends after one run.
     */
    class SyncStateRunnable implements Runnable {
        private boolean stop;

        public void setStop(boolean stop) {
            this.stop = stop;
        }

        @Override
        public void run() {
            if (stop) {
                // Clears every pending message on the handler, not only this runnable.
                mHandler.removeCallbacksAndMessages(null);
                return;
            }
            if (mPresenter != null && mGBox != null) {
                mPresenter.syncState(RemoteControlActivity.this, mGBox.getDeviceId());
                mHandler.postDelayed(this, 5000);
            }
        }
    }

    @Override
    public Resources getResources() {
        // Runs on every lookup, including getString and the getDrawable calls in the set*Status
        // methods, because it overrides the activity's own getResources.
        Resources res = super.getResources();
        // 使用默认配置，SP字体大小不随系统字体大小设置变化
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        Log.d(TAG, "onEvent(ConnectionEvent event)");

        // Only LOGIN_SUCCESS counts as connected; any other code marks the session offline, shows
        // the error tip and makes the click handlers refuse commands.
        isConnected = event.getCode() == JMErrorCode.LOGIN_SUCCESS;

        if (isConnected) {
            Log.d(TAG, "onConnectionChangedEvent() connected");
            mConnErrorTips.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "onConnectionChangedEvent() !connected");
            mConnErrorTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当前Activity是否位于任务栈顶
     */
    public boolean isActivityTop() {
        // Asks ActivityManager for a single running task and compares that task's top activity
        // class name with this class; GBoxEvent uses the answer to choose between showing the
        // retry dialog and finishing.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        return cn.getClassName().equals(RemoteControlActivity.class.getName());
    }
}
