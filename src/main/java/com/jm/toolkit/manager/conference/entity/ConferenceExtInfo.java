/*
 * Carries runtime extras for one conference: the mute and recording flags, the main video user,
 * three timestamps and the live streaming details. Flags are stored as raw ints and read as
 * booleans through isMute and isRecording, which treat only 1 as on. The three timestamps arrive
 * as UTC text and are turned into epoch milliseconds in their setters, while the live start time
 * and the duration are set directly as numbers.
 */
package com.jm.toolkit.manager.conference.entity;

import com.jm.toolkit.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ConferenceExtInfo {

    /**
     * Public constant holding the text start; setLiveStatus stores whatever it receives without
     * checking it against this value.
     */
    public static final String LIVE_STATE ="start";

    private String serialNumber;//ConferenceId
    private String conferenceSipAccount;
    private int muteStatus;//Mute开启状态
    private String confTenantId;//会议所属租户
    private String mainVideoUser;
    private int recordStatus;//录制的状态
    private String mainVideoSeq;
    private long startTimeUTC; // 会议开始时间,UTC毫秒时间戳
    private long createTimeUTC; // 会议创建时间,UTC毫秒时间戳
    private long realStartTimeUTC; // 开会时间,UTC毫秒时间戳

    private String liveStatus;

    /**
     * Both live numbers start at 0, so an unset value reads the same as a real 0.
     */
    private long liveStartTimeUtc = 0L;

    private long liveDuration = 0L;
    private String liveUrl;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getConferenceSipAccount() {
        return conferenceSipAccount;
    }

    public void setConferenceSipAccount(String conferenceSipAccount) {
        this.conferenceSipAccount = conferenceSipAccount;
    }

    public int getMuteStatus() {
        return muteStatus;
    }

    /**
     * Only 1 counts as muted; 0, 2 or any other code reads as not muted.
     */
    public boolean isMute() {
        return muteStatus == 1;
    }

    public void setMuteStatus(int muteStatus) {
        this.muteStatus = muteStatus;
    }

    public String getConfTenantId() {
        return confTenantId;
    }

    public void setConfTenantId(String confTenantId) {
        this.confTenantId = confTenantId;
    }

    public String getMainVideoUser() {
        // Returns the field through StringUtils.getSafeString rather than as stored; the setter
        // keeps the raw input.
        return StringUtils.getSafeString(mainVideoUser);
    }

    public void setMainVideoUser(String mainVideoUser) {
        this.mainVideoUser = mainVideoUser;
    }

    public String getMainVideoSeq() {
        return mainVideoSeq;
    }

    public void setMainVideoSeq(String mainVideoSeq) {
        this.mainVideoSeq = mainVideoSeq;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    /**
     * Same rule as isMute: only a recordStatus of 1 reports recording.
     */
    public boolean isRecording() {
        return recordStatus == 1;
    }

    public long getStartTimeUTC() {
        return startTimeUTC;
    }

    /**
     * Parses yyyy-MM-dd'T'HH:mm:ss.SSS'Z' as UTC, so text one second past the epoch gives 1000. On
     * any exception the old value stays (0 at first). A new SimpleDateFormat is built on each
     * call, so no formatter, which is not thread-safe, is shared.
     */
    public void setStartTimeUTC(String startTimeUTC) {
        try {
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.startTimeUTC = utcFormat.parse(startTimeUTC).getTime();
        }catch (Exception e){

        }
    }

    public long getCreateTimeUTC() {
        return createTimeUTC;
    }

    /**
     * Same parsing and silent-failure rule as setStartTimeUTC.
     */
    public void setCreateTimeUTC(String createTimeUTC) {
        try {
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.createTimeUTC = utcFormat.parse(createTimeUTC).getTime();
        }catch (Exception e){

        }
    }

    public long getRealStartTimeUTC() {
        return realStartTimeUTC;
    }

    /**
     * Same parsing and silent-failure rule, for the third timestamp.
     */
    public void setRealStartTimeUTC(String realStartTimeUTC) {
        try {
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.realStartTimeUTC = utcFormat.parse(realStartTimeUTC).getTime();
        }catch (Exception e){

        }
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public long getLiveDuration() {
        return liveDuration;
    }

    public void setLiveDuration(long liveDuration) {
        this.liveDuration = liveDuration;
    }

    public long getLiveStartTimeUtc() {
        return liveStartTimeUtc;
    }

    /**
     * Takes a number directly, with no text parsing, unlike the three timestamp setters above.
     */
    public void setLiveStartTimeUtc(long liveStartTimeUtc) {
        this.liveStartTimeUtc = liveStartTimeUtc;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }
}
