/*
 * Holds one conference's data: identifiers, subject, chairman, participants, access numbers and
 * start time. State and type are stored as raw ints and converted only when read, through
 * ConfStatus.fromInt and ConfType.fromInt, so an unknown code comes back as UNKNOWN or as null.
 * The start time arrives as UTC text and is kept as epoch milliseconds. ConferenceList wraps a
 * list of these for results that return several conferences.
 */
package com.jm.toolkit.manager.conference.entity;

import android.text.TextUtils;

import com.jm.toolkit.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Conference {

    private String conferenceId;//conferenceid
    private String serialNumber;//creatConference 会议是的返回值

    private String subject;//会议的标题

    private String chairman;// 权限Sip号码

    /**
     * Raw code that is converted on read; getState turns a value outside 0 to 2 into
     * ConfStatus.UNKNOWN.
     */
    private int state;//当前会议的状态（0已开始 1预约 2即将结束）

    private int type;	//当前会议的类型

    private String extensionNumber;//extensionNumber

    private String chatRoomId;// conferenceId和sip号码生成的唯一id

    private List<Participator> participators;// 与会者集合

    private String confWireNumber;//实体电话接入的号码

    private long startTimeUTC; // 会议开始时间
    private String webConfUrl; //会议室 WEB H5地址

    public static class ConferenceList{
        private List<Conference> confList;

        public List<Conference> getConfList() {
            // Creates and keeps an empty list when none is set, so this never returns null and
            // later additions stay in the wrapper.
            if(confList == null) {
                confList = new ArrayList<>();
            }
            return confList;
        }

        public void setConfList(List<Conference> confList) {
            this.confList = confList;
        }
    }

    /**
     * Returns null when the stored code has no ConfType constant, for example 6 or the default 0
     * before setType is called… actually 0 maps to IMMEDIATELY, so only codes outside 0 to 5 give
     * null.
     */
    public ConfType getType() {
        return ConfType.fromInt(type);
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChairman() {
        return chairman;
    }

    public void setChairman(String chairman) {
        this.chairman = chairman;
    }


    public ConfStatus getState() {
        return ConfStatus.fromInt(state);
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getConferenceId(){
        return this.conferenceId;
    }
    public void setConferenceId(String conferenceId){
        this.conferenceId = conferenceId;
    }
    public String getSubject(){
        return subject;
    }
    public void setSubject(String subject){
        this.subject = subject;
    }

    public long getStartTimeUTC() {
        return startTimeUTC;
    }

    /**
     * Parses text in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z' as UTC, so text one second past the
     * epoch gives 1000. Any exception is swallowed and the previous value stays, which is 0 if it
     * was never set.
     */
    public void setStartTimeUTC(String startTimeUTC) {
        try {
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.startTimeUTC = utcFormat.parse(startTimeUTC).getTime();
        }catch (Exception e){

        }
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        Log.d("setChatRoomId","chatRoomId:"+chatRoomId);
        // Null or empty ids are ignored, so a blank update cannot erase an id that was set
        // earlier.
        if(TextUtils.isEmpty(chatRoomId)){
            return;
        }
        this.chatRoomId = chatRoomId;
    }

    public String getConfWireNumber() {
        return confWireNumber;
    }

    public void setConfWireNumber(String confWireNumber) {
        this.confWireNumber = confWireNumber;
    }

    public String getExtensionNumber() {
        return extensionNumber;
    }

    public void setExtensionNumber(String extensionNumber) {
        this.extensionNumber = extensionNumber;
    }

    public List<Participator> getParticipators() {
        // Lazily creates the list and stores it, so the result is never null and changes made to
        // it persist on this conference.
        if (participators == null) {
            participators = new ArrayList<>();
        }
        return participators;
    }
    public void setParticipators(List<Participator> participators){
        this.participators = participators;
    }

    public String getWebConfUrl() {
        return webConfUrl;
    }

    public void setWebConfUrl(String webConfUrl) {
        this.webConfUrl = webConfUrl;
    }
}
