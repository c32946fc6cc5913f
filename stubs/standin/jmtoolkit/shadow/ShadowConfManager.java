// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.conference.ConfManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "ConfManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.conference.ConfManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(ConfManager.class)
public class ShadowConfManager {
    @Implementation
    protected int JNIsetConferenceStateEventListener(int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIsetConferenceStateEventListener", 0, callbackNum);
    }

    @Implementation
    protected int JNIsetConferenceUpdateEventListener(int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIsetConferenceUpdateEventListener", 0, callbackNum);
    }

    @Implementation
    protected int JNIsetConferenceOverEventListener(int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIsetConferenceOverEventListener", 0, callbackNum);
    }

    @Implementation
    protected int JNIsetConferenceMemberStateEventListener(int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIsetConferenceMemberStateEventListener", 0, callbackNum);
    }

    @Implementation
    protected int JNIsetConferenceMemberVolumeEventListener(int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIsetConferenceMemberVolumeEventListener", 0, callbackNum);
    }

    @Implementation
    protected int JNIcreateConference(String param, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIcreateConference", 1, param, callbackNum);
    }

    @Implementation
    protected int JNIdeleteConference(String serialNumber, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIdeleteConference", 1, serialNumber, callbackNum);
    }

    @Implementation
    protected int JNIaddParticipator(String serialNumber, String jid, String extNumber, String name, String note, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIaddParticipator", 5, serialNumber, jid, extNumber, name, note, callbackNum);
    }

    @Implementation
    protected int JNIhungupParticipator(String serialNumber, String jid, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIhungupParticipator", 2, serialNumber, jid, callbackNum);
    }

    @Implementation
    protected int JNIdeleteParticipator(String param, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIdeleteParticipator", 1, param, callbackNum);
    }

    @Implementation
    protected int JNIupdateParticipator(String serialNumber, String sipAccount, String extNumber, String role, String name, String note, String interGroupId, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIupdateParticipator", 7, serialNumber, sipAccount, extNumber, role, name, note, interGroupId, callbackNum);
    }

    @Implementation
    protected int JNIcontrolConference(String serialNumber, String isLock, String isMute, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIcontrolConference", 3, serialNumber, isLock, isMute, callbackNum);
    }

    @Implementation
    protected int JNIbindChatroom(String serialNumber, String jid, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIbindChatroom", 2, serialNumber, jid, callbackNum);
    }

    @Implementation
    protected int JNIstartConfRecord(String serialNumber, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIstartConfRecord", 1, serialNumber, callbackNum);
    }

    @Implementation
    protected int JNIstopConfRecord(String serialNumber, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIstopConfRecord", 1, serialNumber, callbackNum);
    }

    @Implementation
    protected int JNIcontrolVideo(String operateType, String serialNumber, String participatorAccount, String monitoredAccount, String participatorVideoId, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIcontrolVideo", 5, operateType, serialNumber, participatorAccount, monitoredAccount, participatorVideoId, callbackNum);
    }

    @Implementation
    protected int JNIsetMainVideo(String isClear, String serialNumber, String participatorAccount, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIsetMainVideo", 3, isClear, serialNumber, participatorAccount, callbackNum);
    }

    @Implementation
    protected int JNIqueryConfList(int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIqueryConfList", 0, callbackNum);
    }

    @Implementation
    protected int JNIqueryIntercomConfList(int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIqueryIntercomConfList", 0, callbackNum);
    }

    @Implementation
    protected int JNIqueryIntercomConferenceList(int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIqueryIntercomConferenceList", 0, callbackNum);
    }

    @Implementation
    protected int JNIqueryConference(String serialNumber, String account, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIqueryConference", 2, serialNumber, account, callbackNum);
    }

    @Implementation
    protected int JNIqueryIntercomConference(String roomId, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIqueryIntercomConference", 1, roomId, callbackNum);
    }

    @Implementation
    protected int JNIsetIntercomConfUpdatedEventListener(int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIsetIntercomConfUpdatedEventListener", 0, callbackNum);
    }

    @Implementation
    protected int JNIcreateConfLive(String param, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIcreateConfLive", 1, param, callbackNum);
    }

    @Implementation
    protected int JNIdestroyConfLive(String param, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIdestroyConfLive", 1, param, callbackNum);
    }

    @Implementation
    protected int JNIsetConfLiveListener(int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIsetConfLiveListener", 0, callbackNum);
    }

    @Implementation
    protected int JNIqueryConfExt(String serialNumber, String account, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNIqueryConfExt", 2, serialNumber, account, callbackNum);
    }

    @Implementation
    protected int JNImodifyParticipatorRole(String serialNumber, String participatorAccount, String role, String note, int callbackNum) {
        return NativeCore.callInt("ConfManager.JNImodifyParticipatorRole", 4, serialNumber, participatorAccount, role, note, callbackNum);
    }
}
