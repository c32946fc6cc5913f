/*
 * Supplies the lifecycle, skinning, watermark and permission behaviour shared by the app's
 * activities. onCreate sends the user to ConnectingActivity when the application was not started
 * by the user, applies screenshot blocking and the skin colour to the status bar, and registers
 * with JMToolkit until onDestroy unregisters it. setContentView wraps each layout in a watermark
 * container unless a subclass turns that off. onStart then recolours the toolbar and window
 * background, pads for notch or curved screens and attaches the shared call float window. Each
 * request*Permission method checks the grant first, otherwise asks through PermissionX, and then
 * calls a matching *Granted or *Denied hook that subclasses override.
 */
package com.jm.gzb.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.jm.gzb.R;
import com.jm.gzb.account.ui.activity.ConnectingActivity;
import com.jm.gzb.main.ui.model.SetCallTipEvent;
import com.jm.gzb.skin.base.SkinBaseActivity;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.ui.compatibility.GzbAppCompatCallback;
import com.jm.gzb.ui.compatibility.GzbAppCompatDelegate;
import com.jm.gzb.ui.compatibility.SystemBarDelegate;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.SipCallFloatWindow;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OSUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.UIModeUtils;
import com.jm.gzb.watermark.WaterMarkConfig;
import com.jm.gzb.watermark.WaterMarkUtil;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GzbBaseActivity extends SkinBaseActivity implements  GzbAppCompatCallback {
	/**
	 * Per-subclass log tag, since getClass() returns the runtime class, e.g. a subclass Foo logs
	 * as "Foo".
	 */
	protected String TAG = getClass().getSimpleName();
	/**
	 * Colour used for the toolbar and window background; the starting value is replaced in
	 * onCreate and again on each onStart before it is drawn.
	 */
	protected int mBackgroundColor = 13369344;
	/**
	 * Watermark layer inside the wrapper layout; it stays null when the wrapper is off, which
	 * initWaterMark checks.
	 */
	protected ViewGroup mWaterMarkView;

	/**
	 * disable touch event
	 */

	public void disable() {
		// Sets FLAG_NOT_TOUCHABLE so the window receives no touch events until enable() clears it;
		// any exception from the window is printed and ignored.
		try {
			getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * enable touch event
	 */
	public void enable() {
		// Clears the flag set by disable(); without a prior disable() the window is left as it
		// was.
		try {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the current grant state without prompting; each request*Permission method calls it
	 * first, so a permission already held goes straight to its *Granted hook.
	 */
	public boolean isPermissionGranted(String permission) {
		return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Order matters here: the start check runs before super.onCreate, and super.onCreate receives
	 * null, so the superclass does not restore views or fragments from the saved bundle even when
	 * one exists; the log still reports whether a bundle came in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GzbApplication gzbApplication = (GzbApplication)getApplication();
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		// When the application was not started by the user, ConnectingActivity is opened and this
		// activity is finished; the rest of onCreate still runs after finish().
		if (!gzbApplication.isStartFromUser() ) {
			Log.e(TAG, "", new Exception("create activity in the wrong stack."));
			ConnectingActivity.startActivity(this);
			finish();
		}
		super.onCreate(null);

		Log.i(TAG, "onCreate savedInstanceState is "
				+ (savedInstanceState == null ? "null" : "not null")
				+ ", taskId:" + getTaskId());

		mBackgroundColor = Color.parseColor("#000000");
		// Optional skin colour from the general config; Color.parseColor throws
		// IllegalArgumentException on a value it cannot parse.
		String colors = JMToolkit.instance().getSystemManager().getGeneralConfig("client.ui.skin.color", "");
		Log.i(TAG,"=====WaterMarkUtil.isWaterMark()=="+WaterMarkUtil.isWaterMark()+",==WaterMarkUtil.isMobileWaterMark()="+WaterMarkUtil.isMobileWaterMark());
		// The watermark switch is on only when both the general and the mobile watermark settings
		// are on.
		WaterMarkConfig.setSwitcher(WaterMarkUtil.isWaterMark()&& WaterMarkUtil.isMobileWaterMark());
		if(!TextUtils.isEmpty(colors)) {
			mBackgroundColor = Color.parseColor(colors);
		}
		// FLAG_SECURE keeps the window out of screenshots and screen recordings while this setting
		// is on.
		if(WaterMarkUtil.isSecurityScreenshotsDisable()){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// The skin's main background colour replaces the values chosen above and is the one the
		// status bar receives.
		mBackgroundColor = SkinManager.getInstance().getColor(R.color.color_main_bg);
		setStatusBarColor(mBackgroundColor);

		// Paired with unregisterListener in onDestroy.
		JMToolkit.instance().registerListener(this);

	}

	/**
	 * With the watermark on, the shared wrapper layout becomes the content view and the requested
	 * layout is inflated into its watermark_container, so getContentView() returns the wrapper's
	 * root rather than the caller's root. Only this int overload wraps; the View-based
	 * setContentView overloads are inherited unchanged.
	 */
	@Override
	public void setContentView(int layoutResID) {
		if(isActivityWaterMarkEnable()) {
			super.setContentView(R.layout.gzb_fragment_water_mark);
			ViewGroup contentContainer = getContentView().findViewById(R.id.watermark_container);
			mWaterMarkView =  getContentView().findViewById(R.id.watermark_view);
			LayoutInflater.from(this).inflate(layoutResID, contentContainer);
			// Runs after inflation, when mWaterMarkView has already been looked up.
			initWaterMark();
		}else{
			super.setContentView(layoutResID);
		}
	}

	/**
	 * Subclasses return false to get a plain setContentView with no wrapper and no watermark
	 * lookup.
	 */
	protected boolean isActivityWaterMarkEnable() {
		return true;
	}
	public void initWaterMark(){
		if(mWaterMarkView == null) {
			Log.d(TAG,"mWaterMarkView is null");
			return;
		}
		// Passes the enable flag along with the layer; what the watermark shows is decided inside
		// WaterMarkUtil.
		WaterMarkUtil.getInstance().getMyVCard(this,isActivityWaterMarkEnable(),mWaterMarkView);
	}

	/**
	 * Runs on every start, so a skin colour changed while the activity was stopped is picked up;
	 * the decor background and the call window attach come after the device-specific adjustments
	 * below.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		mBackgroundColor = SkinManager.getInstance().getColor(R.color.color_main_bg);
		// Only a view with id toolbar that is a GzbToolbar is recoloured; other toolbar types keep
		// their own background.
		View toolBarView = findViewById(R.id.toolbar);
		if (toolBarView != null) {
			if (toolBarView instanceof GzbToolbar){
				// The toolbar receives the current skin colour, refreshed just above.
				toolBarView.setBackgroundColor(mBackgroundColor);
			}
		}

		// On Meizu devices the notch query answers through a callback; when a notch exists, the
		// last reported notch rectangle decides whether the content view is pushed down by the
		// status bar height, taken as the top of the visible display frame.
		if (OSUtils.isOs("meizu")) {
			final NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
			notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
				@Override
				public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
					Log.i( TAG, "Is this screen notch? " + notchScreenInfo.hasNotch );
					if (notchScreenInfo.hasNotch) {
						Rect rect = null;
						for (Rect notchRect : notchScreenInfo.notchRects) {
							Log.i( TAG, "notch screen Rect =  " + notchRect.toShortString() );
							rect = notchRect; // the last rect is used
						}
						if (rect != null) {
							Log.i( TAG, "notch screen Rect 21321313=  " + rect.bottom );
							Rect visibleFrame = new Rect();
							getWindow().getDecorView().getWindowVisibleDisplayFrame( visibleFrame );
							int statusBarHeight = visibleFrame.top;
							Log.i( TAG, "statusBarHeight  " + statusBarHeight );
							// A top of 0 leaves the padding unchanged.
							if (statusBarHeight != 0) {
								if (getContentView() != null) {
									getContentView().setPadding(0, statusBarHeight, 0, 0);
								}
							}
						}
						// mIsSkinAble comes from SkinBaseActivity; with skinning off, notched and
						// curved screens use black instead of the skin colour.
						if (!mIsSkinAble) {
							mBackgroundColor = getResources().getColor(R.color.black_000000);
						}
					}
				}
			});
		}

		if (OSUtils.isCurvedDisplay()) {
			// Raw pixels, not dp: 50 px on each side of the decor view whatever the screen
			// density.
			getWindow().getDecorView().setPadding(50, 0, 50, 0);
			if (!mIsSkinAble) {
				mBackgroundColor = getResources().getColor(R.color.black_000000);
			}
		}
		// The decor background gets whatever colour the steps above settled on.
		getWindow().getDecorView().setBackgroundColor( mBackgroundColor );

		// Attaches the shared call float window to this activity's layout on every start.
		initSipCallWindow();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Undoes onCreate's listener registration and drops every runnable still queued on
	 * mWeakHandler (a null token matches all), so delayed work from runOnWeakMainThread cannot run
	 * after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		JMToolkit.instance().unregisterListener(this);
		mWeakHandler.removeCallbacksAndMessages(null);
		Log.i(TAG, "onDestroy, taskId:" + getTaskId());
		CompositeInfoController.getInstance().release( this );
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume, taskId:" + getTaskId());

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState( savedInstanceState );
		Log.i( TAG,  "onRestoreInstanceState, taskId:"+getTaskId());
	}

	/**
	 * Goes through the lazily created delegate, so it works even as the first use of the delegate.
	 */
	@Override
	public void setStatusBarColor(@ColorInt int color) {
		getJeAppCompatDelegate().getSystemBarDelegate().setStatusBarColor(color);
	}

	/**
	 * API 21 and up fit the content view only on Meizu brands, API 19 to 20 always fit it, and
	 * older versions do nothing; e.g. a non-Meizu device on API 28 takes the V21 branch and leaves
	 * the view as is.
	 */
	@Override
	public void fitContentViewInSystemBar(SystemBarDelegate delegate){
		int sdk = Build.VERSION.SDK_INT;
		if(sdk >= Build.VERSION_CODES.LOLLIPOP){
			fitContentViewInSysBarV21(delegate);
		}else if(sdk >= Build.VERSION_CODES.KITKAT){
			fitContentViewInSysBarV19(delegate);
		}
	}

	protected void fitContentViewInSysBarV21(SystemBarDelegate delegate){
		if (Build.BRAND.equalsIgnoreCase("meizu")) {
			getContentView().setFitsSystemWindows(true);
		}
	}

	protected void fitContentViewInSysBarV19(SystemBarDelegate delegate){
		//Make getContentView() fit StatusBar
		getContentView().setFitsSystemWindows(true);
	}

	/**
	 * Creates the delegate on first use and reuses it afterwards; nothing else in this class
	 * assigns the field.
	 */
	protected final GzbAppCompatDelegate getJeAppCompatDelegate(){
		if(mDelegate == null){
			mDelegate = GzbAppCompatDelegate.create(this,this);
		}
		return mDelegate;
	}

	private GzbAppCompatDelegate mDelegate;

	/**
	 * Main-looper handler for the delayed runOnWeakMainThread posts; onDestroy empties its queue.
	 */
	private final Handler mWeakHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the first child of the framework content frame, which is the watermark wrapper's
	 * root when wrapping is on; before any content view is set it is null, since getChildAt
	 * returns null for a missing index.
	 */
	public final View getContentView(){
		return ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Skips the runnable once the activity is destroyed; otherwise runOnUiThread runs it at once
	 * on the UI thread or posts it through the activity, not through mWeakHandler, so onDestroy
	 * cannot cancel it.
	 */
	protected void runOnWeakMainThread(Runnable runnable){
		if (ContextUtils.isActivityDestroyed(this)){
			return;
		}
		this.runOnUiThread(runnable);
	}

	/**
	 * The destroyed check happens only when posting; e.g. with delayMillis 500 posted while alive,
	 * if onDestroy comes first the runnable never runs.
	 */
	protected void runOnWeakMainThread(Runnable runnable, long delayMillis) {
		// Posted on a shared Handler whose pending runnables are removed in onDestroy.
		if (ContextUtils.isActivityDestroyed(this)){
			return;
		}
		mWeakHandler.postDelayed(runnable, delayMillis);
	}

	/**
	 * From API 26 the base context is replaced by the one UIModeUtils prepares for the app's UI
	 * mode; earlier versions attach the given context unchanged.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			super.attachBaseContext(newBase);
		} else{
			super.attachBaseContext(UIModeUtils.initAppUiMode(newBase));
		}
	}

	/**
	 * Recomputes the decor background after a skin change with the same curved-display rule as
	 * onStart; the Meizu notch case is not applied here.
	 */
	@Override
	public void onThemeUpdate() {
		super.onThemeUpdate();
		int backGroundColor = SkinManager.getInstance().getColor(R.color.color_main_bg);;
		if (OSUtils.isCurvedDisplay() && !mIsSkinAble) {
			backGroundColor = getResources().getColor(R.color.black_000000);
		}
		getWindow().getDecorView().setBackgroundColor(backGroundColor);
	}

	/**
	 * Returns early when there is no content view yet; otherwise hands baseLayout, looked up
	 * inside the content view, to the shared call float window.
	 */
	public void initSipCallWindow() {
		if (getContentView() == null){
			return;
		}

		ViewGroup baseLayout = getContentView().findViewById(R.id.baseLayout);
		SipCallFloatWindow.getInstance(this).attach(baseLayout);
	}

	public void setCallTip(boolean isConf, boolean isShow, String serialNumber, String callBackUrl){
		SipCallFloatWindow.getInstance(this).setCallTip(isConf, isShow, serialNumber, callBackUrl);
	}

	/**
	 * EventBus delivers this on the main thread; the event is kept in the static
	 * LastSetCallTipEvent before the tip is applied to the float window.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SetCallTipEvent setCallTip){
		SetCallTipEvent.LastSetCallTipEvent = setCallTip;
		setCallTip(setCallTip.isConf(), setCallTip.isShow(), setCallTip.getSerialNumber(), setCallTip.getCallBackUrl());
	}

	/**
	 * A permission already held goes straight to cameraGranted(); otherwise PermissionX asks and
	 * routes the result to cameraGranted() or cameraDenied(). The explain and forward-to-settings
	 * callbacks are empty, so they do nothing.
	 */
	public void requestCameraPermission() {
		if(isPermissionGranted(Manifest.permission.CAMERA)){
			cameraGranted();
			return;
		}
		PermissionX.init(this)
				.permissions(Manifest.permission.CAMERA)
				.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
					@Override
					public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean
							b) {
					}
				})
				.onForwardToSettings(new ForwardToSettingsCallback() {
					@Override
					public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					}
				})
				.request(new RequestCallback() {
					@Override
					public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
						// allGranted is true only when every requested permission was granted;
						// with one permission that means this one.
						if (allGranted) {
							cameraGranted();
						} else {
							cameraDenied();
						}
					}
				});
	}

	/**
	 * Empty hook for subclasses; requestCameraPermission also calls it synchronously when the
	 * permission is already held.
	 */
	public void cameraGranted() {
	}

	/**
	 * The default denial handling only shows a short toast; the activity stays open.
	 */
	public void cameraDenied() {
		GzbToastUtils.show( this, R.string.permission_camera_dialog_content,Toast.LENGTH_SHORT );
	}

	/**
	 * Same flow as the camera request, for RECORD_AUDIO; only the prompting path is logged.
	 */
	public void requestAudioPermission() {
		if(isPermissionGranted(Manifest.permission.RECORD_AUDIO)){
			audioGranted();
			return;
		}
		Log.i(TAG, "requestAudioPermission");
		PermissionX.init(this)
				.permissions(Manifest.permission.RECORD_AUDIO)
				.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
					@Override
					public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean
							b) {
					}
				})
				.onForwardToSettings(new ForwardToSettingsCallback() {
					@Override
					public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					}
				})
				.request(new RequestCallback() {
					@Override
					public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
						if (allGranted) {
							audioGranted();
						} else {
							audioDenied();
						}
					}
				});
	}

	/**
	 * Empty hook for subclasses to act once the microphone may be used.
	 */
	public void audioGranted() {

	}

	/**
	 * A short toast only, like cameraDenied.
	 */
	public void audioDenied() {

		GzbToastUtils.show( this, R.string.permission_microphone_dialog_content,Toast.LENGTH_SHORT );
	}

	/**
	 * Same check-then-request flow, for WRITE_EXTERNAL_STORAGE.
	 */
	public void requestWriteExternalStoragePermission() {
		if(isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			writeStorageGranted();
			return;
		}
		PermissionX.init(this)
				.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
					@Override
					public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean
							b) {
					}
				})
				.onForwardToSettings(new ForwardToSettingsCallback() {
					@Override
					public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					}
				})
				.request(new RequestCallback() {
					@Override
					public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
						if (allGranted) {
							writeStorageGranted();
						} else {
							writeStorageDenied();
						}
					}
				});
	}

	public void writeStorageGranted() {

	}

	/**
	 * Shows the denied dialog; both of its button listeners finish the activity, so the screen
	 * closes whichever button is chosen.
	 */
	public void writeStorageDenied() {
		JMDialogs.showPermissionsDeniedDialog(this, getString(R.string.permission_rationale_dialog_content),
				new View.OnClickListener(){
			        @Override
			        public void onClick(View view) {
				        finish();
			         }
		         },
				new View.OnClickListener(){
			        @Override
			        public void onClick(View view) {
			        	finish();
			         }
		         });
	}

	/**
	 * Same check-then-request flow, for WRITE_SETTINGS.
	 */
	public void requestWriteSettingsPermission() {
		if(isPermissionGranted(Manifest.permission.WRITE_SETTINGS)){
			writeSettingsGranted();
			return;
		}
		PermissionX.init(this)
				.permissions(Manifest.permission.WRITE_SETTINGS)
				.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
					@Override
					public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean
							b) {
					}
				})
				.onForwardToSettings(new ForwardToSettingsCallback() {
					@Override
					public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					}
				})
				.request(new RequestCallback() {
					@Override
					public void onResult(
							boolean allGranted,
							List<String> grantedList,
							List<String> deniedList) {
						if (allGranted) {
							writeSettingsGranted();
						} else {
							writeSettingsDenied();
						}
					}
				});
	}

	public void writeSettingsGranted() {

	}

	/**
	 * Also passes the manage-write-settings action string to the dialog; both buttons finish the
	 * activity, as in writeStorageDenied.
	 */
	public void writeSettingsDenied() {
		JMDialogs.showPermissionsDeniedDialog(this, Settings.ACTION_MANAGE_WRITE_SETTINGS, getString(R.string.permission_rationale_dialog_content),
				new View.OnClickListener(){
			        @Override
			        public void onClick(View view) {
				        finish();
			         }
		         },
				new View.OnClickListener(){
			        @Override
			        public void onClick(View view) {
				        finish();
			         }
		         });
	}

	/**
	 * Same check-then-request flow, for READ_EXTERNAL_STORAGE.
	 */
	public void requestReadExternalStoragePermission() {
		if(isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)){
			readStorageGranted();
			return;
		}
		PermissionX.init(this)
				.permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
				.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
					@Override
					public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean
							b) {
					}
				})
				.onForwardToSettings(new ForwardToSettingsCallback() {
					@Override
					public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					}
				})
				.request(new RequestCallback() {
					@Override
					public void onResult(
							boolean allGranted,
							List<String> grantedList,
							List<String> deniedList) {
						if (allGranted) {
							readStorageGranted();
						} else {
							readStorageDenied();
						}
					}
				});
	}

	public void readStorageGranted() {

	}

	/**
	 * Unlike the other denial hooks, this default does nothing, so a denial stays silent unless a
	 * subclass overrides it.
	 */
	public void readStorageDenied() {
	}

	/**
	 * Same check-then-request flow, for WRITE_CONTACTS.
	 */
	public void requestWriteContactsGrantedPermission() {
		if(isPermissionGranted(Manifest.permission.WRITE_CONTACTS)){
			writeContactsGranted();
			return;
		}
		PermissionX.init(this)
				.permissions(Manifest.permission.WRITE_CONTACTS)
				.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
					@Override
					public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean
							b) {
					}
				})
				.onForwardToSettings(new ForwardToSettingsCallback() {
					@Override
					public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					}
				})
				.request(new RequestCallback() {
					@Override
					public void onResult(
							boolean allGranted,
							List<String> grantedList,
							List<String> deniedList) {
						if (allGranted) {
							writeContactsGranted();
						} else {
							writeContactsDenied();
						}
					}
				});
	}

	public void writeContactsGranted() {

	}

	/**
	 * Passes null for both listeners, unlike the storage and settings dialogs, whose listeners
	 * finish the activity.
	 */
	public void writeContactsDenied() {
		GzbDialogUtils.showPermissionsDeniedDialog( this, getString(R.string.permission_contacts_dialog_content), null, null );
	}

	/**
	 * Same flow for READ_CONTACTS; a denial shows the same contacts message as
	 * writeContactsDenied.
	 */
	public void requestReadContactsPermission() {
		if(isPermissionGranted(Manifest.permission.READ_CONTACTS)){
			readContactsGranted();
			return;
		}
		PermissionX.init(this)
				.permissions(Manifest.permission.READ_CONTACTS)
				.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
					@Override
					public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean
							b) {
					}
				})
				.onForwardToSettings(new ForwardToSettingsCallback() {
					@Override
					public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					}
				})
				.request(new RequestCallback() {
					@Override
					public void onResult(
							boolean allGranted,
							List<String> grantedList,
							List<String> deniedList) {
						if (allGranted) {
							readContactsGranted();
						} else {
							readContactsDenied();
						}
					}
				});
	}

	public void readContactsGranted() {

	}

	public void readContactsDenied() {
		GzbDialogUtils.showPermissionsDeniedDialog( this, getString(R.string.permission_contacts_dialog_content), null, null );
	}

	/**
	 * Same check-then-request flow, for READ_CALL_LOG.
	 */
	public void requestReadCallLogPermission() {
		if(isPermissionGranted(Manifest.permission.READ_CALL_LOG)){
			readCallLogGranted();
			return;
		}
		PermissionX.init(this)
				.permissions(Manifest.permission.READ_CALL_LOG)
				.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
					@Override
					public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean b) {
					}
				})
				.onForwardToSettings(new ForwardToSettingsCallback() {
					@Override
					public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					}
				})
				.request(new RequestCallback() {
					@Override
					public void onResult(
							boolean allGranted,
							List<String> grantedList,
							List<String> deniedList) {
						if (allGranted) {
							readCallLogGranted();
						} else {
							readCallLogDenied();
						}
					}
				});
	}

	public void readCallLogGranted() {

	}

	public void readCallLogDenied() {
		GzbDialogUtils.showPermissionsDeniedDialog( this, getString(R.string.permission_call_log_dialog_content), null, null );
	}

	/**
	 * Same check-then-request flow, for REQUEST_INSTALL_PACKAGES.
	 */
	public void requestInstallPackagesPermission() {
		if(isPermissionGranted(Manifest.permission.REQUEST_INSTALL_PACKAGES)){
			installPackagesGranted();
			return;
		}
		PermissionX.init(this)
				.permissions(Manifest.permission.REQUEST_INSTALL_PACKAGES)
				.onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
					@Override
					public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean
							b) {
					}
				})
				.onForwardToSettings(new ForwardToSettingsCallback() {
					@Override
					public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
					}
				})
				.request(new RequestCallback() {
					@Override
					public void onResult(
							boolean allGranted,
							List<String> grantedList,
							List<String> deniedList) {
						if (allGranted) {
							installPackagesGranted();
						} else {
							installPackagesDenied();
						}
					}
				});
	}

	public void installPackagesGranted() {

	}

	public void installPackagesDenied() {
		GzbDialogUtils.showPermissionsDeniedDialog( this, getString(R.string.permission_permissions_install_dialog_content), null, null );
	}

	/**
	 * Keeps only uiMode from the incoming override and copies every other field from the base
	 * context's configuration; e.g. an override carrying a different fontScale and night mode ends
	 * up with the base fontScale but the override's night mode. A null override is passed through
	 * unchanged.
	 */
	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration){
		if(overrideConfiguration != null){
			int uiMode = overrideConfiguration.uiMode;
			overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
			overrideConfiguration.uiMode = uiMode;
		}
		super.applyOverrideConfiguration(overrideConfiguration);
	}
}
