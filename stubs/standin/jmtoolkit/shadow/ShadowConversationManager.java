// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.conversation.ConversationManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "ConversationManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.conversation.ConversationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(ConversationManager.class)
public class ShadowConversationManager {
    @Implementation
    protected int JNIsetUpdateConversationListener(int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIsetUpdateConversationListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetDeleteConversationListener(int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIsetDeleteConversationListener", 0, callbackId);
    }

    @Implementation
    protected int JNIgetAllConversations(int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIgetAllConversations", 0, callbackId);
    }

    @Implementation
    protected int JNIgetConversation(String conversationId, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIgetConversation", 1, conversationId, callbackId);
    }

    @Implementation
    protected int JNIdeleteConversation(String conversationId, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIdeleteConversation", 1, conversationId, callbackId);
    }

    @Implementation
    protected int JNIdeleteAllConversations(int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIdeleteAllConversations", 0, callbackId);
    }

    @Implementation
    protected int JNIsetConversationTop(String conversationId, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIsetConversationTop", 1, conversationId, callbackId);
    }

    @Implementation
    protected int JNIcancelConversationTop(String conversationId, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIcancelConversationTop", 1, conversationId, callbackId);
    }

    @Implementation
    protected int JNIsetDraft(String conversationId, String draft, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIsetDraft", 2, conversationId, draft, callbackId);
    }

    @Implementation
    protected int JNIdeleteDraft(String conversationId, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIdeleteDraft", 1, conversationId, callbackId);
    }

    @Implementation
    protected int JNIcreateConversationGrouping(String updateTime, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIcreateConversationGrouping", 1, updateTime, callbackId);
    }

    @Implementation
    protected int JNIdeleteConversationGrouping(String id, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIdeleteConversationGrouping", 1, id, callbackId);
    }

    @Implementation
    protected int JNIrenameConversationGrouping(String id, String name, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIrenameConversationGrouping", 2, id, name, callbackId);
    }

    @Implementation
    protected int JNItopConversationGrouping(String id, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNItopConversationGrouping", 1, id, callbackId);
    }

    @Implementation
    protected int JNIuntopConversationGrouping(String id, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIuntopConversationGrouping", 1, id, callbackId);
    }

    @Implementation
    protected int JNIinsertIntoConversationGrouping(String id, String session, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIinsertIntoConversationGrouping", 2, id, session, callbackId);
    }

    @Implementation
    protected int JNIremoveFromConversationGrouping(String id, String session, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIremoveFromConversationGrouping", 2, id, session, callbackId);
    }

    @Implementation
    protected int JNIgetConversationGrouping(String id, int callbackId) {
        return NativeCore.callInt("ConversationManager.JNIgetConversationGrouping", 1, id, callbackId);
    }
}
