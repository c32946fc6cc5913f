/*
 * Shows the incoming-call screen: it reads the current SIP call's number details, draws a name and
 * avatar, then looks the caller up by number and redraws with what is found. Buttons and key
 * presses answer, reject or leave the call. Hangup and disconnect events close the hosting
 * CallActivity, and so does a one-second timer when no current call exists. mCallNumber is shared
 * state: loadData and the lookup callbacks write it, and showUserInfo reads it on the main thread.
 * onActivityCreated must run initViews before setListeners and loadData, since both use the view
 * fields.
 */
package com.jm.gzb.call.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.utils.GzbAlertUtil;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.misc.entity.ExtendedUserInfo;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.TenementAttribute;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.event.CallEvents;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InComingCallFragment extends GzbBaseFragment {
    private final static int AUDIO_CODE = 0x0B;

    /**
     * Caller details of the current call. It stays null when loadData finds no call, and in that
     * case showUserInfo is never scheduled.
     */
    private CallNumber mCallNumber;

    private TextView mInCallNameText;
    private ImageView mAvatarView;
    private LinearLayout mBackToMainLayout;
    private ImageButton mHangupBtn;
    private ImageButton mAnswerBtn;

    public static InComingCallFragment newInstance() {
        return new InComingCallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.gzb_fragment_incoming_call, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the hardware volume keys adjust the voice-call stream while this screen is in
        // front.
        getActivity().setVolumeControlStream(android.media.AudioManager.STREAM_VOICE_CALL);
        // Fills the view fields that setListeners and showUserInfo dereference, so it has to come
        // first.
        initViews();
        setListeners();
        loadData();

        //动态权限申请
        requestAudioPermission();
    }

    protected void initViews() {
        Log.d(TAG, "initViews");
        mInCallNameText = (TextView) getViewById(getView(), R.id.callee_name);
        mAvatarView = (ImageView) getViewById(getView(), R.id.callee_avatar);
        mHangupBtn = (ImageButton) getViewById(getView(), R.id.hangup_call_btn);
        mAnswerBtn = (ImageButton) getViewById(getView(), R.id.answer_call_btn);
        mBackToMainLayout = (LinearLayout)getViewById(getView(), R.id.back_to_main);
        // Hidden on this screen; its click handler in onClick still closes the window.
        mBackToMainLayout.setVisibility(View.GONE);
    }

    protected void setListeners() {
        mHangupBtn.setOnClickListener(this);
        mAnswerBtn.setOnClickListener(this);
        mBackToMainLayout.setOnClickListener(this);
        // Paired with unregisterListener in onDestroy.
        JMVoIPToolkit.instance().registerListener(this);
        // If no call exists when the screen is set up, ringing stops and the window closes after
        // 1000 ms. The task runs on the Timer's own thread, so closeWindow's null check on
        // getActivity is what covers a fragment that has already been detached.
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            new Timer().schedule(new TimerTask() {
                public void run() {
                    GzbAlertUtil.getInstance().stopRingAndVibrate();
                    closeWindow();
                }
            }, 1000);
        }
    }

    private void showUserInfo() {

        // Posted to the main thread because onError also calls this from a callback thread. The
        // getView check skips the redraw once the view is gone.
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }

                // Label choice: a non-empty user name wins. Otherwise the raw number is shown only
                // when the show mode equals SHOW's name, and in every other case the label is
                // hidden. Example: name "" with show mode SHOW shows the number.
                if (!TextUtils.isEmpty(mCallNumber.getUserName())) {
                    mInCallNameText.setText(mCallNumber.getUserName());
                    mInCallNameText.setVisibility(View.VISIBLE);
                } else if (mCallNumber.getShowMode().equals(ShowMode.SHOW.getName())) {
                    mInCallNameText.setText(mCallNumber.getCallNumber());
                } else {
                    mInCallNameText.setVisibility(View.GONE);
                }

                // A null user id means no contact was matched, so a fixed contacts icon is used.
                // Otherwise the avatar URL is loaded, with the default circle user drawable passed
                // along.
                if (mCallNumber.getUserId() == null) {
                    mAvatarView.setImageResource(R.drawable.ic_icon_tongxunlu);
                } else {
                    GlideUtils.loadSmallImage(getActivity(), mCallNumber.getUserAvatar(),
                            mAvatarView, true, R.drawable.gzb_icon_default_circle_user);
                }

            }
        });
    }

    private void loadData() {
        // Returns without setting mCallNumber; the timer scheduled in setListeners then closes the
        // window.
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            return;
        }

        mCallNumber = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallNumberExtInfo();

        // The call's own name is saved and then cleared before the first draw, so that draw shows
        // the number or hides the label. The saved name comes back only if the lookup fails or
        // returns an unrecognised type.
        final String userName = mCallNumber.getUserName();

        mCallNumber.setUserName("");
        showUserInfo();

        // Both callbacks end in showUserInfo, so the screen is always redrawn once the lookup
        // settles.
        JMToolkit.instance().getMiscDataManager().getUserInfoByNumber(mCallNumber.getCallNumber(),
                new IJMCallback<ExtendedUserInfo, JMResult>() {
                    @Override
                    public void onSuccess(final ExtendedUserInfo result) {

                        runOnMainThreadSafety(new Runnable() {
                            @Override
                            public void run() {
                                // Only VCard, LocalContact and PublicAccount results change
                                // mCallNumber; any other type restores the call's own name
                                // before redrawing.
                                Object o = result.getExtObject();
                                if (o instanceof VCard) {
                                    Log.d(TAG, "VCard");
                                    VCard vCard = (VCard) o;
                                    mCallNumber.setUserId(vCard.getJid());
                                    mCallNumber.setUserAvatar(vCard.getThumbnailAvatarUrl());
                                    mCallNumber.setUserName(vCard.getName());

                                    // Records which VCard field matched the number, checking the
                                    // SIP account, then the mobile, then each tenant's extra
                                    // attributes. Example: a number equal to the mobile sets the
                                    // attr id "mobile" and leaves the tid untouched.
                                    if (TextUtils.equals(mCallNumber.getCallNumber(), vCard.getSipAccount())) {
                                        mCallNumber.setNumberAttrId("sipAccount");
                                    } else if (TextUtils.equals(mCallNumber.getCallNumber(), vCard.getMobile())) {
                                        mCallNumber.setNumberAttrId("mobile");
                                    } else {
                                        List<TenementAttribute> tenements = vCard.getTenementList();
                                        for (TenementAttribute tenement : tenements) {
                                            List<VCardAttribute> attrs = tenement.getExtAttrs();
                                            // The break leaves only this inner loop. If several
                                            // tenants hold the number, the tid and attr id of the
                                            // last matching tenant remain.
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
                                    Log.d(TAG, "LocalContact");
                                    LocalContact localContact = (LocalContact) o;
                                    mCallNumber.setUserId(localContact.getCid());
                                    mCallNumber.setUserName(localContact.getName());
                                } else if (o instanceof PublicAccount) {
                                    Log.d(TAG, "PublicAccount");
                                    PublicAccount pa = (PublicAccount) o;
                                    mCallNumber.setUserId(pa.getJid());
                                    mCallNumber.setUserName(pa.getName());
                                } else {
                                    Log.d(TAG, "others");
                                    mCallNumber.setUserName(userName);
                                }

                                showUserInfo();
                            }
                        });

                    }

                    @Override
                    public void onError(JMResult error) {
                        Log.e(TAG, "on getUserInfoByNumber error:" + error);
                        // Restores the call's own name on failure. Unlike onSuccess, this runs on
                        // the callback thread and relies on showUserInfo to post the redraw.
                        mCallNumber.setUserName(userName);
                        showUserInfo();
                    }
                });

    }

    /**
     * Returns whether the SIP manager accepted the answer, though no caller in this class checks
     * the result. Ringing stops before the attempt, so a failed answer leaves the phone silent
     * with only a toast.
     */
    private boolean answerCall() {
        Log.d(TAG, "answer the call");
        GzbAlertUtil.getInstance().stopRingAndVibrate();
        if (!JMVoIPToolkit.instance().getSipCallManager().answerCall()) {
            Log.e(TAG, "answer call failed");
            GzbToastUtils.show(getActivity(), R.string.answer_failed, Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    private void hangupCall() {
        Log.i(TAG, "hangupCall by user");
        GzbAlertUtil.getInstance().stopRingAndVibrate();
        // The window closes after this whether or not the reject succeeded; the success toast
        // appears only when it did.
        if (JMVoIPToolkit.instance().getSipCallManager().rejectCall(0)) {
            GzbToastUtils.show(getActivity(), getResources().getString(R.string.hang_up_sucess), Toast.LENGTH_SHORT);
        } else {
            Log.d(TAG, "rejectCall fail, but activity finish");
        }

        closeWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the toolkit would keep delivering call events to a destroyed fragment.
        JMVoIPToolkit.instance().unregisterListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.answer_call_btn) {
            answerCall();
            // Disabled after any attempt, failed ones included, so further taps do nothing.
            mAnswerBtn.setEnabled(false);
        } else if (id == R.id.hangup_call_btn) {
            hangupCall();

        } else if (id == R.id.back_to_main) {
            closeWindow();
        }
    }

    /**
     * A remote hangup or a dropped connection both close the screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.HangupEvent event) {
        closeWindow();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallDisconnectedEvent event) {
        closeWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen through a HOME intent instead of finishing, so
        // the incoming call stays alive behind it. Every key path returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys only silence the ring and vibration; they do not reject the call.
            GzbAlertUtil.getInstance().stopRingAndVibrate();
        } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            // The headset button answers the call, but unlike the on-screen button it leaves
            // mAnswerBtn enabled.
            answerCall();
        }

        return true;
    }

    /**
     * The null check makes this a no-op after detach, which matters for the timer task and late
     * events. The cast assumes the host activity is always a CallActivity.
     */
    private void closeWindow() {
        if (getActivity() != null) {
            ((CallActivity) getActivity()).hideFloatingWindow();
            getActivity().finish();
        }
    }
}
