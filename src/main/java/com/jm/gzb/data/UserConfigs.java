/*
 * Keeps each user's settings in a private Android SharedPreferences file whose name comes from the
 * id given to setUserId. Every save and get method opens the file named by the static mFileName at
 * the moment of the call. So setUserId must run before any of them, and switching users changes
 * the file that all later calls read and write. Save methods write one key and call apply(). Get
 * methods return a fixed default for each key that was never saved.
 */
package com.jm.gzb.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户配置信息，根据用户id区分，不能跨用户访问.
 */
public class UserConfigs {
    /**
     * Shared by every method. Until setUserId runs, this is still the initial name. The previous
     * user's values stay in that user's own file after a switch.
     */
    private static String mFileName = "";
    /**
     * These key strings are what is stored on disk, so changing any value makes settings saved
     * under the old key unreadable.
     */
    private static final String SIP_CONFIG = "privacy_sip_config";
    private static final String SYS_MSG_SOUND = "msg_sound";
    private static final String SYS_MSG_VIBRATE = "msg_vibrate";
    private static final String SYS_MSG_SHOW_DIGEST = "msg_show_digest";
    private static final String SYS_KB_DIAL_SOUND = "kb_dial_sound";
    private static final String SYS_SYNC_LOCAL_CONTACTS = "sys_sync_local_contacts";
    /**
     * Despite its name, this key holds the call-log sync flag. Renaming the string would drop
     * values already saved.
     */
    private static final String SYS_SYNC_LOCAL_CONTACTS_LOG = "sys_sync_local_contacts_log";
    private static final String VIDEO_PARAM = "video_param";//video 参数设置
    private static final String IS_ENABLE_SIP_PROBE = "is_enable_sip_probe";//使用拨号测网
    /**
     * Builds the file name from the id with each '@' replaced by '_', so "u1@srv" gives
     * "user_config_u1_srv". A null userId throws NullPointerException at replace.
     */
    public static void setUserId(String userId) {
        mFileName = "user_config_" + userId.replace("@", "_");
    }

    public static void saveSipConfig(Context context, String input) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(SIP_CONFIG, input);
        // apply() updates the in-memory copy at once and writes to disk in the background. A get
        // called right after sees the new value.
        edit.apply();
    }

    public static String getSipConfig(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // Returns the empty string when no SIP config has been saved for this user.
        return settings.getString(SIP_CONFIG, "");
    }

    /**
     * 保存是否有新消息声音提示
     *
     * @param hasSound true：有声音提示
     */
    public static void saveNewMsgHasSound(Context context, boolean hasSound) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(SYS_MSG_SOUND, hasSound);
        edit.apply();
    }

    /**
     * 是否有新消息声音提示
     *
     * @return true：有声音提示
     */
    public static Boolean getNewMsgHasSound(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);

        // Defaults to true, so sound is on until the user turns it off. The return type is boxed
        // Boolean, unlike the other boolean getters.
        return settings.getBoolean(SYS_MSG_SOUND, true);
    }

    /**
     * 保存是否有新消息振动提示
     *
     * @param hasVibrate true：有振动提示
     */
    public static void saveNewMsgHasVibrate(Context context, boolean hasVibrate) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(SYS_MSG_VIBRATE, hasVibrate);
        edit.apply();
    }

    /**
     * 是否有新消息振动提示
     *
     * @return true：有振动提示
     */
    public static boolean getNewMsgHasVibrate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // Vibration also defaults to on when nothing has been saved.
        return settings.getBoolean(SYS_MSG_VIBRATE, true);
    }

    /**
     * 设置新消息通知时，是否显示消息摘要
     *
     * @param isShow true：显示摘要，false：不显示摘要
     */
    public static void saveShowMsgDigest(Context context, boolean isShow) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(SYS_MSG_SHOW_DIGEST, isShow);
        edit.apply();
    }

    /**
     * 是否显示一条新消息通知的内容摘要
     *
     * @return true：显示摘要，false：不显示摘要
     */
    public static boolean getShowMsgDigest(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // The digest is shown by default until saveShowMsgDigest stores false.
        return settings.getBoolean(SYS_MSG_SHOW_DIGEST, true);
    }

    /**
     * 设置拨号键盘的拨号音开启
     *
     * @param isEnable true:开启
     */
    public static void saveDialToneEnable(Context context, boolean isEnable) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(SYS_KB_DIAL_SOUND, isEnable);
        edit.apply();
    }

    /**
     * 是否开启拨号键盘的拨号音
     *
     * @return true:开启
     */
    public static boolean getDialToneEnable(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // The dial tone defaults to enabled.
        return settings.getBoolean(SYS_KB_DIAL_SOUND, true);
    }

    /**
     * 设置是否开启同步本地联系人
     *
     * @param isEnable true：开启联系人同步
     */
    public static void saveSyncLocalContactsEnable(Context context, boolean isEnable) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(SYS_SYNC_LOCAL_CONTACTS, isEnable);
        edit.apply();
    }

    /**
     * 是否开启同步本地联系人
     *
     * @return true：开启联系人同步
     */
    public static boolean getSyncLocalContactsEnable(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // Contact sync defaults to enabled.
        return settings.getBoolean(SYS_SYNC_LOCAL_CONTACTS, true);
    }

    /**
     * 设置是否开启同步手机通话记录
     *
     * @param isEnable true：开启通话记录同步
     */
    public static void saveSyncLocalCallLogsEnable(Context context, boolean isEnable) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(SYS_SYNC_LOCAL_CONTACTS_LOG, isEnable);
        edit.apply();
    }

    /**
     * 是否开启同步本地通话记录
     *
     * @return true：开启通话记录同步
     */
    public static boolean getSyncLocalCallLogsEnable(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // Defaults to false, unlike contact sync, so call-log sync stays off until it is saved as
        // true.
        return settings.getBoolean(SYS_SYNC_LOCAL_CONTACTS_LOG, false);
    }

    /**
     * 记录更新推送token的时间
     *
     * @param timestamp: 上次更新的时间戳
     */
    public static void saveUpdatePushTokenTimestamp(Context context, long timestamp) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        // The key is an inline literal, so it must stay identical to the one read in
        // getUpdatePushTokenTimestamp.
        edit.putLong("update_push_token_timestamp", timestamp);
        edit.apply();
    }

    /**
     * 上次更新推送token时间
     */
    public static long getUpdatePushTokenTimestamp(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // 0 means no timestamp has been recorded for this user.
        return settings.getLong("update_push_token_timestamp", 0L);
    }

    public static void saveLastCallId(Context context, String callId) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString("last_call_id", callId);
        edit.apply();
    }

    public static String getLastCallId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // Returns the empty string when no call id has been saved.
        return settings.getString("last_call_id", "");
    }

    //视频参数设置
    public static void saveVideoParam(Context context, boolean param) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(VIDEO_PARAM, param);
        edit.apply();
    }

    public static boolean getVideoParam(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // Defaults to false when no video setting exists.
        return settings.getBoolean(VIDEO_PARAM, false);
    }
    /**
     * 开启或关闭使用拨号测网
     */
    public static void saveEnableSipProbe(Context context, boolean isEnable) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(IS_ENABLE_SIP_PROBE, isEnable);
        edit.apply();
    }

    /**
     * 是否开启使用拨号测网
     */
    public static boolean isEnableSipProbe(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // The network probe defaults to enabled.
        return settings.getBoolean(IS_ENABLE_SIP_PROBE, true);
    }

    /**
     * 设置美颜开启
     * @param isEnable true:开启
     */
    public static void saveEnableBeauty(Context context, boolean isEnable) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        // This literal key must match the one read in isBeautyEnabled.
        edit.putBoolean("enable_beauty", isEnable);
        edit.apply();
    }

    /**
     * 是否开启美颜
     *
     * @return true:开启
     */
    public static boolean isBeautyEnabled(Context context) {
        SharedPreferences settings = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        // Beauty defaults to off.
        return settings.getBoolean("enable_beauty", false);
    }


}
