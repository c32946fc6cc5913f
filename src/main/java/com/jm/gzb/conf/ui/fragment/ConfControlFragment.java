/*
 * Runs the conference call screen. It builds a ConfControlPresenter, asks it to query the
 * conference named by the serial number in the arguments, and hosts a MultiPathVideoFragment that
 * shares the same presenter. Conference state comes in two ways: EventBus events delivered on the
 * main thread, and view callbacks from the presenter. These drive progress, timeout and
 * confirmation dialogs, toasts, and closing the hosting activity. The fragment also registers as a
 * video callback with the SIP call manager, passes orientation changes to the video fragment
 * through a weakly held listener, and runs the screen-capture permission flow for recording. The
 * presenter must exist before the child fragment is built and before loadData runs, so both steps
 * happen in onActivityCreated.
 */
package com.jm.gzb.conf.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.conf.event.ConfOverEvent;
import com.jm.gzb.conf.event.ConnectionChangedEvent;
import com.jm.gzb.conf.event.DismissConfEvent;
import com.jm.gzb.conf.event.INVITETimeoutEvent;
import com.jm.gzb.conf.event.MuteEvent;
import com.jm.gzb.conf.event.OperationEvent;
import com.jm.gzb.conf.event.QueryConfErrorEvent;
import com.jm.gzb.conf.event.ReconnectINVITETimeoutErrorEvent;
import com.jm.gzb.conf.event.TransferPrivilegeEvent;
import com.jm.gzb.conf.event.UpdateConfEvent;
import com.jm.gzb.conf.event.UpdateConfExtEvent;
import com.jm.gzb.conf.event.UpdateParticipatorEvent;
import com.jm.gzb.conf.ifs.ConfControlInterface;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.conf.ui.IConfControlView;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.conf.utils.ConfMenuUtils;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.conference.event.UpdateConfLiveEvent;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.listener.IVideoCallback;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示会议通话界面
 *
 */

public class ConfControlFragment extends GzbBaseFragment implements IConfControlView, ConfControlInterface, IVideoCallback {

    /**
     * Argument key for the CallInfo. It is stored as a JSON string and turned back into a CallInfo
     * object with fastjson in onActivityCreated.
     */
    private static final String CALL_INFO = "CALL_INFO";
    private static final String SERIAL_NUMBER = "SERIAL_NUMBER";
    /**
     * Argument key for the Parcelable CallNumber. Both the put and the get go through this
     * constant, so the stored key text only has to be unique within the bundle.
     */
    private static final String CALL_NUMBER = "SERIAL_CALLNUMBER";
    /**
     * Request code sent with the screen-capture intent. onActivityResult acts only on results that
     * carry this same code.
     */
    private static final int RECORD_REQUEST_CODE = 1;
    /**
     * Stays empty until the arguments are read. It is then handed to the presenter as the
     * conference account before every query.
     */
    private String mSerialNumber = "";
    private ConfControlPresenter mPresenter;
    /**
     * Retry/exit dialog shown after a failed query. showRequireVoiceMenu checks it, and onDestroy
     * dismisses it.
     */
    private Dialog mQueryConfTimeoutDialog;
    /**
     * Progress dialog that stays up while the conference is queried. Each loadData call replaces
     * the reference with a new dialog.
     */
    private Dialog mQueryConfDialog;
    /**
     * Re-call/exit dialog shown when an INVITE times out.
     */
    private Dialog mInviteTimeoutDialog;
    private CallNumber mCallNumber;
    private CallInfo mCallInfo;
    /**
     * Obtained once from a granted capture request, then reused by later startRecordScreen calls.
     * stopRecordScreen sets it back to null, so the next start asks for permission again.
     */
    private MediaProjection mMediaProjection;
    /**
     * Created in onCreate, enabled in onViewCreated only if the device can detect orientation, and
     * disabled and cleared in onDestroy.
     */
    private MyOrientationEventListener mOrientationEventListener;
    MultiPathVideoFragment mMultiPathVideoFragment;
    /**
     * The child fragment now visible in the fragmentMain container. switchFragment hides it before
     * showing the target.
     */
    Fragment currentFragment;

    /**
     * Puts only the serial number in the arguments. With no call info, onActivityCreated leaves
     * mCallInfo and mCallNumber null and does not pass them to the presenter.
     */
    public static ConfControlFragment newInstance(String serialNumber) {
        ConfControlFragment fragment = new ConfControlFragment();
        Bundle args = new Bundle();
        args.putString(SERIAL_NUMBER, serialNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("Duplicates")
    public static ConfControlFragment newInstance(String serialNumber, CallNumber callNumber, String callInfo) {
        ConfControlFragment fragment = new ConfControlFragment();
        Bundle args = new Bundle();
        args.putString(SERIAL_NUMBER, serialNumber);
        args.putParcelable(CALL_NUMBER, callNumber);
        args.putString(CALL_INFO, callInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here. onDestroy unregisters in both of its branches, so every registration is
        // matched.
        EventBus.getDefault().register(this);
        // The listener is built from the fragment's context, which is set by this point because
        // onAttach runs before onCreate. initOrientation builds it only once.
        initOrientation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conf_control2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If no usable sensor is reported, the listener stays disabled and the video fragment
        // never receives orientation updates.
        if (mOrientationEventListener.canDetectOrientation()) {
            Log.e(TAG, "Can detect orientation");
            mOrientationEventListener.enable();
        } else {
            Log.e(TAG, "Cannot detect orientation");
            mOrientationEventListener.disable();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // The presenter must exist before argument parsing, because setCallInfo and setCallNumber
        // are called on it. It must also exist before initFragment, which hands it to the video
        // fragment.
        mPresenter = new ConfControlPresenter(this);
        if (getArguments() != null) {
            mSerialNumber = getArguments().getString(SERIAL_NUMBER);
            String mCallInfoJson = getArguments().getString(CALL_INFO);
            // Only the three-argument newInstance supplies call info. When the JSON is null or
            // empty, neither the call number nor the call info is read.
            if (!TextUtils.isEmpty(mCallInfoJson)) {
                mCallNumber = getArguments().getParcelable(CALL_NUMBER);
                mCallInfo = JSON.parseObject(mCallInfoJson, CallInfo.class);

                mPresenter.setCallInfo(mCallInfo);
                mPresenter.setCallNumber(mCallNumber);
            }
        }

        // Order matters here: initFragment needs the presenter, and loadData shows the progress
        // dialog and then starts the query.
        initFragment();
        loadData();

        Button btnTest;
        btnTest = (Button) findViewById(getView(), R.id.btnTest);

        // throttleFirst passes the first click and drops any further clicks within the next two
        // seconds. For example, clicks at 0 s, 1 s and 2.5 s deliver only the ones at 0 s and 2.5
        // s.
        RxView.clicks(btnTest).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                Log.d(TAG, "btnTest click()");
                switchConfInfoView();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
        super.onDestroy();

        // A null presenter means onActivityCreated never ran. In that case only the orientation
        // listener and the EventBus registration need releasing, so the method returns early.
        if (mPresenter == null) {
            Log.e(TAG, "mPresenter is null");
            if (mOrientationEventListener != null) {
                mOrientationEventListener.disable();
                mOrientationEventListener = null;
            }
            EventBus.getDefault().unregister(this);
            return;
        }

        // Thumbnail videos, and the slides video of whichever participator is sharing, are closed
        // while the presenter is still attached. After that the presenter is detached.
        mPresenter.closeAllThumbnailVideos();
        if (mPresenter.getSlidesSharingParticipator() != null) {
            mPresenter.closeSlidesVideo(mPresenter.getSlidesSharingParticipator().getParticipatorID(), null);
        }
        mPresenter.detach();

        // Each dialog is dismissed only if it still exists and is showing, so none stays on screen
        // after the fragment is gone.
        dismissQueryConfDialog();
        dismissINVITETimeoutDialog();
        if (mQueryConfTimeoutDialog != null && mQueryConfTimeoutDialog.isShowing()) {
            mQueryConfTimeoutDialog.dismiss();
        }
        if (hangUpDialog != null && hangUpDialog.isShowing()) {
            hangUpDialog.dismiss();
        }

        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            mOrientationEventListener = null;
        }

        // The video callback is removed here and also in onDetach.
        JMVoIPToolkit.instance().getSipCallManager().removeVideoCallback(this);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Adding the callback on attach means video events can arrive before the view exists. The
        // handlers below only use the context to show toasts.
        JMVoIPToolkit.instance().getSipCallManager().addVideoCallback(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        JMVoIPToolkit.instance().getSipCallManager().removeVideoCallback(this);
    }

    /**
     * Used for the first load and by the retry button of the query-timeout dialog. Each call opens
     * a new progress dialog before the presenter is given the account and queried.
     */
    private void loadData() {
        showQueryConfDialog();
        mPresenter.setConferenceAccount(mSerialNumber);
        mPresenter.queryConference();
    }

    @Override
    public void closeWindow() {
        // Finishes the hosting activity with a fade animation. Nothing happens if the fragment is
        // no longer attached to an activity.
        if (null != getActivity()) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    @Override
    public void selectParticipator(Conference conference) {
        ArrayList<String> jids = new ArrayList<>();
        for (Participator participator : conference.getParticipators()) {
            if (!TextUtils.isEmpty(participator.getJid())) {
                jids.add(participator.getJid());
            } else {
                jids.add(participator.getCallNumber() + "@localcontact");
            }
        }

        SelectUtils.showJoinMeeting(getActivity(), null, jids, conference.getSerialNumber());
    }

    /**
     * NETWORK_TIMEOUT gets the network-error message. Every other code falls through to the
     * generic server-failure message.
     */
    private void showErrorToast(JMErrorCode errorCode) {
        switch (errorCode) {
            case NETWORK_TIMEOUT:
                GzbToastUtils.show(getContext(), R.string.dial_number_network_error, Toast.LENGTH_SHORT);
                break;
            default:
                GzbToastUtils.show(getContext(), R.string.qx_operationfailedforserver, Toast.LENGTH_SHORT);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryConfErrorEvent(QueryConfErrorEvent event) {
        dismissQueryConfDialog();
        showQueryConfTimeoutDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateConfEvent(UpdateConfEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateConfExtEvent(UpdateConfExtEvent updateConfExtEvent) {
        dismissQueryConfDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionChangedEvent(ConnectionChangedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfOverEventEvent(ConfOverEvent confOverEvent) {
        if (confOverEvent.isHasParameter()) {
            JMVoIPToolkit.instance().getSipCallManager().hangupCall();
        }
        if (mPresenter != null) {
            mPresenter.getPendingTaskManager().cancel();
            mPresenter.getPendingTaskManager().commit(0);
            mPresenter.closeLocalVideo();
        }
        closeWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissConfEvent(DismissConfEvent dismissConfEvent) {
        Log.d(TAG, "onDismissConfEvent");
        if (getView() == null) {
            return;
        }

        if (mPresenter != null) {
            mPresenter.getPendingTaskManager().cancel();
            mPresenter.getPendingTaskManager().commit(0);
            mPresenter.closeLocalVideo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateParticipatorEvent(UpdateParticipatorEvent updateParticipatorEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperationEvent(OperationEvent operationEvent) {
        if (operationEvent.getError() != null) {
            showErrorToast(operationEvent.getError().getCode());
        }
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSimpleVCardEvent(UpdateSimpleVCardEvent updateSimpleVCardEvent) {
    }

    @Override
    public void onJoinConfError(JMResult jmResult) {
        GzbToastUtils.show(getContext(), R.string.qx_operationfailedforserver, Toast.LENGTH_LONG);
        closeWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuteEvent(MuteEvent muteEvent) {
        if (muteEvent.getJmResult() != null) {
            showErrorToast(muteEvent.getJmResult().getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onINVITETimeout(INVITETimeoutEvent inviteTimeout) {
        showINVITETimeoutDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onINVITETimeout(ReconnectINVITETimeoutErrorEvent errorEvent) {
        GzbToastUtils.show(getContext(), getContext().getString(R.string.error_re_call), Toast.LENGTH_SHORT);
    }

    public void onSwitchToGsmCallEvent(Participator participator, String callNum, JMResult jmResult) {
        if (jmResult != null) {
            showErrorToast(jmResult.getCode());
        }
    }

    /**
     * Kept as a field so its own click listener can dismiss it.
     */
    Dialog transferPrivilegeDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferPrivilegeEvent(TransferPrivilegeEvent event) {
        if (mPresenter == null) {
            return;
        }
        if (event.getError() == null) {
            if(event.getParticipator() == null){
                Log.e(TAG, "onTransferPrivilegeEvent event: participator is null");
                return;
            }

            if (event.getParticipator().getJid().equals(mPresenter.getMyJid())) {
                transferPrivilegeDialog = GzbDialogUtils.createCommonDialog(getContext(),
                        getContext().getResources().getString(R.string.replenish_you_are_host),
                        true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (transferPrivilegeDialog != null) {
                                    transferPrivilegeDialog.dismiss();
                                }
                            }
                        });
                if (transferPrivilegeDialog != null) {
                    transferPrivilegeDialog.show();
                }
            } else {
                GzbToastUtils.show(getContext(), getContext().getResources().getString(R.string.qx_someonesettoconfchairmen, event.getParticipator().getName()), Toast.LENGTH_LONG);
            }
        } else {
            GzbToastUtils.show(getContext(), getContext().getResources().getString(R.string.error_transfer_privilege), Toast.LENGTH_LONG);
        }
    }

    /**
     * Shared by both branches of showHangUpDialog. onDestroy dismisses it if it is still showing.
     */
    Dialog hangUpDialog = null;

    @Override
    public void showHangUpDialog() {
        String title;
        String message;
        String ok;
        String cancel;
        if (mPresenter.isChairman()) {
            title = getContext().getResources().getString(R.string.video_conference_dissolution_meeting_tip);
            message = getContext().getString(R.string.video_conference_dissolution_meeting_txt);
            ok = getContext().getString(R.string.ok);
            cancel = getContext().getString(R.string.cancel);

            hangUpDialog = GzbDialogUtils.createCommonDialog(getContext(),
                    title,
                    message,
                    true, ok,
                    cancel,
                    new DialogOnClickListener(this) {
                        @Override
                        void onClick(ConfControlFragment fragment, View v) {
                            // The fragment passed in comes from the listener's weak reference, and
                            // the base onClick already skips the call when that reference is
                            // cleared.
                            if (fragment == null) return;

                            if (fragment.hangUpDialog != null) {
                                fragment.hangUpDialog.dismiss();
                            }

                            fragment.mPresenter.finishConf();
                            EventBus.getDefault().post(new DismissConfEvent());
                        }
                    },
                    new DialogOnClickListener(this) {
                        @Override
                        void onClick(ConfControlFragment fragment, View v) {
                            if (fragment == null) return;
                            if (fragment.hangUpDialog != null) {
                                fragment.hangUpDialog.dismiss();
                            }
                        }
                    });

            if (hangUpDialog != null) {
                hangUpDialog.show();
            }

        } else {
            message = getContext().getString(R.string.exit_conference);
            title = getContext().getString(R.string.replenish_determine_exit_meeting);
            ok = getContext().getString(R.string.ok);
            cancel = getContext().getString(R.string.cancel);

            hangUpDialog = GzbDialogUtils.createCommonDialog(getContext(),
                    message,
                    title,
                    true, ok,
                    cancel,
                    new DialogOnClickListener(this) {
                        @Override
                        void onClick(ConfControlFragment fragment, View v) {
                            if (fragment == null) return;

                            if (fragment.hangUpDialog != null) {
                                fragment.hangUpDialog.dismiss();
                            }
                            // Without an active participator or a current call there is nothing to
                            // hang up, but the window is still closed.
                            Participator me = fragment.mPresenter.getMyParticipator();
                            if (me != null && me.isActive()
                                    && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                                JMVoIPToolkit.instance().getSipCallManager().hangupCall();
                            }
                            fragment.closeWindow();
                        }
                    },
                    new DialogOnClickListener(this) {
                        @Override
                        void onClick(ConfControlFragment fragment, View v) {
                            if (fragment == null) return;
                            if (fragment.hangUpDialog != null) {
                                fragment.hangUpDialog.dismiss();
                            }
                        }
                    });

            if (hangUpDialog != null) {
                hangUpDialog.show();
            }
        }
    }

    @Override
    public void onUpdateSpeaker(final List<Participator> speakerList) {
        // The speaker update goes through runOnMainThreadSafety before reaching the video
        // fragment. It is dropped if that fragment has not been created.
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (mMultiPathVideoFragment != null){
                    mMultiPathVideoFragment.onUpdateSpeaker(speakerList);
                }
            }
        });

    }

    @Override
    public void onShowCreateChatRoom() {
        mMultiPathVideoFragment.onShowCreateChatRoom();
    }

    private RelativeLayout.LayoutParams getRemoteWindowParams() {
        RelativeLayout.LayoutParams remoteWindowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        remoteWindowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return remoteWindowParams;
    }

    private void showQueryConfDialog() {
        // The message reuses the title text with "..." appended.
        mQueryConfDialog = JMDialogs.showProgressDialog(getContext(), getContext().getString(R.string.load_process_conf_title),
                getContext().getString(R.string.load_process_conf_title) + "...");
    }

    private void dismissQueryConfDialog() {
        if (mQueryConfDialog != null && mQueryConfDialog.isShowing()) {
            mQueryConfDialog.dismiss();
        }
    }


    private void showQueryConfTimeoutDialog() {
        // Retry reruns loadData, which opens a new progress dialog and queries again. Exit closes
        // the window. Because the dialog cannot be cancelled, one of these two buttons must be
        // pressed.
        mQueryConfTimeoutDialog = JMDialogs.showCommonDialog(getContext(),
                null,
                getContext().getString(R.string.replenish_get_timeout),
                getContext().getString(R.string.retry),
                getContext().getString(R.string.session_set_exit),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Log.i(TAG, "query conf error, click continue");
                        dialog.dismiss();
                        loadData();
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Log.i(TAG, "query conf error, click closeWindow");
                        dialog.dismiss();
                        closeWindow();
                    }
                });
        mQueryConfTimeoutDialog.setCancelable(false);
    }

    private void dismissINVITETimeoutDialog() {
        if (mInviteTimeoutDialog != null && mInviteTimeoutDialog.isShowing()) {
            mInviteTimeoutDialog.dismiss();
        }
    }

    private void showINVITETimeoutDialog() {
        // Re-call asks the presenter to re-invite my participator. If the presenter has none, the
        // dialog closes with only a log entry. Exit posts ConfOverEvent(false), which this
        // fragment also handles, and then closes the window.
        mInviteTimeoutDialog = JMDialogs.showCommonDialog(getContext(),
                null,
                getContext().getString(R.string.invite_timeout_tip),
                getContext().getString(R.string.re_call),
                getContext().getString(R.string.session_set_exit),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Log.i(TAG, "query conf error, click continue");
                        dialog.dismiss();
                        Participator me = mPresenter.getMyParticipator();
                        if (me == null) {
                            Log.e(TAG, "mInviteTimeoutDialog() -> getMyParticipator() is null");
                            return;
                        }
                        mPresenter.reInviteTimeoutConnect(me);
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Log.i(TAG, "query conf error, click closeWindow");
                        dialog.dismiss();
                        EventBus.getDefault().post(new ConfOverEvent(false));
                        closeWindow();
                    }
                });
        mInviteTimeoutDialog.setCancelable(false);
    }


    /**
     * Called from onActivityCreated after the presenter exists. commitAllowingStateLoss lets the
     * replace go through even if state was already saved, at the cost of not restoring it.
     */
    private void initFragment() {
        // The video fragment shares this fragment's presenter and calls back through
        // ConfControlInterface.
        mMultiPathVideoFragment = MultiPathVideoFragment.newInstance(mPresenter);
        mMultiPathVideoFragment.setConfControlInterface(this);
        getChildFragmentManager().beginTransaction().replace(R.id.fragmentMain, mMultiPathVideoFragment).commitAllowingStateLoss();
        currentFragment = mMultiPathVideoFragment;
    }

    /**
     * On first use the target is added into fragmentMain. After that it is only shown again, so
     * its state is kept. In both cases the previously current fragment is hidden first.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.fragmentMain, targetFragment).commitAllowingStateLoss();
        } else {
            transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
        }
        currentFragment = targetFragment;
    }

    @Override
    public void switchConfInfoView() {
    }

    @Override
    public void switchMultiPathVideoView() {
        switchFragment(mMultiPathVideoFragment);
    }


    @Override
    public void showRequireVoiceMenu(Participator myParticipator) {
        // The voice-request menu is suppressed while the query-timeout dialog is up, so the two
        // never overlap.
        if (mQueryConfTimeoutDialog != null && mQueryConfTimeoutDialog.isShowing()) {
            return;
        }

        Log.d(TAG, "onQueryConference() showRequireVoiceMenu");
        ConfMenuUtils.showRequireVoiceMenu(mPresenter, getContext(), myParticipator);
    }

    @Override
    public void startRecordScreen() {
        if (mMediaProjection == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getContext()
                        .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                        RECORD_REQUEST_CODE);
            }
        } else {
            mPresenter.startRecordScreen(mMediaProjection);
        }
    }

    @Override
    public void stopRecordScreen() {
        Log.i(TAG, "stopRecord");
        mPresenter.stopRecord();
        mMediaProjection = null;
    }

    @Override
    public void onRemoteVideoStart() {

    }

    @Override
    public void onRemoteVideoStop() {

    }

    @Override
    public void onRemoteSlidesStart() {

    }

    @Override
    public void onRemoteSlidesStop() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onVideoSendFailed(int callID, int errorCode) {
        Log.d(TAG, "VIDEO_SEND_ERROR! call id:" + callID + ", error code:" + errorCode);
        switch (errorCode) {
            case -1:
                break;
            case -2:
                GzbToastUtils.show(getContext(), R.string.call_nolicense_video, Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    public void onOpenCameraFailed(String message) {
        GzbToastUtils.show(getContext(), R.string.permission_camera_dialog_content, Toast.LENGTH_SHORT);
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * The null check keeps a single listener even if this method is called again.
     */
    protected void initOrientation() {
        if (mOrientationEventListener == null) {
            mOrientationEventListener = new MyOrientationEventListener(this, 3);
        }
    }

    /**
     * Receives degrees from 0 to 359, or OrientationEventListener.ORIENTATION_UNKNOWN when the
     * device is flat. The value is passed on unchanged.
     */
    private void onOrientationChanged(int orientation) {
        if (mMultiPathVideoFragment != null) {
            mMultiPathVideoFragment.onOrientationChanged(orientation);
        }
    }

    @Override
    @SuppressWarnings("Duplicates")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result is ignored, so the projection stays null and the next start
        // asks again. An already stored projection is kept instead of being replaced.
        if (requestCode == RECORD_REQUEST_CODE && resultCode
                == Activity.RESULT_OK && data != null) {
            if (mMediaProjection == null) {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getContext()
                        .getSystemService(Context.MEDIA_PROJECTION_SERVICE);

                mMediaProjection = mediaProjectionManager.getMediaProjection(
                        resultCode, data);
            }
            startRecordScreen();

            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            if (call != null
                    && call.getCallState() == CallState.CONFIRMED) {
                call.getRecorder();
            }

        }

    }

    @Override
    public void showHangUpMenu() {
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();
        if (mPresenter.isChairman()) {
            ConfMenuUtils.addHangupTitleMenuItem(R.string.video_conference_dissolution_tips, menuItemList);
            ConfMenuUtils.addHangupMeOnlyMenuItem(getContext(),mPresenter, menuItemList, false);
            ConfMenuUtils.addHangupConfOverMenuItem(mPresenter, menuItemList, false);
            ConfMenuUtils.addCancelMenuItem(menuItemList, R.color.black_111111);

            ConfMenuUtils.showMenu(getContext(), menuItemList, true);
        } else {
            ConfMenuUtils.addHangupTitleMenuItem(R.string.replenish_determine_exit_meeting, menuItemList);
            ConfMenuUtils.addHangupMeOnlyMenuItem(getContext(),mPresenter, menuItemList, false);
            ConfMenuUtils.addCancelMenuItem(menuItemList, R.color.black_111111);

            ConfMenuUtils.showMenu(getContext(), menuItemList, true);
        }
    }

    @Override
    public void onCreateConfLiveError() {
        GzbToastUtils.show(getContext(), R.string.qx_operationfailedforserver, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroyConfLiveError() {
        GzbToastUtils.show(getContext(), R.string.qx_operationfailedforserver, Toast.LENGTH_SHORT);
    }

    @Override
    public void onUpdateConfLiveEvent(UpdateConfLiveEvent event) {
        if (mMultiPathVideoFragment != null) {
            mMultiPathVideoFragment.onUpdateConfLiveEvent(event);
        }
    }

    @Override
    public void onDestroyConfLiveSuccess() {
        if (mMultiPathVideoFragment != null) {
            mMultiPathVideoFragment.onDestroyConfLiveSuccess();
        }
    }

    @Override
    public void onUpdateVCardEvent(UpdateVCardEvent updateVCardEvent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((ConfActivity) getContext()).showFloatingWindowAndFinish();
            return true;
        }

        return false;
    }

    /**
     * 方向传感器moniter
     */
    public static class MyOrientationEventListener extends OrientationEventListener {
        /**
         * Holds the fragment weakly, so the sensor listener does not keep a destroyed fragment
         * reachable. Readings are dropped once it is cleared.
         */
        WeakReference<ConfControlFragment> weakReference;

        public MyOrientationEventListener(ConfControlFragment mainFragment, int rate) {
            // Uses the fragment's context, so the fragment must already be attached when this
            // listener is built.
            super(mainFragment.getContext(), rate);
            this.weakReference = new WeakReference<>(mainFragment);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (weakReference.get() == null) {
                return;
            }
            weakReference.get().onOrientationChanged(orientation);
        }

    }

    /**
     * ConfControlFragment 中所有 WindowDialog 的点击事件父类。
     */
    public static abstract class DialogOnClickListener implements View.OnClickListener {
        private WeakReference<ConfControlFragment> weakReference;

        public DialogOnClickListener(ConfControlFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            // The fragment is read once into a local variable, so the null check and the call use
            // the same reference.
            ConfControlFragment fragment = weakReference.get();
            if (fragment == null) return;

            onClick(fragment, v);
        }

        /**
         * Subclasses receive a fragment that was non-null when the click arrived.
         */
        abstract void onClick(ConfControlFragment fragment, View v);
    }
}
