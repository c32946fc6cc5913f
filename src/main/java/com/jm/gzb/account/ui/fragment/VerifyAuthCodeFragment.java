/*
 * Runs a two-step phone sign-in screen: the user requests a numeric code, then signs in with it,
 * and a host listener is told of loading, finish and unknown-number outcomes. Tapping "get code"
 * refreshes the server node for the number, looks up the user in login mode only, then asks for
 * the code and starts a 60-second button countdown. Tapping login chains verifyAuthCode,
 * searchUser, getLoginInfoByAuthCode and a toolkit login, each starting from the previous success.
 * A sticky ConnectionEvent handler then clears the saved password and records the auth-code
 * sign-in.
 */
package com.jm.gzb.account.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.ui.view.LoadingView;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.JSONRPC.entity.GetLoginInfoResponse;
import com.jm.toolkit.manager.JSONRPC.entity.SearchUserResponse;
import com.jm.toolkit.manager.login.event.ConnectionEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyAuthCodeFragment extends GzbBaseFragment {

	/**
	 * The layout views are bound in initView, which onActivityCreated runs before any other setup
	 * touches them.
	 */
	private TextView mLoginType;
	private EditText mEditAccount;
	private EditText mEditAuthCode;
	private LoadingView mBtnLogin;
	private TextView mTextGetAuthCode;

	private IVerifyAuthCodeListener mVerifyListener;
	/**
	 * Wall-clock time of the last code request; it stays 0 until one is made and lives as long as
	 * the fragment object.
	 */
	private long mLastGetAuthCodeTime;
	private CountDownAuthCodeRunnable mCountDownRunnable;
	private final int AUTH_CODE_COUNTDOWN_SECONDS = 60;
	public static final int LOGIN_BY_AUTH_CODE_MODE = 0;
	public static final int VERIFY_MOBILE_NUMBER_MODE = 1;
	/**
	 * Only changes the labels and whether a user lookup comes before the code request; the login
	 * chain is the same in both modes.
	 */
	private int mMode;
	private String mDefServerNodeId;

	/**
	 * Values go straight into fields, so a fragment built with the default constructor has login
	 * mode, a null node id and no listener.
	 */
	public static VerifyAuthCodeFragment newInstance(int mode, String defServerNodeId, IVerifyAuthCodeListener listener) {
		VerifyAuthCodeFragment fragment = new VerifyAuthCodeFragment();
		fragment.mMode = mode;
		fragment.mDefServerNodeId = defServerNodeId;
		fragment.mVerifyListener = listener;
		return fragment;
	}

	public VerifyAuthCodeFragment() {
		this.mMode = LOGIN_BY_AUTH_CODE_MODE;
	}

	/**
	 * Only hides the button spinner, unlike the private overload, which also re-enables the button
	 * and tells the listener.
	 */
	public void onLoginFailed(JMErrorCode errorCode) {
		mBtnLogin.hideProgressBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_verify_auth_code, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		loadData();
		setupListener();
		setUpSkin();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the event registration made in sdkLogin if the login event never arrived before
		// the fragment was destroyed.
		JMToolkit.instance().unregisterListener(this);
	}

	private void initView() {
		mLoginType = (TextView) findViewById(getView(), R.id.text_login_type);
		mEditAccount = (EditText) findViewById(getView(), R.id.edit_account);
		mEditAuthCode = (EditText) findViewById(getView(), R.id.edit_auth_code);
		mBtnLogin = (LoadingView) findViewById(getView(), R.id.btn_login);
		mTextGetAuthCode = (TextView) findViewById(getView(), R.id.text_get_auth_code);

		// Login mode keeps the layout's own texts.
		if (mMode == VERIFY_MOBILE_NUMBER_MODE) {
			mBtnLogin.setText(getString(R.string.next));
			mLoginType.setText(getString(R.string.mobile_login_verify_the_phone));
		}
	}


	private void loadData() {
		String account = LocalConfigs.getUserMobileAccount(getContext());
		if (!TextUtils.isEmpty(account)) {
			mEditAccount.setText(account);
			// With a saved number, focus goes straight to the code field.
			mEditAuthCode.requestFocus();
		} else {
			mEditAccount.requestFocus();
		}
		long now = System.currentTimeMillis();
		// Seconds left from an earlier request: if the code was asked for 25 s ago this gives 35
		// and the countdown resumes. With no earlier request the time is 0, the result is hugely
		// negative, and the button shows its normal text.
		long interval = AUTH_CODE_COUNTDOWN_SECONDS - (now - mLastGetAuthCodeTime) / 1000;
		Log.i(TAG, "loadData last:" + mLastGetAuthCodeTime + ", now:" + now + ", interval:" + interval);
		beginAuthCodeCountDown((int)interval);
		refreshLoginButton();
	}

	private void refreshLoginButton() {
		String account = mEditAccount.getText().toString();
		String authCode = mEditAuthCode.getText().toString();
		// Enabled only when both fields are non-empty; format is checked later in loginByAuthCode.
		mBtnLogin.setEnabled(!(TextUtils.isEmpty(account) || TextUtils.isEmpty(authCode)));
	}

	private void setupListener() {
		// throttleFirst passes the first tap and drops any more within the next 2 seconds, so one
		// tap starts one request chain.
		RxView.clicks(mBtnLogin)
				.throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new Consumer<Unit>() {
					@Override
					public void accept(Unit unit) throws Exception {
						loginByAuthCode();
					}
				});
		RxView.clicks(mTextGetAuthCode)
				.throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new Consumer<Unit>() {
					@Override
					public void accept(Unit unit) throws Exception {
						refreshDefaultNodeServer();
					}
				});

		// Only afterTextChanged matters; both fields share this watcher so editing either one
		// re-checks the login button.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshLoginButton();
			}
		};
		mEditAuthCode.addTextChangedListener(watcher);
		mEditAccount.addTextChangedListener(watcher);
	}

	/**
	 * Posts to the main thread because the request callbacks that end here may not run on it;
	 * resets the spinner and tells the host the load is over.
	 */
	private void onLoginFailed(JMResult result) {
		runOnMainThreadSafety(new Runnable() {
			@Override
			public void run() {
				mBtnLogin.hideProgressBar();
				refreshLoginButton();
				if (mVerifyListener != null) {
					mVerifyListener.onLoadFinish();
				}
			}
		});
	}

	private void setUpSkin() {
		dynamicAddView(mLoginType, "textColor", R.color.color_selectiontext);
		dynamicAddView(mBtnLogin, "background", R.drawable.skin_selector_radius_button);
	}

	/**
	 * Maps two known codes to specific texts; any other code gets the generic text with its
	 * numeric value appended, e.g. a code whose value is 7 ends in "(7)".
	 */
	private String getErrorMessage(JMResult error) {
		if (error.getCode() == JMErrorCode.NETWORK_ERR) {
			return getString(R.string.dial_number_network_error);
		} else if (error.getCode() == JMErrorCode.RPC_USER_NOT_FOUND) {
			return getString(R.string.mobile_login_unregistered_tip);
		}
		return getString(R.string.forget_password_error_expired) + "(" + error.getCode().getValue() + ")";
	}

	private void beginApplyAuthCode() {
		// The time is stored before the countdown starts so that loadData can resume the count if
		// the view is rebuilt.
		mLastGetAuthCodeTime = System.currentTimeMillis();
		beginAuthCodeCountDown(AUTH_CODE_COUNTDOWN_SECONDS);
	}

	/**
	 * First link of the get-code chain; the node refresh has to succeed before a code is asked
	 * for.
	 */
	private void refreshDefaultNodeServer() {
		Log.i(TAG, "refreshDefaultNodeServer");
		final String mobile = mEditAccount.getText().toString();
		if (!isMobileNumberValid(mobile)) {
			GzbToastUtils.show(getContext(), R.string.mobile_login_not_null_tip, Toast.LENGTH_SHORT);
			return;
		}

		JMToolkit.instance().getJSONRPCManager().refreshNodeServer(mobile, mDefServerNodeId, new IJMCallback<Void, JMResult>() {
			@Override
			public void onSuccess(Void result) {
				runOnMainThreadSafety(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "refreshDefaultNodeServer success");
						// The reply may come after the view is gone; without a view the chain
						// stops here.
						if (getView() == null)
							return;
						if (mMode == VERIFY_MOBILE_NUMBER_MODE) {
							applyAuthCode();
						} else {
							searchUserForApplyCode();
						}
					}
				});
			}

			@Override
			public void onError(JMResult error) {
				Log.i(TAG, "refreshDefaultNodeServer error:" + error);
				GzbToastUtils.show(getContext(), getErrorMessage(error), Toast.LENGTH_SHORT);
				runOnMainThreadSafety(new Runnable() {
					@Override
					public void run() {
						if (getView() == null)
							return;
						// Any value of 0 or less resets the button so the user can try again at
						// once.
						beginAuthCodeCountDown(-1);
					}
				});
			}
		});
	}

	private void applyAuthCode() {
		Log.i(TAG, "applyAuthCode");
		final String mobile = mEditAccount.getText().toString();
		if (!isMobileNumberValid(mobile)) {
			GzbToastUtils.show(getContext(), R.string.mobile_login_not_null_tip, Toast.LENGTH_SHORT);
			return;
		}
		// The countdown starts before the request is sent, so the button is locked during the
		// call; onError unlocks it again.
		beginApplyAuthCode();

		JMToolkit.instance().getJSONRPCManager().applyAuthCode("userRegister", mobile, new IJMCallback<Void, JMResult>() {
			@Override
			public void onSuccess(Void result) {
				GzbToastUtils.show(getContext(), R.string.info_code_send_your_mobile, Toast.LENGTH_SHORT);
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "applyAuthCode error:" + error);
				GzbToastUtils.show(getContext(), getErrorMessage(error), Toast.LENGTH_SHORT);
				runOnMainThreadSafety(new Runnable() {
					@Override
					public void run() {
						if (getView() == null)
							return;
						beginAuthCodeCountDown(-1);
					}
				});
			}
		});
	}

	/**
	 * Start of the login chain; spinner and host loading state are set here and cleared by
	 * onLoginFailed on any failed step.
	 */
	private void loginByAuthCode() {
		Log.i(TAG, "loginByAuthCode");
		final String mobile = mEditAccount.getText().toString();
		final String authCode = mEditAuthCode.getText().toString();
		if (!isMobileNumberValid(mobile)) {
			GzbToastUtils.show(getContext(), R.string.mobile_login_not_null_tip, Toast.LENGTH_SHORT);
			return;
		}
		if (!isAuthCodeValid(authCode)) {
			GzbToastUtils.show(getContext(), "请输入验证码", Toast.LENGTH_SHORT);
			return;
		}
		KeyBoardUtils.hideKeyboard(getActivity());
		if (mVerifyListener != null) {
			mVerifyListener.onLoading();
		}
		mBtnLogin.showProgressBar();

		JMToolkit.instance().getJSONRPCManager().verifyAuthCode(mobile, authCode, new IJMCallback<Void, JMResult>() {
			@Override
			public void onSuccess(Void result) {
				if (getContext() == null)
					return;
				// The number is saved only after the code is accepted, so loadData can prefill it
				// next time.
				LocalConfigs.saveUserMobileAccount(getContext(), mobile);
				searchUser();
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "verifyAuthCode error:" + error);
				if (getContext() == null)
					return;
				GzbToastUtils.show(getContext(), getErrorMessage(error), Toast.LENGTH_SHORT);
				onLoginFailed(error);
			}
		});
	}

	/**
	 * Login mode only: the lookup's success is what allows a code to be sent; on failure only a
	 * toast is shown and the countdown is not started.
	 */
	private void searchUserForApplyCode() {
		Log.i(TAG, "searchUserForApplyCode");
		String mobile = mEditAccount.getText().toString();
		if (!isMobileNumberValid(mobile)) {
			GzbToastUtils.show(getContext(), R.string.mobile_login_not_null_tip, Toast.LENGTH_SHORT);
			return;
		}
		JMToolkit.instance().getJSONRPCManager().searchUser(mobile, new IJMCallback<SearchUserResponse, JMResult>() {
			@Override
			public void onSuccess(SearchUserResponse result) {
				runOnMainThreadSafety(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "refreshDefaultNodeServer success");
						if (getView() == null)
							return;
						applyAuthCode();
					}
				});
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "searchUser error:" + error);
				if (getContext() == null)
					return;
				GzbToastUtils.show(getContext(), getErrorMessage(error), Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Fields are read and checked again, so this step works on whatever the inputs hold now, not
	 * on the values verifyAuthCode sent.
	 */
	private void searchUser() {
		Log.i(TAG, "searchUser");
		String mobile = mEditAccount.getText().toString();
		final String authCode = mEditAuthCode.getText().toString();
		if (!isMobileNumberValid(mobile)) {
			GzbToastUtils.show(getContext(), R.string.mobile_login_not_null_tip, Toast.LENGTH_SHORT);
			return;
		}
		if (!isAuthCodeValid(authCode)) {
			GzbToastUtils.show(getContext(), "请输入验证码", Toast.LENGTH_SHORT);
			return;
		}
		final String finalMobile = mobile;
		JMToolkit.instance().getJSONRPCManager().searchUser(mobile, new IJMCallback<SearchUserResponse, JMResult>() {
			@Override
			public void onSuccess(SearchUserResponse result) {
				getLoginInfo();
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "searchUser error:" + error);
				if (getContext() == null)
					return;
				// An unknown number is handed to the host with the code already checked, on top of
				// the usual failure reset.
				if (error.getCode() == JMErrorCode.RPC_USER_NOT_FOUND) {
					if (mVerifyListener != null) {
						mVerifyListener.onUserNotFound(finalMobile, authCode);
					}
				}
				onLoginFailed(error);
			}
		});
	}

	private void getLoginInfo() {
		Log.i(TAG, "getLoginInfo");
		final String mobile = mEditAccount.getText().toString();
		final String authCode = mEditAuthCode.getText().toString();
		if (!isMobileNumberValid(mobile)) {
			GzbToastUtils.show(getContext(), R.string.mobile_login_not_null_tip, Toast.LENGTH_SHORT);
			return;
		}
		if (!isAuthCodeValid(authCode)) {
			GzbToastUtils.show(getContext(), "请输入验证码", Toast.LENGTH_SHORT);
			return;
		}

		// The reply's password is what sdkLogin uses as the login credential and saves as the
		// ticket.
		JMToolkit.instance().getJSONRPCManager().getLoginInfoByAuthCode(mobile, authCode, new IJMCallback<GetLoginInfoResponse, JMResult>() {
			@Override
			public void onSuccess(GetLoginInfoResponse result) {
				if (getContext() == null)
					return;
				sdkLogin(mobile, result);
			}

			@Override
			public void onError(JMResult error) {
				Log.e(TAG, "searchUser error:" + error);
				if (getContext() == null)
					return;
				GzbToastUtils.show(getContext(), getErrorMessage(error), Toast.LENGTH_SHORT);
				onLoginFailed(error);
			}
		});
	}

	/**
	 * Set by sdkLogin and cleared in onEvent, so only a login started here triggers the post-login
	 * saves.
	 */
	private boolean mIsLoginByAuthCode;
	/**
	 * The flag is set and the fragment registered before login starts, so the success event can
	 * reach onEvent.
	 */
	private void sdkLogin(String mobile, GetLoginInfoResponse result) {
		if (getContext() != null) {
			LocalConfigs.saveAuthCodeTicket(getContext(), result.getPassword());
		}
		mIsLoginByAuthCode = true;
		JMToolkit.instance().registerListener(this);
		JMToolkit.instance().getLoginManager().login(mobile, result.getPassword());
	}

	/**
	 * Shows remainingSeconds and reschedules itself one second later with one less: 60 shows
	 * "60S", then 59, and so on; after "1S" the runnable runs with 0 and the button resets. Any
	 * pending tick is removed first so two countdowns never run at once.
	 */
	private void beginAuthCodeCountDown(int remainingSeconds) {
		if (getView() == null) {
			return;
		}
		removeCallBacks(mCountDownRunnable);
		if (remainingSeconds <= 0) {
			mTextGetAuthCode.setText(getString(R.string.get_verification_code));
			mTextGetAuthCode.setEnabled(true);
			// Cleared so the next countdown builds a fresh runnable.
			mCountDownRunnable = null;
		} else {
			if (mCountDownRunnable == null) {
				mCountDownRunnable = new CountDownAuthCodeRunnable(remainingSeconds);
			}
			String text = remainingSeconds + "S";
			mTextGetAuthCode.setText(text);
			mTextGetAuthCode.setEnabled(false);
			// The runnable is reused, so only its counter changes between ticks.
			mCountDownRunnable.setRemainingSeconds(remainingSeconds - 1);
			runOnMainThreadSafety(mCountDownRunnable, 1000);
		}
	}

	/**
	 * Any non-empty string of digits passes, e.g. "1"; "138a" and "" fail.
	 */
	private boolean isMobileNumberValid(String number) {
		return !TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number);
	}

	private boolean isAuthCodeValid(String authCode) {
		return !TextUtils.isEmpty(authCode) && TextUtils.isDigitsOnly(authCode);
	}

	/**
	 * One countdown tick; the value it carries is the number to show when it runs.
	 */
	private class CountDownAuthCodeRunnable implements Runnable {
		private int remainingSeconds;

		CountDownAuthCodeRunnable(int seconds) {
			setRemainingSeconds(seconds);
		}

		void setRemainingSeconds(int seconds) {
			this.remainingSeconds = seconds;
		}

		@Override
		public void run() {
			beginAuthCodeCountDown(remainingSeconds);
		}
	}

	/**
	 * Sticky, so on registering it also gets the last ConnectionEvent posted; the flag check
	 * limits the work to a success after sdkLogin.
	 */
	@Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ConnectionEvent event) {
		Log.i(TAG, "receive connection event:" + event.getCode());
		if (event.getCode() == JMErrorCode.LOGIN_SUCCESS && mIsLoginByAuthCode) {
			mIsLoginByAuthCode = false;
			JMToolkit.instance().unregisterListener(this);
			// The blank password and the auth-code flag are stored only after the toolkit reports
			// success.
			LocalConfigs.saveUserPassword(getContext(), "");
			LocalConfigs.saveLoginByAuthCode(getContext());
		}
	}

	/**
	 * Host callbacks: onLoading when login starts, onLoadFinish when a login step fails, and
	 * onUserNotFound with the checked number and code when the lookup finds no user.
	 */
	public interface IVerifyAuthCodeListener {
		void onLoading();
		void onLoadFinish();
		void onUserNotFound(String mobileNumber, String authCode);
	}
}
