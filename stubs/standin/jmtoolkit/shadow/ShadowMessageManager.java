// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.message.MessageManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "MessageManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.message.MessageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(MessageManager.class)
public class ShadowMessageManager {
    @Implementation
    protected int JNIsetReceiveMessageListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetReceiveMessageListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetOfflineUpdateMessageListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetOfflineUpdateMessageListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetSendMessageListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetSendMessageListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetUpdateMessageListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetUpdateMessageListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetFileProgressListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetFileProgressListener", 0, callbackId);
    }

    @Implementation
    protected int JNIreadMessages(String session, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIreadMessages", 1, session, callbackId);
    }

    @Implementation
    protected int JNIresendMessage(String messageId) {
        return NativeCore.callInt("MessageManager.JNIresendMessage", -1, messageId);
    }

    @Implementation
    protected int JNIsetVoiceMessagePlayed(String messageId) {
        return NativeCore.callInt("MessageManager.JNIsetVoiceMessagePlayed", -1, messageId);
    }

    @Implementation
    protected int JNIsetDeleteMessageListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetDeleteMessageListener", 0, callbackId);
    }

    @Implementation
    protected int JNIdeleteMessage(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIdeleteMessage", 1, json, callbackId);
    }

    @Implementation
    protected int JNIDeleteLocalMessage(String session, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIDeleteLocalMessage", 1, session, callbackId);
    }

    @Implementation
    protected int JNIrecallMessage(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIrecallMessage", 1, json, callbackId);
    }

    @Implementation
    protected int JNILoadMessage(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNILoadMessage", 1, json, callbackId);
    }

    @Implementation
    protected int JNILoadMessageExtend(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNILoadMessageExtend", 1, json, callbackId);
    }

    @Implementation
    protected int JNILoadBackLogMessage(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNILoadBackLogMessage", 1, json, callbackId);
    }

    @Implementation
    protected int JNIgetMessageById(String messageId, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIgetMessageById", 1, messageId, callbackId);
    }

    @Implementation
    protected int JNIgetMessagesByIds(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIgetMessagesByIds", 1, json, callbackId);
    }

    @Implementation
    protected int JNILoadAtMessage(String session, int callbackId) {
        return NativeCore.callInt("MessageManager.JNILoadAtMessage", 1, session, callbackId);
    }

    @Implementation
    protected int JNIIsAtMessage(String messageId, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIIsAtMessage", 1, messageId, callbackId);
    }

    @Implementation
    protected int JNIsendMessage(String json) {
        return NativeCore.callInt("MessageManager.JNIsendMessage", -1, json);
    }

    @Implementation
    protected int JNIsyncMessages(String session, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsyncMessages", 1, session, callbackId);
    }

    @Implementation
    protected int JNIsetFileStateListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetFileStateListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetMessageStateListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetMessageStateListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetMessageUnreadNumberListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetMessageUnreadNumberListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetRecvMessageUnreadNumberListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetRecvMessageUnreadNumberListener", 0, callbackId);
    }

    @Implementation
    protected int JNIdownloadFileMessage(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIdownloadFileMessage", 1, json, callbackId);
    }

    @Implementation
    protected int JNIcancelMessageFileTransfer(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIcancelMessageFileTransfer", 1, json, callbackId);
    }

    @Implementation
    protected int JNIForwardMessage(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIForwardMessage", 1, json, callbackId);
    }

    @Implementation
    protected int JNIGetMessageUnReadUrl(String messageId, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIGetMessageUnReadUrl", 1, messageId, callbackId);
    }

    @Implementation
    protected int JNIGetMessageOnlinePreviewURL(String messageId, String fileId, String fileName, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIGetMessageOnlinePreviewURL", 3, messageId, fileId, fileName, callbackId);
    }

    @Implementation
    protected int JNIisSynchronizedSession(String session, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIisSynchronizedSession", 1, session, callbackId);
    }

    @Implementation
    protected int JNIsetSynchronizeMessageListener(int callbackId) {
        return NativeCore.callInt("MessageManager.JNIsetSynchronizeMessageListener", 0, callbackId);
    }

    @Implementation
    protected int JNIUpdateMessageState(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIUpdateMessageState", 1, json, callbackId);
    }

    @Implementation
    protected int JNIgetTodoMessageCount(String json, int callbackId) {
        return NativeCore.callInt("MessageManager.JNIgetTodoMessageCount", 1, json, callbackId);
    }

    @Implementation
    protected int JNIgetPublicAccountLatestNewsMessages(int msgCountPerAccount) {
        return NativeCore.callInt("MessageManager.JNIgetPublicAccountLatestNewsMessages", -1, msgCountPerAccount);
    }

    @Implementation
    protected int JNItranslateVoiceToText(String fileId, int callbackId) {
        return NativeCore.callInt("MessageManager.JNItranslateVoiceToText", 1, fileId, callbackId);
    }
}
