/*
 * Connects the Java side of conference features to native code. Each public operation packs its
 * arguments, often as a JSON string built with fastjson, registers a result handler with
 * ResponseUtils, and passes the returned callback number to a native call. Most such methods
 * return that call's int result, while the outcome itself reaches the caller later through its
 * IJMCallback. Pushed updates flow the other way: initialize registers seven JNICallback objects
 * with CallbacksManager and hands each number to a native listener setter, and each callback turns
 * its JSON payload into an event posted through JMToolkit. The only mutable state is the
 * auto-accept serial number, which createConference sets from its result and which other code can
 * also set and read.
 */
package com.jm.toolkit.manager.conference;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.conference.entity.BindChatRoomResponse;
import com.jm.toolkit.manager.conference.entity.ConfMember;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;
import com.jm.toolkit.manager.conference.entity.ControlVideoResponse;
import com.jm.toolkit.manager.conference.entity.CreateConfLiveResult;
import com.jm.toolkit.manager.conference.entity.IntercomMapResult;
import com.jm.toolkit.manager.conference.event.AutoAcceptEvent;
import com.jm.toolkit.manager.conference.event.CheckIsAdminEvent;
import com.jm.toolkit.manager.conference.event.FinishConferenceEvent;
import com.jm.toolkit.manager.conference.event.UpdateConfLiveEvent;
import com.jm.toolkit.manager.conference.event.UpdateConferenceEvent;
import com.jm.toolkit.manager.conference.event.UpdateConferenceStateEvent;
import com.jm.toolkit.manager.conference.event.UpdateIntercomConfInfoEvent;
import com.jm.toolkit.manager.conference.event.UpdateParticipatorEvent;
import com.jm.toolkit.manager.conference.event.UpdateVolumeEvent;
import com.jm.toolkit.manager.conference.param.CreateConfLiveParam;
import com.jm.toolkit.manager.conference.param.CreateConferenceParam;
import com.jm.toolkit.manager.conference.param.DeleteParticipatorParam;
import com.jm.toolkit.manager.conference.param.DestroyConfLiveParam;
import com.jm.toolkit.utils.ResponseUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Each JNICallback field is created once per instance, so the same objects can be registered in
 * initialize and later unregistered in shutdown; mAutoAcceptSerialNumber is the only field that
 * changes.
 */
public class ConfManager {
    private static final String TAG = "ConfManager";
    public static final String TAG_AUTO_ACCEPT_CONF = "TAG_AUTO_ACCEPT_CONF";

    /**
     * Null until first set, then the serial number of the last conference created through
     * createConference, or the empty string after that creation failed.
     */
    private String mAutoAcceptSerialNumber;

    /**
     * Parses the pushed JSON straight into an UpdateConferenceStateEvent; a payload fastjson
     * cannot map throws, is logged and dropped, so subscribers get no event for it.
     */
    private JNICallback updateConfStateCallback = new JNICallback() {
        @Override
        public void onEvent(String param) {
            try {
                UpdateConferenceStateEvent event = JSON.parseObject(param, UpdateConferenceStateEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update conf state failed." + e);
            }
        }
    };

    /**
     * Unlike the other callbacks, the payload here is a Conference itself, so it is parsed as one
     * and wrapped in a fresh UpdateConferenceEvent before posting.
     */
    private JNICallback updateConfCallback = new JNICallback() {
        @Override
        public void onEvent(String param) {
            try {
                Conference conference = JSON.parseObject(param, Conference.class);
                UpdateConferenceEvent event = new UpdateConferenceEvent();
                event.setConference(conference);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update conf info failed." + e);
            }
        }
    };

    /**
     * Same parse-and-post pattern as the state callback, for participator changes; failures are
     * logged and swallowed.
     */
    private JNICallback updateParticipatorCallback = new JNICallback() {
        @Override
        public void onEvent(String param) {
            try {
                UpdateParticipatorEvent event = JSON.parseObject(param, UpdateParticipatorEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update participator state failed." + e);
            }
        }
    };

    /**
     * Posts a FinishConferenceEvent parsed from the payload; a malformed payload produces only a
     * log line.
     */
    private JNICallback finishConfCallback = new JNICallback() {
        @Override
        public void onEvent(String param) {
            try {
                FinishConferenceEvent event = JSON.parseObject(param, FinishConferenceEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle finish conf failed." + e);
            }
        }
    };

    /**
     * Volume updates follow the same path; parse errors never leave this method, so the native
     * caller never sees an exception.
     */
    private JNICallback updateVolumeCallback = new JNICallback() {
        @Override
        public void onEvent(String param) {
            try {
                UpdateVolumeEvent event = JSON.parseObject(param, UpdateVolumeEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update volume failed." + e);
            }
        }
    };
    
    /**
     * Intercom conference changes are parsed into UpdateIntercomConfInfoEvent, and a debug line is
     * logged after posting.
     */
    private JNICallback intercomConfUpdateCallback = new JNICallback() {
        @Override
        public void onEvent(String param) {
            try {
                UpdateIntercomConfInfoEvent event = JSON.parseObject(param, UpdateIntercomConfInfoEvent.class);
                JMToolkit.instance().postEvent(event);
                Log.d(TAG, "UpdateIntercomConfInfoEvent");
            } catch (Exception e) {
                Log.e(TAG, "handle update intercom conf failed." + e);
            }
        }  
    };

    /**
     * Conference live updates are parsed into UpdateConfLiveEvent and posted the same way.
     */
    private JNICallback confLiveListener = new JNICallback() {
        @Override
        public void onEvent(String param) {
            try {
                UpdateConfLiveEvent event = JSON.parseObject(param, UpdateConfLiveEvent.class);
                JMToolkit.instance().postEvent(event);
                Log.d(TAG, "UpdateIntercomConfInfoEvent");
            } catch (Exception e) {
                Log.e(TAG, "handle update intercom conf failed." + e);
            }
        }
    };

    /**
     * Each registerCallback result identifies one callback object. The same local variable is
     * reused, so each number must reach its native setter before the next registration overwrites
     * it.
     */
    public void initialize() {
        int callbackNum = CallbacksManager.instance().registerCallback(updateConfStateCallback);
        JNIsetConferenceStateEventListener(callbackNum);
        callbackNum = CallbacksManager.instance().registerCallback(updateConfCallback);
        JNIsetConferenceUpdateEventListener(callbackNum);
        callbackNum = CallbacksManager.instance().registerCallback(updateParticipatorCallback);
        JNIsetConferenceMemberStateEventListener(callbackNum);
        callbackNum = CallbacksManager.instance().registerCallback(finishConfCallback);
        JNIsetConferenceOverEventListener(callbackNum);
        callbackNum = CallbacksManager.instance().registerCallback(updateVolumeCallback);
        JNIsetConferenceMemberVolumeEventListener(callbackNum);
        callbackNum = CallbacksManager.instance().registerCallback(intercomConfUpdateCallback);
        JNIsetIntercomConfUpdatedEventListener(callbackNum);
        callbackNum = CallbacksManager.instance().registerCallback(confLiveListener);
        JNIsetConfLiveListener(callbackNum);
    }

    /**
     * Removes only the Java-side registrations made in initialize and makes no native call; the
     * same seven objects are passed, which is why they are fields rather than locals.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(updateConfStateCallback);
        CallbacksManager.instance().unregisterCallback(updateConfCallback);
        CallbacksManager.instance().unregisterCallback(updateParticipatorCallback);
        CallbacksManager.instance().unregisterCallback(finishConfCallback);
        CallbacksManager.instance().unregisterCallback(updateVolumeCallback);
        CallbacksManager.instance().unregisterCallback(intercomConfUpdateCallback);
        CallbacksManager.instance().unregisterCallback(confLiveListener);
    }

    /**
     * Builds a conference that starts now, with fixed string codes for type, call type, notify and
     * media and a duration of "30". The returned int is the native call's result, not the
     * conference outcome.
     */
    public int createConference(String subject, List<ConfMember> participators,final IJMCallback<Conference, JMResult> callback) {
        CreateConferenceParam param = new CreateConferenceParam();
        param.setType("0");
        param.setSubject(subject);
        param.setCallType("1");
        param.setNotify("0");
        param.setMedia("0");
        param.setDuration("30");
        param.setParticipators(participators);

        // Both start-time fields come from this one Date, so they describe the same instant.
        Date now = new Date();
        // Forcing the UTC zone makes the trailing Z, which is copied literally, match the
        // formatted time.
        DateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        param.setStartTimeUTC(formatUTC.format(now));
        // This pattern keeps the device's default zone, and its digits 00 are copied literally
        // between day and hour, so 09:05 local time ends the string with 000905.
        SimpleDateFormat formatTime = new SimpleDateFormat("yyyyMMdd00HHmm", Locale.ENGLISH);
        String startTime = formatTime.format(now);
        param.setStartTime(startTime);

        // This wrapper runs before the caller's callback, and a null caller callback is allowed.
        int callbackNum = ResponseUtils.addCallbackHandler("createConference", Conference.class,
                new IJMCallback<Conference, JMResult>() {
                    @Override
                    public void onSuccess(Conference conference) {
                        // On success the new serial number becomes the auto-accept conference,
                        // which also posts an AutoAcceptEvent when that number is non-empty.
                        setAutoAcceptConference(conference.getSerialNumber());
                        if (callback != null) {
                            callback.onSuccess(conference);
                        }
                    }

                    @Override
                    public void onError(JMResult result) {
                        // On failure the stored number is reset to the empty string, which posts
                        // no event.
                        setAutoAcceptConference("");
                        if (callback != null) {
                            callback.onError(result);
                        }
                    }
                });
        // The handler must be registered first, because its number travels in the native call
        // along with the param bean serialized by fastjson.
        return JNIcreateConference(JSON.toJSONString(param), callbackNum);
    }

    //创建预约会议
    public int createAppointConference(String subject, Date date, List<ConfMember> participators, boolean liveAutoOpen,final IJMCallback<Conference, JMResult> callback) {
        CreateConferenceParam param = new CreateConferenceParam();
        // The live flag is written only when true; when false the param keeps whatever default
        // CreateConferenceParam has.
        if (liveAutoOpen) {
            param.setLiveAutoOpen(1);
        }
        // Only type, subject and participators are set here; call type, notify, media and duration
        // stay unset, unlike createConference.
        param.setType("5");
        param.setSubject(subject);
        param.setParticipators(participators);

        // The start time comes from the caller's date instead of now, formatted the same two ways
        // as in createConference.
        DateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        param.setStartTimeUTC(formatUTC.format(date));
        SimpleDateFormat formatTime = new SimpleDateFormat("yyyyMMdd00HHmm", Locale.ENGLISH);
        String startTime = formatTime.format(date);
        param.setStartTime(startTime);

        // The caller's callback is registered directly, so scheduling a conference never changes
        // the auto-accept serial number.
        int callbackNum = ResponseUtils.addCallbackHandler("createAppointConference", Conference.class, callback);
        return JNIcreateConference(JSON.toJSONString(param), callbackNum);
    }

    public int createIntercomConference(String subject, String chatRoomJid, final IJMCallback<Conference, JMResult> callback) {
        CreateConferenceParam param = new CreateConferenceParam();
        param.setType("2");
        param.setCallType("0");
        param.setNotify("0");
        param.setMedia("0");
        param.setSubject(subject);
        // The chat room is sent as the bare id returned by SystemManager, not as the jid given,
        // and no participator list is set for this type.
        String chatRoomId = JMToolkit.instance().getSystemManager().getBareId(chatRoomJid);
        param.setChatRoomId(chatRoomId);

        Date now = new  Date();
        DateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        param.setStartTimeUTC(formatUTC.format(now));
        SimpleDateFormat formatTime = new SimpleDateFormat("yyyyMMdd00HHmm", Locale.ENGLISH);
        String startTime = formatTime.format(now);
        param.setStartTime(startTime);

        // As with createAppointConference, the caller's callback is used unwrapped, leaving the
        // auto-accept number untouched.
        int callbackNum = ResponseUtils.addCallbackHandler("createIntercomConference", Conference.class, callback);
        return JNIcreateConference(JSON.toJSONString(param), callbackNum);
    }

    public int deleteConference(String serialNumber, final IJMCallback<Void, JMResult> callback) {
        // The serial number is forwarded as given; the Void callback only reports success or
        // failure.
        int callbackNum = ResponseUtils.addCallbackHandler("deleteConference", callback);
        return JNIdeleteConference(serialNumber, callbackNum);
    }
    public int addParticipator(String serialNumber, String sipAccount, String extNumber, String name, String note,
                               final IJMCallback<Void, JMResult> callback) {
        // All five participator fields go to native code as separate strings, with no checks here.
        int callbackNum = ResponseUtils.addCallbackHandler("addParticipator", callback);
        return JNIaddParticipator(serialNumber, sipAccount, extNumber, name, note, callbackNum);
    }

    public int hangupParticipator(String serialNumber, String sipAccount, final IJMCallback<Void, JMResult> callback) {
        // Unlike deleteParticipator, which sends a JSON body, this passes the serial number and
        // account as separate native arguments.
        int callbackNum = ResponseUtils.addCallbackHandler("hangupParticipator", callback);
        return JNIhungupParticipator(serialNumber, sipAccount, callbackNum);
    }

    public int deleteParticipator(String serialNumber, String sipAccount,final IJMCallback<Void, JMResult> callback) {
        // The param object holds participators, but this method adds exactly one account before
        // serializing it with fastjson.
        DeleteParticipatorParam param = new DeleteParticipatorParam();
        param.setSerialNumber(serialNumber);
        param.addPariticipator(sipAccount);
        int callbackNum = ResponseUtils.addCallbackHandler("deleteParticipator", callback);
        return JNIdeleteParticipator(JSON.toJSONString(param), callbackNum);
    }

    public int updateParticipator(String serialNumber, String sipAccount, String extNumber, String name,
                                  final IJMCallback<Void, JMResult> callback) {
        int callbackNum = ResponseUtils.addCallbackHandler("updateParticipator", callback);
        return JNIupdateParticipator(serialNumber,sipAccount,"","",extNumber,name,"",callbackNum);
    }

    public int modifyParticipatorRole(String serialNumber, String participatorAccount, String role, String note,
                               final IJMCallback<Void, JMResult> callback) {
        // Role and note are passed through as given; the handler is registered under the name
        // "modifyParticipator".
        int callbackNum = ResponseUtils.addCallbackHandler("modifyParticipator", callback);
        return JNImodifyParticipatorRole(serialNumber, participatorAccount, role, note, callbackNum);
    }
    public int muteConference(String serialNumber, boolean isMute, final IJMCallback<Void, JMResult> callback) {
        // isMute becomes "1" or "0", and the lock flag is sent as the empty string, so muting
        // sends (serialNumber, "", "1").
        return controlConference(serialNumber, "", isMute ? "1" : "0", callback);
    }

    public int controlConference(String serialNumber, String isLock, String isMute,
                                 final IJMCallback<Void, JMResult> callback) {
        // Lock and mute arrive as strings, so a caller can pass an empty value for one of them, as
        // muteConference does for the lock.
        int callbackNum = ResponseUtils.addCallbackHandler("controlConference", callback);
        return JNIcontrolConference(serialNumber, isLock, isMute, callbackNum);
    }

    public int bindChatRoom(String serialNumber, String jid,
                            final IJMCallback<BindChatRoomResponse, JMResult> callback) {
        // The jid is passed as given, not reduced to a bare id as the intercom methods do; the
        // response is parsed as BindChatRoomResponse.
        int callbackNum = ResponseUtils.addCallbackHandler("bindChatRoom", BindChatRoomResponse.class, callback);
        return JNIbindChatroom(serialNumber, jid, callbackNum);
    }

    public int startCallRecord(String serialNumber,final IJMCallback<Void, JMResult> callback) {
        // Start and stop recording share the same shape and differ only in the native call made.
        int callbackNum = ResponseUtils.addCallbackHandler("startCallRecord", callback);
        return JNIstartConfRecord(serialNumber, callbackNum);
    }

    public int stopCallRecord(String serialNumber,final IJMCallback<Void, JMResult> callback) {
        int callbackNum = ResponseUtils.addCallbackHandler("stopCallRecord", callback);
        return JNIstopConfRecord(serialNumber, callbackNum);
    }

    public int openSlidesVideo(String serialNumber, String participatorAccount, String monitoredAccount, String participatorVideoId,
                           final IJMCallback<ControlVideoResponse, JMResult> callback) {
        // The four open and close methods differ only in the operate type they pass to
        // controlVideo: "1" for openVideo, "0" for closeVideo, "3" here and "2" for
        // closeSlidesVideo.
        return controlVideo("3", serialNumber, participatorAccount, monitoredAccount, participatorVideoId, callback);
    }

    public int closeSlidesVideo(String serialNumber, String participatorAccount, String monitoredAccount, 
                                final IJMCallback<ControlVideoResponse, JMResult> callback) {
        // Closing passes "0" as the video id instead of a caller-supplied one; closeVideo does the
        // same.
        return controlVideo("2", serialNumber, participatorAccount, monitoredAccount, "0", callback);
    }
    
    public int openVideo(String serialNumber, String participatorAccount, String monitoredAccount, String participatorVideoId,
                               final IJMCallback<ControlVideoResponse, JMResult> callback) {
        return controlVideo("1", serialNumber, participatorAccount, monitoredAccount, participatorVideoId, callback);
    }

    public int closeVideo(String serialNumber, String participatorAccount, String monitoredAccount, 
    final IJMCallback<ControlVideoResponse, JMResult> callback) {
        return controlVideo("0", serialNumber, participatorAccount, monitoredAccount, "0", callback);
    }

    public int controlVideo(String operateType,String serialNumber, String participatorAccount, String monitoredAccount,
                                 String participatorVideoId,
                                 final IJMCallback<ControlVideoResponse, JMResult> callback) {
        // This is the shared path for every video operation, and it is public, so callers may pass
        // any operate type directly; the response is parsed as ControlVideoResponse.
        int callbackNum = ResponseUtils.addCallbackHandler("controlVideo", ControlVideoResponse.class, callback);
        return JNIcontrolVideo(operateType, serialNumber, participatorAccount, monitoredAccount, participatorVideoId, callbackNum);
    }

    public int setMainVideo(String serialNumber, String participatorAccount,
                            final IJMCallback<Void, JMResult> callback) {
        int callbackNum = ResponseUtils.addCallbackHandler("setMainVideo", callback);
        // Always sends "0" as the first native argument, which the native declaration names
        // isClear.
        return JNIsetMainVideo("0", serialNumber, participatorAccount, callbackNum);
    }

    public int queryConfList(final IJMCallback<List<Conference>, JMResult> callback) {
        // The handler is registered for the wrapper type Conference.ConferenceList, and only its
        // inner list reaches the caller; whatever getConfList returns, including null, is passed
        // on unchanged.
        int callbackNum = ResponseUtils.addCallbackHandler("queryConfList", Conference.ConferenceList.class,
                new IJMCallback<Conference.ConferenceList, JMResult>() {
                    @Override
                    public void onSuccess(Conference.ConferenceList confList) {
                        if (callback != null) {
                            callback.onSuccess(confList.getConfList());
                        }
                    }

                    @Override
                    public void onError(JMResult result) {
                        if (callback != null) {
                            callback.onError(result);
                        }
                    }
                });
        return JNIqueryConfList(callbackNum);
    }

    public int queryIntercomConfList(final IJMCallback<List<Conference>, JMResult> callback) {
        // Uses the same unwrapping as queryConfList, on the intercom list native call.
        int callbackNum = ResponseUtils.addCallbackHandler("queryIntercomConfList", Conference.ConferenceList.class,
                new IJMCallback<Conference.ConferenceList, JMResult>() {
                    @Override
                    public void onSuccess(Conference.ConferenceList confList) {
                        if (callback != null) {
                            callback.onSuccess(confList.getConfList());
                        }
                    }

                    @Override
                    public void onError(JMResult result) {
                        if (callback != null) {
                            callback.onError(result);
                        }
                    }
                });
        return JNIqueryIntercomConfList(callbackNum);
    }

    public int queryIntercomList(final IJMCallback<Map<String, String>, JMResult> callback) {
        // The response is parsed as IntercomMapResult and only its chat room id map is delivered.
        int callbackNum = ResponseUtils.addCallbackHandler("queryIntercomList", IntercomMapResult.class,
                new IJMCallback<IntercomMapResult, JMResult>() {
                    @Override
                    public void onSuccess(IntercomMapResult queryChatRoomsResponse) {
                        // When that map is null, neither onSuccess nor onError is called on the
                        // caller's callback.
                        if (callback != null && queryChatRoomsResponse.getChatRoomIds() != null) {
                            callback.onSuccess(queryChatRoomsResponse.getChatRoomIds());
                        }
                    }

                    @Override
                    public void onError(JMResult result) {
                        if (callback != null) {
                            callback.onError(result);
                        }
                    }
                });
        return JNIqueryIntercomConferenceList(callbackNum);
    }

    public int queryConference(String account, String serialNumber, final IJMCallback<Conference, JMResult> callback) {
        int callbackNum = ResponseUtils.addCallbackHandler("queryConference", Conference.class,callback);
        // The public signature takes the account first, while the native call takes the serial
        // number first, so the arguments are swapped here.
        return JNIqueryConference(serialNumber, account, callbackNum);
    }

    public int queryIntercomConference(String chatRoomJid, final IJMCallback<Conference, JMResult> callback) {
        // The jid is reduced to its bare id the same way createIntercomConference does, so both
        // send the same id form for one chat room.
        String chatRoomId = JMToolkit.instance().getSystemManager().getBareId(chatRoomJid);
        int callbackNum = ResponseUtils.addCallbackHandler("queryIntercomConference", Conference.class,callback);
        return JNIqueryIntercomConference(chatRoomId, callbackNum);
    }

    public int queryConfExtInfo(String account, String serialNumber, final IJMCallback<ConferenceExtInfo,JMResult> callback) {
        int callbackNum = ResponseUtils.addCallbackHandler("queryConfExtInfo",ConferenceExtInfo.class,callback);
        // As in queryConference, the account and serial number are swapped to the native argument
        // order.
        return JNIqueryConfExt(serialNumber, account, callbackNum);
    }

    public void setAutoAcceptConference(String serialNumber) {
        // The value is stored even when empty or null, so an empty string clears a previous
        // number.
        mAutoAcceptSerialNumber = serialNumber;
        // Only a non-empty value posts an AutoAcceptEvent carrying that number.
        if (!TextUtils.isEmpty(mAutoAcceptSerialNumber)) {
            JMToolkit.instance().postEvent(new AutoAcceptEvent(mAutoAcceptSerialNumber));
        }
    }

    // Checks the conference privilege of the user and posts the result as a CheckIsAdminEvent
    public void checkIsAdmin(String jid){
        Log.d(TAG, " checkIsAdmin(String jid):"+jid);
        // Asks OrgManager about the "conference" privilege with an empty first argument; an error
        // response is ignored and posts nothing.
        JMToolkit.instance().getOrgManager().checkPrivilege("",jid,"conference", new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "checkIsAdmin result:"+result);
                // fastjson returns a boxed Boolean here, null when the key is absent, so a reply
                // without a success field posts no CheckIsAdminEvent.
                Boolean success = JSONObject.parseObject(result).getBoolean("success");
                if(null!=success){
                    JMToolkit.instance().postEvent( new CheckIsAdminEvent(jid,success));
                }
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }


    public void createConfLive(CreateConfLiveParam createConfLiveParam, final IJMCallback<CreateConfLiveResult, JMResult> callback) {
        // The param bean is converted to a JSONObject and then to its string form. Unlike most
        // methods here this returns nothing, so the native int is dropped and the outcome is known
        // only through the callback.
        JSONObject paramJSON = (JSONObject) (JSONObject.toJSON(createConfLiveParam));
        int callbackNum = ResponseUtils.addCallbackHandler("createConfLive", CreateConfLiveResult.class, callback);

        JNIcreateConfLive(paramJSON.toJSONString(),callbackNum);
    }

    public void destroyConfLive(DestroyConfLiveParam destroyConfLiveParam, final IJMCallback<String, JMResult> callback) {
        JSONObject paramJSON = (JSONObject) (JSONObject.toJSON(destroyConfLiveParam));
        // addStringCallbackHandler delivers the response to the caller as a String rather than as
        // a parsed object.
        int callbackNum = ResponseUtils.addStringCallbackHandler("destroyConfLive", callback);

        JNIdestroyConfLive(paramJSON.toJSONString(),callbackNum);
    }

    public String getAutoAcceptConference() {
        // Returns the last stored value: null before any set, and empty after a failed
        // createConference or an explicit clear.
        return mAutoAcceptSerialNumber;
    }

    /**
     * Each native entry point takes, as its last argument, a callback number from ResponseUtils or
     * CallbacksManager.
     */
    native int JNIsetConferenceStateEventListener(int callbackNum);

    native int JNIsetConferenceUpdateEventListener(int callbackNum);

    native int JNIsetConferenceOverEventListener(int callbackNum);

    native int JNIsetConferenceMemberStateEventListener(int callbackNum);

    native int JNIsetConferenceMemberVolumeEventListener(int callbackNum);

    native int JNIcreateConference(String param, int callbackNum);

    native int JNIdeleteConference(String serialNumber, int callbackNum);

    native int JNIaddParticipator(String serialNumber, String jid, String extNumber, String name, String note, int callbackNum);

    native int JNIhungupParticipator(String serialNumber, String jid, int callbackNum);

    native int JNIdeleteParticipator(String param, int callbackNum);

    native int JNIupdateParticipator(String serialNumber, String sipAccount, String extNumber, String role, String name, String note, String interGroupId, int callbackNum);

    native int JNIcontrolConference(String serialNumber, String isLock, String isMute, int callbackNum);

    native int JNIbindChatroom(String serialNumber, String jid, int callbackNum);

    native int JNIstartConfRecord(String serialNumber, int callbackNum);

    native int JNIstopConfRecord(String serialNumber, int callbackNum);

    native int JNIcontrolVideo(String operateType, String serialNumber, String participatorAccount, String monitoredAccount, String participatorVideoId, int callbackNum);

    /**
     * The first argument is filled only by setMainVideo, always with "0".
     */
    native int JNIsetMainVideo(String isClear, String serialNumber, String participatorAccount, int callbackNum);

    native int JNIqueryConfList(int callbackNum);

    native int JNIqueryIntercomConfList(int callbackNum);

    native int JNIqueryIntercomConferenceList(int callbackNum);

    /**
     * This native is public, so code outside the package can call it with its own callback number;
     * JNIqueryConfExt is public the same way.
     */
    public native int JNIqueryConference(String serialNumber, String account, int callbackNum);

    native int JNIqueryIntercomConference(String roomId, int callbackNum);

    native int JNIsetIntercomConfUpdatedEventListener(int callbackNum);

    /**
     * Both conference live natives take one JSON string built from a param bean, as
     * JNIcreateConference and JNIdeleteParticipator do.
     */
    native int JNIcreateConfLive(String param, int callbackNum);

    native int JNIdestroyConfLive(String param, int callbackNum);

    native int JNIsetConfLiveListener(int callbackNum);

    public native int JNIqueryConfExt(String serialNumber, String account, int callbackNum);

    native int JNImodifyParticipatorRole(String serialNumber, String participatorAccount, String role, String note,
            int callbackNum);

}
