/*
 * Presenter for the TV-code screen that finds the TV box bound to this account or matching a typed
 * code, checks whether anyone is using it, and then casts the current SIP call or conference to
 * it. Lookups and the cast go through SelfAuthService callbacks, while the usage check posts a
 * JSON-RPC request through OkHttp to a URL built from the stored corp info. Results reach the
 * attached view only through runOnUiThread, and each call first rechecks that a view is still
 * attached. The fields mConnectBox and mBoxUsingId carry state between steps, so the box must be
 * fetched before remoteCallTv or remoteConfTv runs.
 */
package com.jm.gbox.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.gbox.selfAuth.SelfAuthService;
import com.jm.gbox.selfAuth.ServerInterface;
import com.jm.gbox.selfAuth.bean.BaseErrorBean;
import com.jm.gbox.selfAuth.bean.BaseResultBean;
import com.jm.gbox.selfAuth.bean.Command;
import com.jm.gbox.selfAuth.bean.GBox;
import com.jm.gbox.ui.ITVScreenCodeView;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallInfo;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.SharedVideoState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.entity.VideoState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 手动输入tv码 Presenter
 *
 */

public class TVScreenCodePresenter extends GzbBasePresenter<ITVScreenCodeView> {

	private final static String TAG = "TVScreenCodePresenter";
	private OkHttpClient mOkHttpClient;
	/**
	 * Box chosen for casting, set by either box lookup. It can be null until a lookup succeeds,
	 * and the bound-box lookup may also set it to null.
	 */
	private GBox mConnectBox;
	/**
	 * JSON-RPC endpoint for the usage check. It stays null when the corp info is empty or fails to
	 * parse, and getProjectionUser then skips the request.
	 */
	private String mUrl;
	private String mTaskId;
	/**
	 * User id reported as using the box. It is cleared before each cast chain and set from the
	 * usage response, and gboxProjectionRx only casts once it is non-null.
	 */
	private String mBoxUsingId;
	private boolean isInner = true;
	private CallInfo mCallInfo;
	private CallNumber mCallNumber;
	private GetDomainResponse mDomainInfo;

	public TVScreenCodePresenter(Context context, ITVScreenCodeView iView) {
		super(iView);
		mOkHttpClient = OkHttpUtils.getOkHttpClient();
		String corpInfo = LocalConfigs.getCorpInfo(context);
		if (!TextUtils.isEmpty(corpInfo)) {
			try{
				mDomainInfo = JSON.parseObject(corpInfo, GetDomainResponse.class);
				mUrl = "https://" + mDomainInfo.getInnerIp() + ":" + mDomainInfo.getInnerPort() + "/jsonrpc";
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Asks the service for the box bound to this account and reports the outcome to the view. A
	 * success that carries a null box is reported as a failure.
	 */
	public void getBindGBox() {
		Log.d(TAG, "getBindGBox()");
		if (getAttachView() == null || getAttachView().getContext() == null) {
			Log.e(TAG, "getBindGBox() -> getAttachView().getContext() is null");
			return;
		}
		SelfAuthService.getInstance(getAttachView().getContext()).getBindGBox(new ServerInterface.GetBindGBoxCallBack() {
			@Override
			public void onGetBindGBoxSuccess(GBox gBox) {
				// This is stored before switching threads so that later casts can use it, even if
				// the view has detached.
				mConnectBox = gBox;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						if (mConnectBox == null) {
							getAttachView().onGetBindGBoxFail();

						} else {
							getAttachView().onGetBindGBoxSuccess(mConnectBox);
						}
					}
				});
			}

			@Override
			public void onGetBindGBoxError(BaseErrorBean msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGetBindGBoxFail();
					}
				});
			}

			@Override
			public void onGetBindGBoxFail() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGetBindGBoxFail();
					}
				});
			}
		});
	}

	/**
	 * Returns the last box stored by either lookup, or null.
	 */
	public GBox getGBox() {
		return mConnectBox;
	}

	/**
	 * Looks up a box by the typed code, stores it on success and tells the view. Every callback
	 * completes the emitter so that an Rx chain can move on. If no view is attached at entry, it
	 * returns without making the request.
	 */
	public void getGBox(final String code,final ObservableEmitter<GBox> emitter) {
		Log.d(TAG, "getGBox()");
		if (getAttachView() == null || getAttachView().getContext() == null) {
			Log.e(TAG, "getGBox() -> getAttachView().getContext() is null");
			return;
		}
		SelfAuthService.getInstance(getAttachView().getContext()).getGBox(code, new ServerInterface.GetGBoxCallBack() {
			@Override
			public void onGetGBoxSuccess(final GBox gBox) {
				mConnectBox = gBox;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGetGBoxSuccess(gBox);
					}
				});

				if (emitter != null) {
					emitter.onComplete();
				}
			}

			@Override
			public void onGetGBoxError(BaseErrorBean msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGetGBoxFail();
					}
				});
				if (emitter != null) {
					emitter.onComplete();
				}
			}

			@Override
			public void onGetGBoxFail() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGetGBoxFail();
					}
				});
				if (emitter != null) {
					emitter.onComplete();
				}
			}
		});

	}


	/**
	 * Casts the current SIP call to the box. It stops with a view error if there is no current
	 * call, call info or number info. The emitter is completed in each service callback.
	 */
	public void gBoxProjection(GBox gBox, String type, String serialNumber, String conferenceId, String conferenceSipAccount, final ObservableEmitter<String> emitter) {
		Log.d(TAG, "gBoxProjection()");
		if (getAttachView() == null || getAttachView().getContext() == null) {
			Log.e(TAG, "gBoxProjection() -> getAttachView().getContext() is null");
			return;
		}
		// The call manager is asked again further down instead of reusing this variable. The later
		// reads assume the same call is still current.
		SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();

		if (call == null) {
			Log.e(TAG, "gBoxProjection() -> sipPhoneCall is over");
			if (getAttachView() != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGBoxProjectionFailNotCall();
					}
				});
			}
			return;
		}
		// Call info and number are kept in fields so that getCallInfo and getCallNumber can return
		// them later.
		mCallInfo = call.getCallInfo();
		if (mCallInfo == null) {
			Log.e(TAG, "gBoxProjection() -> info is null");
			if (getAttachView() != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGBoxProjectionFail();
					}
				});
			}
			return;
		}
		mCallNumber = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallNumberExtInfo();
		if (mCallNumber == null) {
			Log.e(TAG, "gBoxProjection() -> info is null");
			if (getAttachView() != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGBoxProjectionFail();
					}
				});
			}
			return;
		}
		Command command = new Command();
		command.setCallInfo(mCallInfo);
		// The command records whether the remote side is sharing slides or video right now, read
		// from the current call's states.
		command.setRemoteSlide(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getSharedVideoState() == SharedVideoState.SLIDES_START);
		command.setRemoteVideo(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getVideoState() == VideoState.VIDEO_START);
		command.setCallNumber(mCallNumber);
		command.setType(type);
		// Only a conference cast carries conference id, SIP account and serial number. The two
		// call types, and any other value, send just the common fields.
		switch (type) {
			case "yjhsProjection":
			case "callProjection":
				break;
			case "conferenceProjection":
				command.setConferenceId(conferenceId);
				command.setConferenceSipAccount(conferenceSipAccount);
				command.setSerialNumber(serialNumber);
				break;
		}
		command.setResource("UC_Mobile");
		// The box's projection code and device id address the cast request.
		SelfAuthService.getInstance(getAttachView().getContext()).gboxProjection(gBox.getProjectionCode(), gBox.getDeviceId(), command, new ServerInterface.GboxProjectionCallBack() {
			@Override
			public void onGboxProjectionSuccess(BaseResultBean msg) {
				// A successful result is expected to be a JSON object with a taskId. A result that
				// is not JSON would throw inside this callback.
				JSONObject resultObj = JSON.parseObject(msg.result);
				mTaskId = resultObj.getString("taskId");
				Log.d(TAG, "gBoxProjection()->taskId:" + mTaskId);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGBoxProjectionSuccess();
					}
				});

				if (emitter != null) {
					emitter.onComplete();
				}
			}

			@Override
			public void onGboxProjectionError(BaseErrorBean msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGBoxProjectionFail();
					}
				});

				if (emitter != null) {
					emitter.onComplete();
				}
			}

			@Override
			public void onGboxProjectionFail() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (getAttachView() == null) {
							return;
						}
						getAttachView().onGBoxProjectionFail();
					}
				});
				if (emitter != null) {
					emitter.onComplete();
				}
			}
		});

	}



	/**
	 * Asks the JSON-RPC endpoint which user is using the device. A non-empty userId is stored and
	 * shown through onDeviceIsUsing. Error replies, parse failures and network failures all report
	 * onGetProjectionUserFail. Every path completes the emitter.
	 */
	public void getProjectionUser(String deviceId, final ObservableEmitter<String> emitter) {
		Log.d(TAG, "getProjectionUser()");
		// deviceId is JSON-encoded so it cannot break out of the string value
		String params = "{\"method\":\"selfAuth.device.getProjectionUser\",\"params\":{\"deviceId\":" + JSON.toJSONString(deviceId) + "},\"id\":\"01\"}";
		String rPost = params;
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
				rPost);
		Log.d(TAG, "body:" + body.toString());
		// The body is built before this check, but no request is sent without an endpoint.
		// Completing the emitter here still lets a concat chain proceed.
		if (mUrl == null) {
			Log.e(TAG, "getProjectionUser() -> url is null");
			if (emitter != null) {
				emitter.onComplete();
			}
			return;
		}
		Request.Builder builder = new Request.Builder();
		Request request = builder.url(mUrl).post(body).build();
		mOkHttpClient.newCall(request)
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Log.d(TAG, "getProjectionUser()->onFailure: " + e.getMessage());
						if (emitter != null) {
							emitter.onComplete();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (getAttachView() == null) {
									return;
								}
								getAttachView().onGetProjectionUserFail();
							}
						});

					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						Log.d(TAG, response.protocol() + " " + response.code() + " " + response.message());
						// OkHttp response bodies can be read only once, so the text is read here
						// and then reused for logging and parsing.
						String content = new String(response.body().string());
						Log.d(TAG, "getProjectionUser()->onResponse: " + content);
						try {
							JSONObject obj = JSON.parseObject(content);
							BaseResultBean baseResultBean = JSONObject.toJavaObject(obj, BaseResultBean.class);
							// A non-empty error field means failure. The error bean is parsed but
							// not passed on, and the view gets only a generic failure.
							if (!TextUtils.isEmpty(baseResultBean.error)) {
								JSONObject resultObj = JSON.parseObject(baseResultBean.error);
								BaseErrorBean baseErrorBean = JSONObject.toJavaObject(resultObj, BaseErrorBean.class);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (getAttachView() == null) {
											return;
										}
										getAttachView().onGetProjectionUserFail();
									}
								});

							} else {
								JSONObject resultObj = JSON.parseObject(baseResultBean.result);
								mBoxUsingId = resultObj.getString("userId");
								// An empty userId is still non-null, so gboxProjectionRx will cast
								// even though the view is not told the device is in use.
								if (!TextUtils.isEmpty(mBoxUsingId)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (getAttachView() == null) {
												return;
											}
											getAttachView().onDeviceIsUsing(mBoxUsingId);
										}
									});
								}

							}
						}catch (Exception e) {
							// This catches malformed JSON and a missing result object. Either is
							// reported as a usage-check failure.
							Log.d(TAG, "e:" + e.getMessage());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (getAttachView() == null) {
										return;
									}
									getAttachView().onGetProjectionUserFail();
								}
							});
						}

						// This runs after the try, so the chain completes on both parsed and
						// failed replies.
						if (emitter != null) {
							emitter.onComplete();
						}
					}
				});

	}



	/** 遥控通话tv
	 *
	 * @param isYjhs
	 * @param callNumber
	 */
	public void remoteCallTv(boolean isYjhs, String callNumber) {
		// State from any earlier attempt is cleared, so the projection step depends only on this
		// run's usage check.
		mTaskId = null;
		mBoxUsingId = null;
		String type = "callProjection";
		if (isYjhs) {
			type = "yjhsProjection";
		}
		// concat subscribes to the cast step only after the usage check completes, so the cast
		// sees the mBoxUsingId it set. Both steps run on the io scheduler, and callbacks complete
		// them on other threads.
		Observable.concat(
						getProjectionUserRx(),
						gboxProjectionRx(type, null, null, null)
				)
				.subscribe();
	}

	/** 遥控会议tv
	 *
	 * @param tvCode
	 * @param serialNumber
	 */
	public void remoteConfTv(String tvCode, String serialNumber,String conferenceId,String conferenceSipAccount) {
		// Same chain as remoteCallTv but with the conference type. The tvCode argument is not
		// used.
		mTaskId = null;
		mBoxUsingId = null;
		Observable.concat(
						getProjectionUserRx(),
						gboxProjectionRx("conferenceProjection", serialNumber,conferenceId,conferenceSipAccount)
				)
				.subscribe();
	}

	/**
	 * Wraps the code lookup so that it runs when subscribed on the io scheduler. It completes and
	 * emits no items.
	 */
	public Observable<GBox> getGBoxRx(final String code) {
		return Observable.create(new ObservableOnSubscribe<GBox>() {
			@Override
			public void subscribe(ObservableEmitter<GBox> emitter) throws Exception {
				getGBox(code, emitter);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 获取投屏用户
	 */
	public Observable<String> getProjectionUserRx() {
		// Skips the request and completes at once when no box has been chosen, so a following
		// concat step still runs.
		return Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> emitter) throws Exception {
				if (mConnectBox == null) {
					emitter.onComplete();
				} else {
					getProjectionUser(mConnectBox.getDeviceId(), emitter);
				}
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * 投屏到盒子
	 */
	public Observable<String> gboxProjectionRx(final String type, final String serialNumber, final String conferenceId,final String conferenceSipAccount) {
		return Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> emitter) throws Exception {
				// Casting goes ahead only after a box is chosen and the usage check has stored a
				// user id. Otherwise it completes without a request.
				if (mBoxUsingId == null || mConnectBox == null) {
					emitter.onComplete();

				} else {
					gBoxProjection(mConnectBox, type, serialNumber, conferenceId,conferenceSipAccount, emitter);
				}

			}
		}).subscribeOn(Schedulers.io());
	}


	/**
	 * Returns the call info captured by the last cast attempt that reached the current call, or
	 * null before that.
	 */
	public CallInfo getCallInfo() {
		return mCallInfo;
	}

	public CallNumber getCallNumber() {
		return mCallNumber;
	}
}
