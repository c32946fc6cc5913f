/*
 * Shows an incoming conference-call screen. It reads a conference serial number from its
 * arguments, queries the conference, and fills the title, avatar, member count and a participant
 * list from the result. Answer and hang-up come from throttled buttons or the headset key.
 * Hang-up, a disconnect event, or a call that is already gone each end in closeWindow, which stops
 * the ring and finishes the activity. Participant vCards are fetched per jid and cached in
 * mJidMap, which the adapter reads back through getVCard. A login-success event reruns the query,
 * and a vCard update refreshes the chairman's avatar.
 */
package com.jm.gzb.conf.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.conf.ui.adapter.ConfInCommingCallAdapter;
import com.jm.gzb.ui.view.CircleImageView;
import com.jm.gzb.utils.GzbAlertUtil;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.event.CallEvents;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing the adapter's interface lets the participant list ask this fragment for vCards
 * through getVCard, so the list and the header share one cache.
 */
public class ConfIncomingCallFragment extends GzbBaseFragment implements ConfInCommingCallAdapter.AdapterInterface {
    private static final String SERIAL_NUMBER = "SERIAL_NUMBER";
    private String mSerialNumber;
    private TextView mTextTitle;
    private TextView textInvite;
    private TextView textCount;
    private CircleImageView imgAvatar;
    private RecyclerView recyclerView;
    /**
     * Assigned in the query callback only while the view exists, so it stays null until a query
     * succeeds; the vCard-update handler returns early while it is null.
     */
    private Conference mConference;
    ConfInCommingCallAdapter adapter;
    /**
     * Cache of vCards keyed by jid. It is filled by both the per-participant fetch in
     * queryConference and the fetch in getVCard, and no shown code clears it.
     */
    private Map<String, SimpleVCard> mJidMap = new HashMap<>();

    /**
     * The number travels in the arguments bundle so onCreate can read it back, also after the
     * fragment is recreated; a null or empty number makes queryConference return without querying.
     */
    public static ConfIncomingCallFragment newInstance(String number) {
        ConfIncomingCallFragment fragment = new ConfIncomingCallFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SERIAL_NUMBER, number);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; setupListeners registers again and onDetach
        // unregisters again.
        JMToolkit.instance().registerListener(this);
        if (getArguments() != null) {
            mSerialNumber = getArguments().getString(SERIAL_NUMBER);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JMToolkit.instance().unregisterListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conf_incoming_call, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initViews binds the views and starts the conference query; setupListeners then
        // subscribes to call events and checks whether a call still exists.
        super.onActivityCreated(savedInstanceState);
        initViews();
        setupListeners();
    }

    private void initViews() {
        mTextTitle = getViewById(getView(), R.id.textTitle);
        textInvite = getViewById(getView(), R.id.textInvite);
        textCount = getViewById(getView(), R.id.textCount);
        imgAvatar = getViewById(getView(), R.id.imgAvatar);
        recyclerView = getViewById(getView(), R.id.recyclerView);
        ImageButton btnHangupCall = getViewById(getView(), R.id.btnHangupCall);
        // throttleFirst passes only the first tap in each two-second window, so taps at 0 s and
        // 1.5 s reject the call once, and a tap at 2.5 s would pass again.
        RxView.clicks(btnHangupCall).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                Log.d(TAG, "btnHangupCall onClick");
                hangupCall();
            }
        });
        ImageButton btnAnswerCall = getViewById(getView(), R.id.btnAnswerCall);
        RxView.clicks(btnAnswerCall).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                Log.d(TAG, "btnAnswerCall onClick");
                answerCall();
            }
        });
        // The query starts only after every view field is bound, because its callback writes into
        // them.
        queryConference();
    }


    /**
     * 取消通话
     */
    private void hangupCall() {
        Log.d(TAG, "hangup the conf call");
        // Stops the alert, rejects the SIP call and closes the screen, in that order.
        GzbAlertUtil.getInstance().stopRingAndVibrate();
        JMVoIPToolkit.instance().getSipCallManager().rejectCall(0);
        closeWindow();
    }

    /**
     * 接听来电
     */
    private boolean answerCall() {
        Log.d(TAG, "answer the conf call");
        GzbAlertUtil.getInstance().stopRingAndVibrate();
        // On failure the ring is already stopped and a toast is shown, but the window stays open.
        // Neither caller in this class uses the boolean result.
        if (!JMVoIPToolkit.instance().getSipCallManager().answerCall()) {
            Log.e(TAG, "answer conf call failed");
            GzbToastUtils.show(getActivity(), R.string.answer_failed, Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    private void setupListeners() {
        Log.i(TAG, "setupListeners");
        JMVoIPToolkit.instance().registerListener(this);
        JMToolkit.instance().registerListener(this);
        // With no current call, the screen closes 500 ms later on the main looper rather than at
        // once. closeWindow checks getActivity, so it does nothing if the fragment is detached by
        // then.
        if (null == JMVoIPToolkit.instance().getSipCallManager().getCurrentCall()) {
            Log.e(TAG, "THE CALL WAS FINISHED");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeWindow();
                }
            }, 500);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        JMVoIPToolkit.instance().unregisterListener(this);
        JMToolkit.instance().unregisterListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home screen in a new task instead of finishing the activity, so the call
        // screen stays alive behind it. Returning true consumes every key, including ones no
        // branch handles.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            GzbAlertUtil.getInstance().stopRingAndVibrate();
        } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            answerCall();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        // Only LOGIN_SUCCESS reruns the query; other connection codes are ignored.
        if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
            queryConference();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallEvents.CallDisconnectedEvent event) {
        Log.i(TAG, "recv CallDisconnectedEvent");
        // Delivered on the main thread, so the activity can be finished directly.
        closeWindow();
    }

    private void queryConference() {
        if (TextUtils.isEmpty(mSerialNumber)) {
            return;
        }
        // The success callback does its UI work through runOnMainThreadSafety, and the getView
        // checks skip that work once the view is gone.
        JMToolkit.instance().getConfManager().queryConference("", mSerialNumber, new IJMCallback<Conference, JMResult>() {
            @Override
            public void onSuccess(final Conference conference) {
                if (getView() != null) {
                    mConference = conference;
                }
                runOnMainThreadSafety(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && mConference != null) {
                            textInvite.setText(getString(R.string.meeting_invite, ""));
                            if (mConference.getParticipators() != null) {
                                // A new adapter is built on each successful query, for example
                                // after a relogin, and replaces the one set before.
                                adapter = new ConfInCommingCallAdapter(getContext(), mConference.getParticipators(), ConfIncomingCallFragment.this);
                                recyclerView.setLayoutManager(adapter.getLayoutManager(getContext()));
                                recyclerView.setItemAnimator(null);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setAdapter(adapter);
                                for (final Participator participator : mConference.getParticipators()) {
                                    // The title takes the chairman's name. With several chairmen
                                    // the last one wins; with none, the title keeps its layout
                                    // text.
                                    if (participator.isChairMan()) {
                                        mTextTitle.setText(participator.getName());
                                    }
                                    if (!TextUtils.isEmpty(participator.getJid())) {
                                        // Participants without a jid are skipped. Each vCard
                                        // result is cached, and only the chairman's result loads
                                        // the header avatar. Fetch errors are ignored and leave
                                        // the default image.
                                        JMToolkit.instance().getOrgManager().getSimpleVCard(participator.getJid(), new IJMCallback<SimpleVCard, JMResult>() {
                                            @Override
                                            public void onSuccess(SimpleVCard simpleVCard) {
                                                mJidMap.put(participator.getJid(), simpleVCard);
                                                if (participator.isChairMan()) {
                                                    GlideUtils.loadSmallImage(getContext(), simpleVCard.getAvatar(), imgAvatar, true, R.drawable.gzb_icon_default_meet);
                                                }
                                            }

                                            @Override
                                            public void onError(JMResult jmResult) {

                                            }
                                        });
                                    }
                                }
                                // The count is the list size passed as a string; for example, five
                                // participants fill the resource's argument with "5".
                                textCount.setText(getString(R.string.conf_meeting_members, mConference.getParticipators().size() + ""));
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult jmResult) {
                // Only logged, so the screen keeps its default texts and still allows answering or
                // hanging up.
                Log.e(TAG, "can not query conference:" + jmResult);
            }
        });
    }

    private void closeWindow() {
        // Does nothing once detached. The fade transition is set right after finish so it applies
        // to the closing activity.
        if (getActivity() != null) {
            GzbAlertUtil.getInstance().stopRingAndVibrate();
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSimpleVCardEvent event) {
        Log.d(TAG, "onEvent(UpdateSimpleVCardEvent event) :");
        // Any missing piece (the vCard, the conference or its participant list) ends the handler
        // without changes.
        if (event.getSimpleVCard() == null) {
            return;
        }

        if(mConference == null){
            return;
        }
        if(mConference.getParticipators() == null){
            return;
        }

        SimpleVCard simpleVCard = event.getSimpleVCard();

        for (Participator participator : mConference.getParticipators()) {
            // Only a chairman whose jid equals the updated vCard's jid gets a new avatar; other
            // participants rely on the adapter.
            if (participator.isChairMan() && !TextUtils.isEmpty(participator.getJid())
                    && participator.getJid().equals(simpleVCard.getJid())) {
                GlideUtils.loadSmallImage(getContext(), simpleVCard.getAvatar(), imgAvatar, true, R.drawable.gzb_icon_default_meet);
            }
        }

    }

    @Override
    public SimpleVCard getVCard(String jid) {
        // An empty jid returns null without fetching. On a cache hit, the cached card is returned.
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        SimpleVCard simpleVCard = mJidMap.get(jid);
        if (simpleVCard != null) {
            return simpleVCard;
        } else {
            // On a miss, a fetch starts and the method returns null at once. On success the card
            // is cached under its own jid and the whole list is refreshed, so the adapter asks
            // again and hits the cache. Until a fetch completes, each call for that jid starts
            // another one.
            JMToolkit.instance().getOrgManager().getSimpleVCard(jid, new IJMCallback<SimpleVCard, JMResult>() {
                @Override
                public void onSuccess(SimpleVCard simpleVCard) {
                    mJidMap.put(simpleVCard.getJid(), simpleVCard);
                    runOnMainThreadSafety(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null && adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onError(JMResult jmResult) {

                }
            });
        }
        return null;
    }
}
