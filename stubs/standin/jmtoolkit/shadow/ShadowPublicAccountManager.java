// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.publicaccount.PublicAccountManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "PublicAccountManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.publicaccount.PublicAccountManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(PublicAccountManager.class)
public class ShadowPublicAccountManager {
    @Implementation
    protected int JNIgetPublicAccountList(String jid, int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIgetPublicAccountList", 1, jid, callbackId);
    }

    @Implementation
    protected int JNIgetMyPublicAccounts(int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIgetMyPublicAccounts", 0, callbackId);
    }

    @Implementation
    protected int JNIgetPublicAccounts(int pageNum, int pageSize, String tenementIds, int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIgetPublicAccounts", 3, pageNum, pageSize, tenementIds, callbackId);
    }

    @Implementation
    protected int JNIsearchPublicAccounts(int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIsearchPublicAccounts", 0, callbackId);
    }

    @Implementation
    protected int JNIgetChatAvailablePublicAccounts(int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIgetChatAvailablePublicAccounts", 0, callbackId);
    }

    @Implementation
    protected int JNIgetBroadcastAccountsWithTenement(String tenementId, int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIgetBroadcastAccountsWithTenement", 1, tenementId, callbackId);
    }

    @Implementation
    protected int JNIgetPublicAccountInfo(String jid, int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIgetPublicAccountInfo", 1, jid, callbackId);
    }

    @Implementation
    protected int JNIgetPublicAccountWithCallNum(String callNum, int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIgetPublicAccountWithCallNum", 1, callNum, callbackId);
    }

    @Implementation
    protected int JNIsubscribePublicAccount(String jid, int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIsubscribePublicAccount", 1, jid, callbackId);
    }

    @Implementation
    protected int JNIunsubscribePublicAccount(String jid, int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIunsubscribePublicAccount", 1, jid, callbackId);
    }

    @Implementation
    protected int JNIgetPublicAccountHistoryURL(String jid, int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIgetPublicAccountHistoryURL", 1, jid, callbackId);
    }

    @Implementation
    protected int JNIgetPublicAccountVCardURL(String jid, int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIgetPublicAccountVCardURL", 1, jid, callbackId);
    }

    @Implementation
    protected int JNIsetCreatePublicAccountListener(int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIsetCreatePublicAccountListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetUpdatePublicAccountListener(int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIsetUpdatePublicAccountListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetDeletePublicAccountListener(int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIsetDeletePublicAccountListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetPublicAccountRefreshedListener(int callbackId) {
        return NativeCore.callInt("PublicAccountManager.JNIsetPublicAccountRefreshedListener", 0, callbackId);
    }
}
