/*
 * Keeps the app's local settings and login state in Android SharedPreferences, one static
 * getter/setter pair per value. Most pairs share the private file named by LOCAL_CONFIGS; language
 * and text size each use their own file. Each getter passes a default that is returned while
 * nothing has been saved. Each setter uses apply(), so a following getter in the same process sees
 * the new value at once while the disk write happens in the background. Beyond plain storage, it
 * builds a device identifier from a cached random UUID plus device properties, and hands out an
 * increasing version number.
 */
package com.jm.gzb.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.jm.toolkit.Log;

import java.util.Locale;
import java.util.UUID;

public class LocalConfigs {

	/**
	 * Keys for the inner and outer server host and port, all written together by saveServerAddress
	 * and read back by four separate getters.
	 */
	private static final String OUTER_HOST = "OUTER_HOST";

	private static final String OUTER_PORT = "OUTER_PORT";

	private static final String INNER_HOST = "INNER_HOST";

	private static final String INNER_PORT = "INNER_PORT";

	private static final String CORP_INFO = "corp_info";

	private static final String USER_PASSWORD = "user_password";

	private static final String USER_ACCOUNT = "user_account";

	private static final String AUTO_LOGIN = "auto_login";

	private static final String CURRENT_VERSION = "current_version"; //the version of app in the device
	private static final String LAST_UPDATE_VERSION = "last_update_version";

	/**
	 * SYS_USER_LANGUAGE names a preferences file, not a key. The three keys below store the parts
	 * of a Locale inside that file.
	 */
	private static final String SYS_USER_LANGUAGE = "sys_user_language";
	private static final String SYS_USER_LANGUAGE_PARAMETER_LANGUAGE = "sys_user_language.language";
	private static final String SYS_USER_LANGUAGE_PARAMETER_REGION = "sys_user_language.region";
	private static final String SYS_USER_LANGUAGE_PARAMETER_VARIANT = "sys_user_language.variant";
	/**
	 * SYS_USER_TEXT_SIZE is likewise a file name; the key after it holds the int mode inside that
	 * file.
	 */
	private static final String SYS_USER_TEXT_SIZE = "sys_user_text_size";
	private static final String SYS_USER_TEXT_SIZE_PARAMETER_MODE_TYPE = "SYS_USER_TEXT_SIZE_PARAMETER_MODE_TYPE";
	private static final String SYS_SKIN = "sys_skin";

	private static final String NEED_GUIDE = "need_guide";

	/**
	 * The wrong-password count and the time of the last wrong entry are stored under separate
	 * keys, so callers read and reset them independently.
	 */
	private static final String SYS_ERROR_PASSWORD_COUNTER = "sys_error_password_counter";
	private static final String SYS_ERROR_PASSWORD_TIME = "sys_error_password_time";

	private static final String AUTO_SETTING = "auto_setting";

	private static final String LAST_MAIN_TAB_ID = "LAST_MAIN_TAB_ID";

	private static final String FIRST_INSTALLATION = "first_installation";
	private static final String LAUNCH_IMAGE_PATH = "LAUNCH_IMAGE_PATH";
	public static final String SHOW_PRIVACY_AGREEMENT = "show_privacy_agreement";

	/**
	 * Name of the main preferences file; it is public so other code can open the same file.
	 */
	public static final String LOCAL_CONFIGS = "local_configs";

	private static final String LAST_GET_AUTH_CODE_TIME = "last_get_auth_code_time";
	private static final String LAST_LOGIN_GET_AUTH_CODE_TIME = "last_login_get_auth_code_time";

	private static final String USER_AUTH_TICKET = "user_auth_ticket";

    public static final String FILE_TOKEN = "FILE_TOKEN";

	public static final String IS_NEED_RE_LOGIN = "IS_NEED_RE_LOGIN";

	private static final String USER_MOBILE_ACCOUNT = "user_mobile_account";
	private static final String LAST_LOGIN_IN_TYPE = "last_login_type";
	public static final String PRESENT_LOCAL_CONTACTS = "PRESENT_LOCAL_CONTACTS";

	public static final String TAG = "LocalConfigs";

	public static final String TAB_01 = "TAB_01";
	public static final String TAB_02 = "TAB_02";
	public static final String TAB_03 = "TAB_03";

    /**
     * 文件服务器权限 token
     *
     * @param context 上下文对象
     * @param token 文件服务器token
     */
    public static void setFileToken(Context context, String token) {
        // MODE_PRIVATE makes the file readable only by this app. apply() reports no failure to the
        // caller.
        SharedPreferences settings = context.getSharedPreferences(
                LOCAL_CONFIGS, Context.MODE_PRIVATE);
        Editor edit = settings.edit();
        edit.putString(FILE_TOKEN, token);
        edit.apply();
    }

    /**
     * 文件服务器权限 token
     *
     * @param context 上下文对象
     * @return 返回文件服务器token
     */
    public static String getFileToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                LOCAL_CONFIGS, Context.MODE_PRIVATE);
        // Returns "" when no token was saved, so an unset token and a stored empty string look the
        // same.
        return settings.getString(FILE_TOKEN, "");
    }

	/**
	 * 设置通讯录的版本号
	 *
	 * @param version 通讯录的版本号
	 */
	public static void setLocalContactsVersion(Context context, String version) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(PRESENT_LOCAL_CONTACTS, version);
		edit.apply();
	}

	/**
	 *得到通讯录的版本号
	 */
	public static String setLocalContactsVersion(Context context) {
		// Despite its name, this overload only reads the contacts version; it returns "" until the
		// two-argument overload has stored one.
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getString(PRESENT_LOCAL_CONTACTS,"");
	}
	/** 设置是否需要重新登录 */
	public static void setIsNeedReLogin(Context context,boolean isNeedReLogin) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean(IS_NEED_RE_LOGIN, isNeedReLogin);
		edit.apply();
		// The Exception is never thrown; it is created only to be passed to the logger along with
		// the new flag value.
		Exception exception = new Exception();
		Log.i(TAG, "setIsNeedReLogin-->" + isNeedReLogin + "  ", exception);
    }
	
	/** 是否需要重新登录 */
	public static boolean getIsNeedReLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		// Defaults to false, so no re-login is asked for until the flag has been set.
		return settings.getBoolean(IS_NEED_RE_LOGIN, false);
    }

	public static void saveCorpInfo(Context context, String info) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(CORP_INFO, info);
		edit.apply();
	}

	public static String getCorpInfo(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		// Returns the stored string unchanged; "" means nothing was saved.
		return settings.getString(CORP_INFO, "");
	}

	public static void saveLastMainTabId(Context context, String tabId) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(LAST_MAIN_TAB_ID, tabId);
		edit.apply();
	}

	public static String getLastMainTabId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getString(LAST_MAIN_TAB_ID, "");
	}

	public static void saveUserAccount(Context context, String account) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(USER_ACCOUNT, account);
		edit.apply();
	}

	public static String getUserAccount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		// The account and the password are separate keys, so saving one leaves the other as it
		// was.
		return settings.getString(USER_ACCOUNT, "");
	}

	public static void saveUserPassword(Context context, String password) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(USER_PASSWORD, password);
		edit.apply();
	}

	public static String getUserPassword(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getString(USER_PASSWORD, "");
	}

	public static void saveAutoLogin(Context context, boolean autoLogin) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean(AUTO_LOGIN, autoLogin);
		edit.apply();
	}

	public static boolean isAutoLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		// Auto-login stays off until saveAutoLogin(true) has been called.
		return settings.getBoolean(AUTO_LOGIN, false);
	}

	@Deprecated
	public static void saveLanguage(Context context, Locale language, String userId) {
		// The per-user file name appends the id, e.g. user "42" gives file "sys_user_language_42".
		// This is a different file from the one the two-argument overloads use, so a value saved
		// through one pair is never seen by the other.
		SharedPreferences preferences = context.getSharedPreferences(SYS_USER_LANGUAGE + "_" + userId, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(SYS_USER_LANGUAGE_PARAMETER_LANGUAGE, language.getLanguage());
		editor.putString(SYS_USER_LANGUAGE_PARAMETER_REGION, language.getCountry());
		editor.putString(SYS_USER_LANGUAGE_PARAMETER_VARIANT, language.getVariant());
		editor.apply();
	}

	@Deprecated
	public static Locale getLanguage(Context context, String userId) {
		SharedPreferences preferences = context.getSharedPreferences(SYS_USER_LANGUAGE + "_" + userId, Context.MODE_PRIVATE);
		// With nothing saved, this returns zh/CN with an empty variant, whatever the system locale
		// is.
		String lowerCaseLanguageCode = preferences.getString(SYS_USER_LANGUAGE_PARAMETER_LANGUAGE, "zh");
		String upperCaseCountryCode = preferences.getString(SYS_USER_LANGUAGE_PARAMETER_REGION, "CN");
		String variantCode = preferences.getString(SYS_USER_LANGUAGE_PARAMETER_VARIANT, "");
		return new Locale(lowerCaseLanguageCode, upperCaseCountryCode, variantCode);
	}

	public static void saveLanguage(Context context, Locale language) {
		SharedPreferences preferences = context.getSharedPreferences(SYS_USER_LANGUAGE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(SYS_USER_LANGUAGE_PARAMETER_LANGUAGE, language.getLanguage());
		editor.putString(SYS_USER_LANGUAGE_PARAMETER_REGION, language.getCountry());
		editor.putString(SYS_USER_LANGUAGE_PARAMETER_VARIANT, language.getVariant());
		editor.apply();
	}

	public static Locale getLanguage(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SYS_USER_LANGUAGE, Context.MODE_PRIVATE);
		// The current system locale supplies each field's default. Because saveLanguage always
		// writes all three fields together, either all three come from storage or all three come
		// from the system.
		Locale systemLocale = context.getResources().getConfiguration().locale;
		String lowerCaseLanguageCode = preferences.getString(SYS_USER_LANGUAGE_PARAMETER_LANGUAGE, systemLocale.getLanguage());
		String upperCaseCountryCode = preferences.getString(SYS_USER_LANGUAGE_PARAMETER_REGION, systemLocale.getCountry());
		String variantCode = preferences.getString(SYS_USER_LANGUAGE_PARAMETER_VARIANT, systemLocale.getVariant());
		return new Locale(lowerCaseLanguageCode, upperCaseCountryCode, variantCode);
	}

	public static void saveTextSize(Context context, int textSizeMode) {
		SharedPreferences preferences = context.getSharedPreferences(SYS_USER_TEXT_SIZE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(SYS_USER_TEXT_SIZE_PARAMETER_MODE_TYPE, textSizeMode);
		editor.apply();
	}

	public static int getTextSize(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SYS_USER_TEXT_SIZE, Context.MODE_PRIVATE);
		// Mode 0 is returned until a text size has been saved.
		return preferences.getInt(SYS_USER_TEXT_SIZE_PARAMETER_MODE_TYPE, 0);
	}

	public static final String TEXT_SIZE_NOMAL = "text_size_nomal";
	public static final String TEXT_SIZE_LARGE = "text_size_large";
	public static final String TEXT_SIZE_EXTRA_LARGE = "text_size_extra_large";
	public static final String SKIN_LIGHT = "light";// 浅色皮肤
	public static final String SKIN_DARK = "dark";// 深色皮肤

	public static final String ZH_CN = "zh_cn";// 中文
	public static final String ENGLISH = "english";// 英文
	public static final String HK_CN = "hk_cn";// 繁体

	/**
	 * save setting the flag of showing guide actibity
	 *
	 * @param currentContext current Context
	 * @param needGuide the flag of showing guide
	 */
	public static void saveNeedGuideFlagToPreference(Context currentContext, boolean needGuide) {
		SharedPreferences sp = currentContext.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(NEED_GUIDE, needGuide);
        editor.apply();
	}

	/**
	 * get the flag of showing guide from preference
	 */
	public static boolean getNeedGuideFlagFromPreference(Context currentContext) {

		SharedPreferences sp = currentContext.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		// Defaults to true, so the guide counts as needed on a fresh install until false is saved.
		return sp.getBoolean(NEED_GUIDE, true);

	}


	public static int getErrorPasswordCounter(Context context){
		SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		// Returns 0 when no wrong entry has been counted.
		return settings.getInt(SYS_ERROR_PASSWORD_COUNTER, 0);
	}

	public static void saveErrorPasswordCounter(Context context, int counter){
		SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt(SYS_ERROR_PASSWORD_COUNTER, counter);
		edit.apply();
	}

	/**
	 * Stamps the current wall-clock time in milliseconds instead of taking an argument.
	 * getErrorPasswordTime returns 0 if this was never called.
	 */
	public static void saveErrorPasswordTime(Context context){
		SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putLong(SYS_ERROR_PASSWORD_TIME, System.currentTimeMillis());
		edit.apply();
	}

	public static long getErrorPasswordTime(Context context){
		SharedPreferences settings = context.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		return settings.getLong(SYS_ERROR_PASSWORD_TIME, 0);
	}

	/**
	 * get the version of this app in the device from preference
	 */
	public static String getCurrentVersion(Context currentContext) {

		SharedPreferences sp = currentContext.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		// "" means no version has been recorded yet, which a caller can compare against the
		// running version.
		return sp.getString(CURRENT_VERSION, "");

	}

	/**
	 * save the version of this app in the device which need to save in the preference
	 *
	 * @param currentContext
	 * @param version the version of the app
	 */
	public static void saveCurrentVersion(Context currentContext, String version) {

		SharedPreferences sp = currentContext.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(CURRENT_VERSION, version);
        editor.apply();
	}

	/**
	 * get the last saved update version
	 */
	public static String getLastUpdateVersion(Context currentContext) {

		SharedPreferences sp = currentContext.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		return sp.getString(LAST_UPDATE_VERSION, "");

	}

	/**
	 * save the last update version
	 */
	public static void saveLastUpdateVersion(Context currentContext, String version) {

		SharedPreferences sp = currentContext.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(LAST_UPDATE_VERSION, version);
        editor.apply();
	}

	/**
	 * save the flag of auto setting
	 */
	public static void saveAutoSettingFlagToPreference(Context currentContext, boolean autoSetting) {
		SharedPreferences sp = currentContext.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(AUTO_SETTING, autoSetting);
        editor.apply();
	}

	/**
	 * get the flag of auto setting
	 */
	public static boolean getAutoSettingFlagFromPreference(Context currentContext) {
		SharedPreferences sp = currentContext.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		return sp.getBoolean(AUTO_SETTING, false);
	}

	/**
	 * 判断当前app状态是否是第一次安装
	 */
	public static boolean isFirstInstallation(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		// Stays true until saveIsFirstInstallation writes false. Nothing here sets it back to
		// true.
		return sp.getBoolean(FIRST_INSTALLATION, true);
	}


	/**
	 * save the user is not first time use this app
	 */
	public static void saveIsFirstInstallation(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(FIRST_INSTALLATION, false);
        editor.apply();
	}
	
	/**
	 * Reads ANDROID_ID through Settings.System using the Secure key name. An empty result or any
	 * exception yields "", which tells getDeviceUniqueID to fall back.
	 */
	private static String getSerialNumber(Context context) {
		try {
			String devId = Settings.System.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(devId))
				return devId;
		} catch (Exception e) {
			Log.e(TAG, "CAN NOT GET ANDROID ID:", e);
		}
		return "";
	}

	private static String getDeviceUniqueID(Context context){

		// "35" followed by seven digits, each the last decimal digit of a Build string's length.
		// For example, a BOARD of length 12 adds "2" and a MODEL of length 7 adds "7".
		String m_szDevIDShort = "35" +
				Build.BOARD.length()%10 + Build.BRAND.length()%10 +
				Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
				Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10 +
				Build.PRODUCT.length()%10;

		// The serial source is picked in order: ANDROID_ID if it is non-empty, otherwise
		// Build.SERIAL read by reflection, otherwise the fixed "serial2". The short string's
		// hashCode becomes the UUID's high 64 bits and the serial's hashCode the low 64 bits, both
		// sign-extended from int. The same inputs therefore always give the same UUID.
		String serial = getSerialNumber(context);
		if (TextUtils.isEmpty(serial)) {
			try {
				// get(null) reads the static field. If it is null, toString throws, and that is
				// caught below like any other reflection failure.
				serial = Build.class.getField("SERIAL").get(null).toString();
				Log.i(TAG, "device serial number1:" + serial);
				// Returning here means the log line below is reached only for the ANDROID_ID path
				// or the "serial2" fallback.
				return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
			} catch (Exception exception) {
				Log.e(TAG, "CAN NOT GET SERIAL", exception);
				serial = "serial2";
			}
		}

		Log.i(TAG, "device serial number2:" + serial);
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	}

	// a random id kept in preferences, joined with an id derived from the device
	public static String getUniqueDeviceId(Context context) {
		// The random UUID is created once, stored under "device_id", and reused on later calls
		// until the preferences are cleared.
		SharedPreferences sp = context.getSharedPreferences(LOCAL_CONFIGS, Context.MODE_PRIVATE);
		String cachedUUID = sp.getString("device_id", "");
		if (TextUtils.isEmpty(cachedUUID)) {
			cachedUUID = UUID.randomUUID().toString();
			sp.edit().putString("device_id", cachedUUID).apply();
		}

		// The result is two 36-character UUIDs joined by "-", 73 characters in all. Only the
		// second part depends on the device.
		return cachedUUID + "-" + getDeviceUniqueID(context);
	}

	public static String getMacAddress(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOCAL_CONFIGS,
				Context.MODE_PRIVATE);
		// Returns "" until saveMacAddress has stored a value under the same key.
		return sp.getString("mac_address2", "");
	}
	public static void saveMacAddress(Context context, String macAddress) {
		SharedPreferences sp = context.getSharedPreferences(LOCAL_CONFIGS, Context.MODE_PRIVATE);
		sp.edit().putString("mac_address2", macAddress).apply();
	}

	public static long getNewPushTokenVersion(Context context) {
		// The read, increment and write run under the lock on the UserConfigs class, so callers
		// that also use that lock each get a different number. apply() updates the in-memory
		// values before the lock is released, so the next caller sees the increment. The first
		// call returns 1 and stores 2; the next returns 2.
		synchronized (UserConfigs.class) {
			SharedPreferences sp = context.getSharedPreferences(LOCAL_CONFIGS,
					Context.MODE_PRIVATE);
			Editor edit = sp.edit();
			long old = sp.getLong("main_push_token_version", 1);
			edit.putLong("main_push_token_version", old + 1);
			edit.apply();
			return old;
		}
	}

	public static void saveSkin(Context context, String skin) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(SYS_SKIN, skin);
		edit.apply();
	}

	public static String getSkin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		// Falls back to SKIN_LIGHT when no skin has been saved.
		return settings.getString(SYS_SKIN, SKIN_LIGHT);
	}

	/**
	 * All four values go through one editor and one apply(), so they are stored together rather
	 * than one by one.
	 */
	public static void saveServerAddress(Context context, String innerHost, int innerPort, String outerHost, int outerPort) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(INNER_HOST, innerHost);
		edit.putInt(INNER_PORT, innerPort);;
		edit.putString(OUTER_HOST, outerHost);
		edit.putInt(OUTER_PORT, outerPort);
		edit.apply();
	}

	public static String getServerAddressInnerHost(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getString(INNER_HOST, "");
	}

	public static int getServerAddressInnerPort(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		// Port 0 is returned when no address has been saved. The same holds for the outer port.
		return settings.getInt(INNER_PORT, 0);
	}

	public static String getServerAddressOuterHost(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getString(OUTER_HOST, "");
	}

	public static int getServerAddressOuterPort(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getInt(OUTER_PORT, 0);
	}


	public static boolean getShowPrivacyAgreement(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		// Defaults to true, so the agreement counts as needing to be shown until false is saved.
		return settings.getBoolean(SHOW_PRIVACY_AGREEMENT, true);
	}
	public static void setShowPrivacyAgreement(Context context, boolean show) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean(SHOW_PRIVACY_AGREEMENT, show);
		edit.apply();
	}


	public static void saveLaunchImagePath(Context context, String imagePath) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(LAUNCH_IMAGE_PATH, imagePath);
		edit.apply();
	}

	public static String getLaunchImagePath(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		// "" means no launch image path is recorded.
		return settings.getString(LAUNCH_IMAGE_PATH, "");
	}

	/**
	 * Stores the string under its own fixed key in the main file; the getter below returns ""
	 * until it is set.
	 */
	public static void saveOppo(Context context, String oppo) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString("OPPO_PUSH", oppo);
		edit.apply();
	}

	public static String getOppo(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getString("OPPO_PUSH", "");
	}

	public static void saveUserMobileAccount(Context context, String mobile) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(USER_MOBILE_ACCOUNT, mobile);
		edit.apply();
	}

	public static String getUserMobileAccount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getString(USER_MOBILE_ACCOUNT, "");
	}

	/**
	 * The caller supplies the time, so its unit is whatever the caller uses.
	 * saveErrorPasswordTime, by contrast, stamps the time itself.
	 */
	public static void saveLastAuthCodeTime(Context context, long time) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putLong(LAST_GET_AUTH_CODE_TIME, time);
		edit.apply();
	}

	public static long getLastAuthCodeTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getLong(LAST_GET_AUTH_CODE_TIME, 0);
	}

	public static long getLastLoginAuthCodeTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getLong(LAST_LOGIN_GET_AUTH_CODE_TIME, 0);
	}

	/**
	 * Kept under a different key from LAST_GET_AUTH_CODE_TIME, so the login request time and the
	 * other request time are tracked separately.
	 */
	public static void saveLastLoginAuthCodeTime(Context context, long time) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putLong(LAST_LOGIN_GET_AUTH_CODE_TIME, time);
		edit.apply();
	}

	public static void saveAuthCodeTicket(Context context, String ticket){
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString(USER_AUTH_TICKET, ticket);
		edit.apply();
	}

	public static String getAuthCodeTicket(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		return settings.getString(USER_AUTH_TICKET, "");
	}

	/**
	 * The helpers below write 0 for password login and 1 for auth-code login. Any other int is
	 * stored as given.
	 */
	public static void saveLoginType(Context context,int type){
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt(LAST_LOGIN_IN_TYPE, type);
		edit.apply();
	}

	public static void saveLoginByPassword(Context context) {
		saveLoginType(context, 0);
	}

	public static void saveLoginByAuthCode(Context context) {
		saveLoginType(context, 1);
	}

	public static boolean isLoginByPasswordLastTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				LOCAL_CONFIGS, Context.MODE_PRIVATE);
		// Only 0 counts as password login. Because 0 is also the default, this returns true before
		// any login type has been saved.
		return settings.getInt(LAST_LOGIN_IN_TYPE, 0) == 0;
	}

};
