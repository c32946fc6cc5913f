// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.privacy.PrivacyManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "PrivacyManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.privacy.PrivacyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(PrivacyManager.class)
public class ShadowPrivacyManager {
    @Implementation
    protected int JNIgetAdjustUrls(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetAdjustUrls", 0, callback);
    }

    @Implementation
    protected int JNIgetSystemHelpPage(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetSystemHelpPage", 0, callback);
    }

    @Implementation
    protected int JNIgetMultipleNodeOrUrl(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetMultipleNodeOrUrl", 0, callback);
    }

    @Implementation
    protected int JNIgetPlusTabs(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetPlusTabs", 0, callback);
    }

    @Implementation
    protected int JNIgetUserIdentify(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetUserIdentify", 0, callback);
    }

    @Implementation
    protected int JNIgetOnlineTerminalUrl(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetOnlineTerminalUrl", 0, callback);
    }

    @Implementation
    protected int JNIreplaceUrl(String url, int callback) {
        return NativeCore.callInt("PrivacyManager.JNIreplaceUrl", 1, url, callback);
    }

    @Implementation
    protected int JNIqueryBindEmailUrl(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIqueryBindEmailUrl", 0, callback);
    }

    @Implementation
    protected int JNIqueryModifyPasswordUrl(String account, int callback) {
        return NativeCore.callInt("PrivacyManager.JNIqueryModifyPasswordUrl", 1, account, callback);
    }

    @Implementation
    protected int JNIqueryBindDeviceUrl(String account, int callback) {
        return NativeCore.callInt("PrivacyManager.JNIqueryBindDeviceUrl", 1, account, callback);
    }

    @Implementation
    protected int JNIgetMainTabsConfig(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetMainTabsConfig", 0, callback);
    }

    @Implementation
    protected int JNIisForceChangePassword(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIisForceChangePassword", 0, callback);
    }

    @Implementation
    protected int JNIsetUpdatePlusTabsListener(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIsetUpdatePlusTabsListener", 0, callback);
    }

    @Implementation
    protected int JNIsetUpdatePropertyListener(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIsetUpdatePropertyListener", 0, callback);
    }

    @Implementation
    protected int JNIsetLanguageUpdatedListener(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIsetLanguageUpdatedListener", 0, callback);
    }

    @Implementation
    protected int JNIsetPacketStrategy(String strategyJson, int callback) {
        return NativeCore.callInt("PrivacyManager.JNIsetPacketStrategy", 1, strategyJson, callback);
    }

    @Implementation
    protected int JNIsetDNDConfig(String jid, boolean dnd, int callback) {
        return NativeCore.callInt("PrivacyManager.JNIsetDNDConfig", 2, jid, dnd, callback);
    }

    @Implementation
    protected int JNIgetDNDConfig(String jid, int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetDNDConfig", 1, jid, callback);
    }

    @Implementation
    protected int JNIsetPushLanguage(int deviceType, int langType, int callback) {
        return NativeCore.callInt("PrivacyManager.JNIsetPushLanguage", 2, deviceType, langType, callback);
    }

    @Implementation
    protected int JNIsetCustomLanguage(int langType, int callback) {
        return NativeCore.callInt("PrivacyManager.JNIsetCustomLanguage", 1, langType, callback);
    }

    @Implementation
    protected int JNIgetCustomLanguage(int langType, String key, int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetCustomLanguage", 2, langType, key, callback);
    }

    @Implementation
    protected int JNIgetRedPacketServerUrl(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetRedPacketServerUrl", 0, callback);
    }

    @Implementation
    protected int JNIsetPushStrategy(String packetStrategyJson, int callback) {
        return NativeCore.callInt("PrivacyManager.JNIsetPushStrategy", 1, packetStrategyJson, callback);
    }

    @Implementation
    protected int JNIgetCorpRelationUrl(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIgetCorpRelationUrl", 0, callback);
    }

    @Implementation
    protected int JNIqueryAuthUserIdentify(int callback) {
        return NativeCore.callInt("PrivacyManager.JNIqueryAuthUserIdentify", 0, callback);
    }
}
