/*
 * Runs a conference-info screen: a RecyclerView of participants backed by a ConfControlPresenter,
 * a toolbar, and a bottom bar with mute-all, cast-to-TV, screen-record and multipath-view buttons.
 * Changes reach it as EventBus events, toolkit listener callbacks and presenter volume callbacks.
 * Most list refreshes go through notifyParticipatorAdapterDataSetChanged, which waits while the
 * RecyclerView is computing layout and otherwise posts a NotifyRunnable. The presenter must be
 * supplied through newInstance before the view is created, because initViews builds the adapter
 * from it. Recording and view switching are passed on to the host's ConfControlInterface.
 */
package com.jm.gzb.conf.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gbox.ui.TVScreenCodeActivity;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.conf.event.ConfOverEvent;
import com.jm.gzb.conf.event.OperationEvent;
import com.jm.gzb.conf.event.SwitchToGsmCallEvent;
import com.jm.gzb.conf.event.UpdateConfEvent;
import com.jm.gzb.conf.event.UpdateConfExtEvent;
import com.jm.gzb.conf.event.UpdateConfItemEvent;
import com.jm.gzb.conf.event.UpdateParticipatorEvent;
import com.jm.gzb.conf.ifs.ConfControlInterface;
import com.jm.gzb.conf.model.VolumeDataSource;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.conf.ui.adapter.ConfControlListAdapter;
import com.jm.gzb.ui.ios.BtnAction;
import com.jm.gzb.ui.ios.IOSDialog;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.SubMenuPopupWindow;
import com.jm.gzb.ui.view.TextImageButton;
import com.jm.gzb.utils.DateUtils;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OSUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;
import com.jm.toolkit.manager.conference.entity.CreateConfLiveResult;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.conference.event.UpdateConfLiveEvent;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.recorder.AVRecorder;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ConfInfoFragment extends GzbBaseFragment
		implements ConfControlListAdapter.AdapterInterface, ConfControlPresenter.UpdateVolumeInterface {

	private final static int CAMERA_CODE = 10;
	/**
	 * Set only by setPresenter from newInstance; the argument Bundle carries nothing, so the
	 * presenter lives only in this field and is shared with the adapter.
	 */
	private ConfControlPresenter mPresenter;
	private RecyclerView mRecyclerView;
	private ConfControlListAdapter mAdapter;

	/**
	 * Each dialog field keeps the currently shown instance so its show method can dismiss an older
	 * one and its buttons can dismiss the current one.
	 */
	private Dialog showMainVideoDialog;
	private Dialog liveShowDialog;
	private Dialog liveOverDialog;

	private TextImageButton btnMuteAll;
	private TextImageButton btnRemoteTv;
	private TextImageButton btnRecord;
	private TextImageButton btnMultipath;
	private RelativeLayout clBottom;
	private RelativeLayout rlbtnRemoteTv;
	private long startRecordTime;

	GzbToolbar mGzbToolbar;
	private ImageView mImgBack;
	/**
	 * Host callbacks for switching to the multipath view and starting or stopping screen
	 * recording; may be null, so every use checks it first.
	 */
	ConfControlInterface mConfControlInterface;

	/**
	 * The presenter is set before setArguments and before any lifecycle call, so initViews can
	 * read it when the view is created.
	 */
	public static ConfInfoFragment newInstance(ConfControlPresenter jmConfControlPresenter) {
		Bundle args = new Bundle();
		ConfInfoFragment fragment = new ConfInfoFragment();
		fragment.setPresenter(jmConfControlPresenter);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The EventBus registration delivers the @Subscribe methods below; the two toolkit
		// registrations pass this fragment to those toolkits as a listener.
		EventBus.getDefault().register(this);
		JMToolkit.instance().registerListener(this);
		JMVoIPToolkit.instance().registerListener(this);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conf_info, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// On devices where this OSUtils check is true, the root view gets 70 px of top padding.
		if (OSUtils.isMate30()) {
			getView().setPadding(0, 70, 0, 0);
		}

		// initViews must run first: setViewStates and initListeners use mAdapter, the buttons and
		// mImgBack, which it assigns.
		initViews();
		setViewStates();
		initListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the black toolbar background and the light-tinted back icon that initViews
		// set, each time the fragment resumes.
		if (mGzbToolbar != null) {
			mGzbToolbar.setBackgroundColor(Color.parseColor("#000000"));
			VectorDrawableCompat vectorDrawableCompat =
					VectorDrawableCompat.create(getResources(), R.drawable.vector_drawable_icon_back,
							getContext().getTheme());
			vectorDrawableCompat.setTint(Color.parseColor("#F1F1F1"));
			mGzbToolbar.getImgBack().setImageDrawable(vectorDrawableCompat);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.d(TAG, "onHiddenChanged() hidden:" + hidden);
		super.onHiddenChanged(hidden);

		// Participator updates are skipped while hidden, so a full state refresh runs when the
		// fragment becomes visible again.
		if (!hidden) {
			setViewStates();
		}
	}

	private void setPresenter(ConfControlPresenter presenter) {
		this.mPresenter = presenter;
		// Registers this fragment as the presenter's volume listener, which is what makes
		// onUpdateVolume receive calls.
		mPresenter.setUpdateVolumeInterface(this);
	}

	private void initViews() {
		// The adapter reads conference data from the same presenter and reports clicks back
		// through AdapterInterface.
		mAdapter = new ConfControlListAdapter(mPresenter);
		mAdapter.setAdapterInterface(this);

		mImgBack = getViewById(getView(), R.id.imgBack);

		mRecyclerView = getViewById(getView(), R.id.rvConfInfo);
		mRecyclerView.setLayoutManager(mAdapter.getLayoutManager(getContext()));
		// With no item animator, the frequent per-item volume updates redraw rows without change
		// animations.
		mRecyclerView.setItemAnimator(null);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(mAdapter);

		mGzbToolbar = getViewById(getView(), R.id.toolbar);
		mGzbToolbar.getTextLeftAction().setText(R.string.conference_live_meeting_info);
		mGzbToolbar.getTextLeftAction().setTextColor(Color.parseColor("#F1F1F1"));

		// The toolbar back action does not leave the screen; it asks the host to switch to the
		// multipath video view.
		mGzbToolbar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mConfControlInterface != null) {
					mConfControlInterface.switchMultiPathVideoView();
				}
			}
		});

		mGzbToolbar.setBackgroundColor(Color.parseColor("#000000"));
		VectorDrawableCompat vectorDrawableCompat =
				VectorDrawableCompat.create(getResources(), R.drawable.vector_drawable_icon_back,
						getContext().getTheme());
		vectorDrawableCompat.setTint(Color.parseColor("#F1F1F1"));
		mGzbToolbar.getImgBack().setImageDrawable(vectorDrawableCompat);

		clBottom = getViewById(getView(), R.id.clBottom);
		btnMuteAll = getViewById(getView(), R.id.btnMuteAll);
		btnRemoteTv = getViewById(getView(), R.id.btnRemoteTv);
		btnRecord = getViewById(getView(), R.id.btnRecord);
		btnMultipath = getViewById(getView(), R.id.btnMultipath);

		rlbtnRemoteTv = getViewById(getView(), R.id.rlbtnRemoteTv);

		// The cast-to-TV button row is shown only when the presenter reports the gbox feature as
		// enabled.
		if (mPresenter.getGboxEnabled()) {
			rlbtnRemoteTv.setVisibility(View.VISIBLE);
		} else {
			rlbtnRemoteTv.setVisibility(View.GONE);
		}

		// throttleFirst handles only the first click in each one-second window; two taps 0.4 s
		// apart produce one switch.
		RxView.clicks(btnMultipath).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
			@Override
			public void accept(Unit unit) throws Exception {
				if (mConfControlInterface != null) {
					mConfControlInterface.switchMultiPathVideoView();
				}
			}
		});

		RxView.clicks(btnMuteAll).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
			@Override
			public void accept(Unit unit) throws Exception {
				// With no extension info yet, the current mute state is unknown, so the click is
				// ignored.
				if (mPresenter.getConfExtInfo() == null) {
					return;
				}

				// Toggles: if everyone is muted, unmute all; otherwise mute all.
				if (mPresenter.getConfExtInfo().isMute()) {
					mPresenter.unMuteAll();
				} else {
					mPresenter.muteAll();
				}
			}
		});
		RxView.clicks(btnRemoteTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
			@Override
			public void accept(Unit unit) throws Exception {
				// Opens the TV screen-code activity with the presenter's serial number, the
				// conference id and this user's SIP account.
				TVScreenCodeActivity.startActivity(getContext(), mPresenter.getSerialNumber(),
						mPresenter.getConference().getConferenceId(),
						mPresenter.getMyParticipator().getSipAccount());
			}
		});
		RxView.clicks(btnRecord).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
			@Override
			public void accept(Unit unit) throws Exception {
				Log.d(TAG, "btnRecord click()");
				SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();

				// Recording needs a current call in the CONFIRMED state; otherwise a toast
				// explains it cannot record.
				if (call == null || call.getCallState() != CallState.CONFIRMED) {
					GzbToastUtils.show(getContext(), getContext().getString(R.string.unactive_record_unable), Toast.LENGTH_SHORT);
					return;
				}

				if (call.getRecorder() == null) {
					Log.e(TAG, "AVRecorder is null");
					return;
				}

				// A recording recorder is stopped and an idle one is started; a recorder in any
				// other state ignores the click.
				boolean isStart;
				if (call.getRecorder().isRecording()) {
					isStart = false;
				} else {
					if (!call.getRecorder().isIdle()) {
						return;
					}

					isStart = true;
				}

				recordScreenOperation(isStart);

				//等待300ms后再刷新录制按钮状态
				runOnMainThreadSafety(new Runnable() {
					@Override
					public void run() {
						setRecordViewStatus();
					}
				}, 300);
			}
		});
	}

	private void initListeners() {
		// Drawable.setTint exists only from API 21, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			mImgBack.getDrawable().setTint(getResources().getColor(R.color.white_ffffff));
		}

		RxView.clicks(mImgBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
			@Override
			public void accept(Unit unit) throws Exception {
				Log.d(TAG, "mImgBack click()");
				if (mConfControlInterface != null) {
					mConfControlInterface.switchMultiPathVideoView();
				}
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateConfItemEvent updateConfItemEvent) {
		Log.d(TAG, "UpdateConfItemEvent");
		// Cancelling the pending run before posting again debounces bursts: events at 0, 40 and 80
		// ms lead to one refresh about 180 ms after the first.
		removeCallBacks(runnable);

		runOnMainThreadSafety(runnable, 100);
	}

	/**
	 * 更新UI 各个与会者视图
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateConfEvent(UpdateConfEvent updateConfEvent) {
		Log.d(TAG, "onUpdateConfEvent()");

		// Unlike onEvent, this posts the shared refresh without a delay or debounce.
		runOnMainThreadSafety(runnable);

		if (mPresenter != null && mPresenter.getConference() != null) {
			setViewStates();

			// The bottom bar is shown here for users with privilege; this method never hides it.
			if (mPresenter.hasPrivilege()) {
				clBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets the mute-all button's label and TextImageButton status; privileged users get status 4
	 * or 1 by mute state, others get status 2 with a disabled drawable chosen by mute state.
	 */
	private void setMuteAllState(ConferenceExtInfo conferenceExtInfo) {
		if (conferenceExtInfo == null) {
			return;
		}

		if (mPresenter.hasPrivilege()) {
			if (conferenceExtInfo.isMute()) {
				btnMuteAll.setStatus(4);
				btnMuteAll.setText(R.string.video_conference_all_muted);
			} else {
				btnMuteAll.setStatus(1);
				btnMuteAll.setText(R.string.video_conference_all_speakers);
			}
		} else {
			if (conferenceExtInfo.isMute()) {
				btnMuteAll.setImageDrawableDisabled(getResources().getDrawable(R.drawable.icon_all_prohibitions_dis_un_7_5));
				btnMuteAll.setText(R.string.video_conference_all_muted);
			} else {
				btnMuteAll.setImageDrawableDisabled(getResources().getDrawable(R.drawable.icon_all_prohibitions_dis_n_7_5));
				btnMuteAll.setText(R.string.video_conference_all_speakers);
			}
			btnMuteAll.setStatus(2);
		}
	}

	/**
	 * 更新ConferenceExtInfo信息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateConfExtEvent(UpdateConfExtEvent updateConfExtEvent) {
		// Events can arrive before the view exists or after it is gone; the buttons updated below
		// belong to the view.
		if (null == getView()) {
			return;
		}

		Log.d(TAG, "onUpdateConfExtEvent");

		ConferenceExtInfo conferenceExtInfo = updateConfExtEvent.getConferenceExtInfo();

		if (null == conferenceExtInfo) {
			return;
		}

		setMuteAllState(conferenceExtInfo);

		updateLiveState(conferenceExtInfo);
	}

	/**
	 * 与会者状态更新事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateParticipatorEvent(
			UpdateParticipatorEvent updateParticipatorEvent) {
		Log.d(TAG, "onUpdateParticipatorEvent");
		if (null == getView()) {
			return;
		}

		// 当前fragment隐藏则不更新UI
		if (isHidden()) {
			return;
		}
	}

	/**
	 * 会议结束
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConfOverEventEvent(ConfOverEvent confOverEvent) {
		if (null == getView()) {
			return;
		}

		Log.d(TAG, "onConfOverEventEvent()");
	}



	/**
	 * 更新操作
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOperationEvent(OperationEvent operationEvent) {
		// Only a successful operation (no error) triggers a full list refresh.
		if (null == getView()) {
			return;
		}

		if (operationEvent.getError() == null) {
			notifyParticipatorAdapterDataSetChanged(null, null);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateSimpleVCardEvent(UpdateSimpleVCardEvent event) {
		Log.d(TAG, "onUpdateSimpleVCardEvent");
		if (getView() == null) {
			return;
		}
		// Finds the participator whose JID matches the card; the loop does not stop early, so with
		// duplicate JIDs the last match wins.
		SimpleVCard simpleVCard = event.getSimpleVCard();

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
			Participator tempParticipator = participator;

			runOnMainThreadSafety(new Runnable() {
				@Override
				public void run() {
					// A RecyclerView must not be notified while it computes layout, so the task
					// re-posts itself every 300 ms until layout is done.
					if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
						//等待绘制layout结束，避免rv 崩溃
						runOnMainThreadSafety(this, 300);
						return;
					}
					if (mRecyclerView != null && mPresenter != null) {
						mAdapter.notifyItemChangedByParticipatorID(tempParticipator.getParticipatorID());
					}
				}
			}, mRecyclerView.isComputingLayout() ? 300 : 0);
		}
	}

	/**
	 * Shared as one field so onEvent can remove a pending post of it; it refreshes the whole list
	 * only when the view, presenter, conference and own participator all exist.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (getView() == null || mPresenter == null) {
				return;
			}

			Conference conference = mPresenter.getConference();
			if (conference == null) {
				return;
			}

			Participator myParticipator = mPresenter.getMyParticipator();
			if (myParticipator == null) {
				return;
			}


			notifyParticipatorAdapterDataSetChanged(null, null);
		}
	};


	/**
	 * 切换为普通通话
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSwitchToGsmCallEvent(SwitchToGsmCallEvent switchToGsmCallEvent) {
		if (getView() == null) {
			return;
		}

		Participator participator = switchToGsmCallEvent.getParticipator();
		String number = switchToGsmCallEvent.getNumber();
		JMResult error = switchToGsmCallEvent.getError();

		// The answer-the-call dialog appears only for a successful switch whose participator is
		// this user and whose number is this user's mobile.
		if (error == null && TextUtils.equals(participator.getParticipatorID(), mPresenter.getMyJid())
				&& TextUtils.equals(number, participator.getMobile())) {
			Dialog dialog = GzbDialogUtils.createCommonDialog(getContext(),
					getContext().getString(R.string.qx_attentiontoanwswerconfcall), true, null);
			if (dialog != null) {
				dialog.show();
			}
		}
	}

	public void setConfControlInterface(
			ConfControlInterface confControlInterface) {
		this.mConfControlInterface = confControlInterface;
	}

	/**
	 * Builds a popup of cast, add-member and mute-all items; the add and mute items are coloured
	 * as active only for users with privilege.
	 */
	private void showAddMenu() {
		if (mPresenter == null) {
			Log.d(TAG, "showAddMenu() : mPresenter is null");
			return;
		}

		//创建
		SubMenuPopupWindow menuWindow = new SubMenuPopupWindow(getActivity());
		menuWindow.setMenuItemBackgroundRes(R.drawable.gzb_pop_menu_item_selector_light);
		menuWindow.addIosSubMenuItem(getContext().getString(R.string.cast_screen),
				getContext().getResources().getColor(R.color.ios_btntextcolor),
				new SubMenuPopupWindow.SubMenuClickListener() {
					@Override
					public void onClick() {
						TVScreenCodeActivity.startActivity(getContext(), mPresenter.getSerialNumber(),
								mPresenter.getConference().getConferenceId(),
								mPresenter.getMyParticipator().getSipAccount());
					}
				});
		if (mPresenter.hasPrivilege()) {
			menuWindow.addIosSubMenuItem(getContext().getString(R.string.video_conference_add_members),
					getContext().getResources().getColor(R.color.ios_btntextcolor),
					new SubMenuPopupWindow.SubMenuClickListener() {

						@Override
						public void onClick() {
							Log.d(TAG, "sub_add_member onClick()");

							if (mPresenter != null) {
								mPresenter.selectParticipator();
							}
						}
					});

			String muteItemText = getContext().getString(R.string.video_conference_all_muted);

			menuWindow.addIosSubMenuItem(muteItemText,
					getResources().getColor(R.color.ios_btntextcolor),
					new SubMenuPopupWindow.SubMenuClickListener() {
						@Override
						public void onClick() {
							Log.d(TAG, "muteAllOperation() onClick()");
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
	}

	private void setViewStates() {
		// Returns early without a presenter, own participator or view; everything below also needs
		// the conference.
		if (null == mPresenter || null == mPresenter.getMyParticipator() || null == getView()) {
			return;
		}

		if (mPresenter == null || mPresenter.getConference() == null) {
			return;
		}

		if (mPresenter != null && mPresenter.getConference() != null) {
			if (mPresenter.getConference() != null) {
				mAdapter.notifyDataSetChanged();
			}

			// Both button states are derived from current data, so calling this again after any
			// change is harmless.
			setMuteAllState(mPresenter.getConfExtInfo());

			setRecordViewStatus();
		}
	}

	/**
	 * 点击聊天界面
	 */
	@Override
	public void onClickMessage() {
		mPresenter.onClickChatRoom();
	}

	@Override
	public void clickMyAvatar(Participator participator) {
		// A null participator is logged and ignored; with no server connection a network-error
		// toast is shown.
		if (participator == null) {
			Log.e(TAG, "showOpenVideoMenu, but memberInfo is NULL");
			return;
		}

		if (!JMToolkit.instance().getLoginManager().isConnected()) {
			GzbToastUtils.show(getContext(), R.string.dial_number_network_error, Toast.LENGTH_SHORT);
			return;
		}
	}

	@Override
	public void autoOpenMyVideo(Participator participator) {
	}

	@Override
	public void onClickLocalVideoPlay(Participator participator) {
		Log.d(TAG, "onClickLocalVideoPlay");
	}

	@Override
	public void onClickOpenLive() {
		if (mPresenter.getConfExtInfo() == null) {
			return;
		}

		if (!mPresenter.hasPrivilege()) {
			return;
		}

		// The live status string "start" means live is on, so the click offers to stop it; any
		// other value, including null, offers to start it.
		if ("start".equals(mPresenter.getConfExtInfo().getLiveStatus())) {
			showStopLiveDialog();
		} else {
			showOpenLiveDialog();
		}
	}

	@Override
	public void onClickVideoIcon(Participator participator) {//点击摄像头,设为主视频
		// Only a user with privilege can pick a main video, not for their own entry, and only when
		// the config flag enables it.
		if (mPresenter.hasPrivilege()) {
			if (!participator.getJid().equals(mPresenter.getMyJid()) && getContext() != null
					&& getContext().getResources().getBoolean(R.bool.config_enable_main_vieo)) {
				showMainVideoDialog(participator);
			}
		}
	}

	@Override
	public void onUpdateVolume(String participatorId, int simpling) {
		Conference conference = mPresenter.getConference();
		if (conference != null) {
			for (int i = 0; i < conference.getParticipators().size(); i++) {
				Participator participator = conference.getParticipators().get(i);
				if (participatorId.equals(participator.getParticipatorID())) {
					VolumeDataSource data = new VolumeDataSource(
							participator, simpling);
					notifyParticipatorAdapterDataSetChanged(i, data);
				}
			}
		}
	}

	/**
	 * index and data choose the update in NotifyRunnable: both set gives a payload item change,
	 * index alone a plain item change, and a null index a full data-set change.
	 */
	public synchronized void notifyParticipatorAdapterDataSetChanged(@Nullable final Integer index, @Nullable final Object data) {
		if (mRecyclerView == null) {
			return;
		}

		// While layout is being computed the same call is retried every 300 ms, keeping its index
		// and data.
		if (mRecyclerView.isComputingLayout()) {//无法更新adapter
			Log.d(TAG, "mAdapter.isComputingLayout()....");
			runOnMainThreadSafety(new Runnable() {
				@Override
				public void run() {
					notifyParticipatorAdapterDataSetChanged(index, data);
				}
			}, 300);
		} else {
			NotifyRunnable notifyRunnable = new NotifyRunnable(this, index, data);
			runOnMainThreadSafety(notifyRunnable);
		}

	}

	public void onCreateConfLiveSuccess(CreateConfLiveResult confLiveResult) {
		// Refreshes only the first adapter item after live streaming is created or destroyed.
		notifyParticipatorAdapterDataSetChanged(0, null);
	}

	public void onDestroyConfLiveSuccess() {
		notifyParticipatorAdapterDataSetChanged(0, null);
	}

	private void showMainVideoDialog(final Participator participator) {

		// An earlier dialog is dismissed first so at most one main-video dialog is open.
		if (showMainVideoDialog != null) {
			showMainVideoDialog.dismiss();
			showMainVideoDialog = null;
		}

		IOSDialog.Builder builder = new IOSDialog.Builder(getContext());
		// The message depends on whether the participator is already main video: confirming clears
		// the main video if so, otherwise sets it.
		builder.setMessage(mPresenter.isMainVideo(participator) ? R.string.qx_cancelprimaryvideo : R.string.video_conference_set_focus_video_tip);

		BtnAction cancel = new BtnAction();
		cancel.text = getString(R.string.cancel);
		cancel.textSize = 20;
		cancel.textColor = getContext().getResources().getColor(
				R.color.ios_black);
		cancel.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (showMainVideoDialog != null) {
					showMainVideoDialog.dismiss();
				}
			}
		});
		builder.addAction(cancel);
		BtnAction pass = new BtnAction();
		pass.text = getString(R.string.ok);
		pass.textSize = 20;
		pass.textColor = getContext().getResources().getColor(
				R.color.ios_btntextcolor);
		pass.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (showMainVideoDialog != null) {
					showMainVideoDialog.dismiss();
				}

				//选中设置为主video
				if (mPresenter.isMainVideo(participator)) {
					mPresenter.setMainVideo(null);
				} else {
					mPresenter.setMainVideo(participator);
				}
				// A full refresh lets every row redraw its main-video mark.
				mAdapter.notifyDataSetChanged();
			}
		});
		builder.addAction(pass);

		showMainVideoDialog = builder.createNomalDialog();
		showMainVideoDialog.show();
	}

	private void showStopLiveDialog() {
		// At most one stop-live dialog is open; confirming calls destroyConfLive on the presenter.
		if (liveOverDialog != null) {
			liveOverDialog.dismiss();
			liveOverDialog = null;
		}

		IOSDialog.Builder builder = new IOSDialog.Builder(getContext());
		builder.setMessage(R.string.conference_sure_end_tip);

		BtnAction cancel = new BtnAction();
		cancel.text = getString(R.string.cancel);
		cancel.textSize = 20;
		cancel.textColor = getContext().getResources().getColor(
				R.color.ios_black);
		cancel.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (liveOverDialog != null) {
					liveOverDialog.dismiss();
				}
			}
		});
		builder.addAction(cancel);
		BtnAction pass = new BtnAction();
		pass.text = getString(R.string.ok);
		pass.textSize = 20;
		pass.textColor = getContext().getResources().getColor(
				R.color.ios_btntextcolor);
		pass.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (liveOverDialog != null) {
					liveOverDialog.dismiss();
				}
				mPresenter.destroyConfLive();
			}
		});
		builder.addAction(pass);

		liveOverDialog = builder.createNomalDialog();
		liveOverDialog.show();
	}

	private void showOpenLiveDialog() {
		// At most one start-live dialog is open; confirming calls createConfLive on the presenter.
		if (liveShowDialog != null) {
			liveShowDialog.dismiss();
			liveShowDialog = null;
		}

		IOSDialog.Builder builder = new IOSDialog.Builder(getContext());
		builder.setMessage(R.string.conference_start_live_tip);

		BtnAction cancel = new BtnAction();
		cancel.text = getString(R.string.cancel);
		cancel.textSize = 20;
		cancel.textColor = getContext().getResources().getColor(
				R.color.ios_black);
		cancel.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (liveShowDialog != null) {
					liveShowDialog.dismiss();
				}
			}
		});
		builder.addAction(cancel);
		BtnAction pass = new BtnAction();
		pass.text = getString(R.string.ok);
		pass.textSize = 20;
		pass.textColor = getContext().getResources().getColor(
				R.color.ios_btntextcolor);
		pass.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (liveShowDialog != null) {
					liveShowDialog.dismiss();
				}
				mPresenter.createConfLive();
			}
		});
		builder.addAction(pass);

		liveShowDialog = builder.createNomalDialog();
		liveShowDialog.show();
	}

	private boolean isLiveing() {
		return true;
	}

	/**
	 * Start and stop are passed to the host; with no host set the request is dropped after
	 * logging.
	 */
	public void recordScreenOperation(boolean isStart) {
		Log.i(TAG, "recordScreenOperation");
		if (mConfControlInterface == null) {
			return;
		}
		if (isStart) {
			Log.i(TAG, "startRecord");
			mConfControlInterface.startRecordScreen();
		} else {
			Log.i(TAG, "stopRecord");
			mConfControlInterface.stopRecordScreen();
		}
	}

	public void setRecordViewStatus() {
		SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
		// Only a confirmed call with a recorder can show record state; otherwise the button shows
		// its label with status 2.
		if (call != null && call.getCallState() == CallState.CONFIRMED && call.getRecorder() != null) {
			if (call.getRecorder().isRecording()) {
				// While recording, the label is driven by the recorder's timer: a callback with 65
				// seconds sets the text to DateUtils.formatTimes(65) and status 4.
				call.getRecorder().setOnTimerCallback(new AVRecorder.OnTimerCallback() {
					@Override
					public void callback(final int second) {
						// Posting to btnRecord applies the change on the main thread, whatever
						// thread the timer callback uses.
						btnRecord.post(new Runnable() {
							@Override
							public void run() {
								btnRecord.setText(DateUtils.formatTimes(second));
								btnRecord.setStatus(4);
							}
						});
					}
				});
			} else {
				// A confirmed call that is not recording shows the record label with status 1;
				// getContext is checked because it is null when detached.
				btnRecord.setStatus(1);
				if (getContext() != null) {
					btnRecord.setText(getContext().getResources().getString(R.string.screen_record));
				}
			}
		} else {
			if (getContext() != null) {
				btnRecord.setText(getContext().getResources().getString(R.string.screen_record));
			}
			btnRecord.setStatus(2);
		}
	}

	private void updateLiveState(final ConferenceExtInfo conferenceExtInfo) {
		Log.d(TAG, "updateChronometer()");
		if (conferenceExtInfo == null) {
			return;
		}
	}

	/**
	 * 更新直播状态
	 */
	public void onUpdateConfLiveEvent(UpdateConfLiveEvent confLiveEvent) {
		Log.d(TAG, "onUpdateConfLiveEvent:" + confLiveEvent.getEventType());
		// Only a "liveRoomStateChange" event refreshes the list, through its first item; viewer
		// changes and other types are ignored.
		switch (confLiveEvent.getEventType()) {
			case "liveRoomStateChange":
				notifyParticipatorAdapterDataSetChanged(0, null);
				break;
			case "liveRoomViewerChange":
				break;

			default:
				break;
		}
	}

	/**
	 * Static and holding the fragment weakly, so a posted refresh does not keep the fragment
	 * alive; if it has been collected, or has no adapter, the run does nothing.
	 */
	public static class NotifyRunnable implements Runnable {

		WeakReference<ConfInfoFragment> weakReference;
		Integer index;
		Object data;

		public NotifyRunnable(ConfInfoFragment participatorFragment, Integer index, Object data) {
			this.weakReference = new WeakReference<>(participatorFragment);
			this.index = index;
			this.data = data;
		}

		@Override
		public void run() {
			if (weakReference == null || weakReference.get() == null) {
				return;
			}

			ConfInfoFragment participatorFragment = weakReference.get();

			if (participatorFragment.mAdapter == null) {
				return;
			}

			// Payload updates need both values; an index without data rebinds that row, and a null
			// index refreshes everything.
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
