// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.webapp.WebAppManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "WebAppManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.webapp.WebAppManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(WebAppManager.class)
public class ShadowWebAppManager {
    @Implementation
    protected int JNIsetCeationListener(int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIsetCeationListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetUpdateListener(int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIsetUpdateListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetDeleteListener(int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIsetDeleteListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetUpdateNoticeListener(int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIsetUpdateNoticeListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetUpdateNewStateListener(int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIsetUpdateNewStateListener", 0, callbackId);
    }

    @Implementation
    protected int JNISetApplicationGroupUpdateListener(int callbackId) {
        return NativeCore.callInt("WebAppManager.JNISetApplicationGroupUpdateListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetLoadFinishListener(int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIsetLoadFinishListener", 0, callbackId);
    }

    @Implementation
    protected int JNIgetWebAppUrl(String itemId, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIgetWebAppUrl", 1, itemId, callbackId);
    }

    @Implementation
    protected int JNIgetWebAppList(int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIgetWebAppList", 0, callbackId);
    }

    @Implementation
    protected int JNIgetWebAppList2(int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIgetWebAppList2", 0, callbackId);
    }

    @Implementation
    protected int JNIreadWebApp(String itemId, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIreadWebApp", 1, itemId, callbackId);
    }

    @Implementation
    protected int JNIgetWebAppExtList(int type, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIgetWebAppExtList", 1, type, callbackId);
    }

    @Implementation
    protected int JNIgetWebAppSessionExtUrl(String itemId, String userJid, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIgetWebAppSessionExtUrl", 2, itemId, userJid, callbackId);
    }

    @Implementation
    protected int JNIgetWebAppMessageExtUrl(String itemId, String extItemId, String info, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIgetWebAppMessageExtUrl", 3, itemId, extItemId, info, callbackId);
    }

    @Implementation
    protected int JNIgetWebAppInfo(String itemId, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIgetWebAppInfo", 1, itemId, callbackId);
    }

    @Implementation
    protected int JNICreateWebAppGrouping(String name, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNICreateWebAppGrouping", 1, name, callbackId);
    }

    @Implementation
    protected int JNIDeleteWebAppGrouping(String name, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIDeleteWebAppGrouping", 1, name, callbackId);
    }

    @Implementation
    protected int JNIRenameWebAppGrouping(String oldName, String newName, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIRenameWebAppGrouping", 2, oldName, newName, callbackId);
    }

    @Implementation
    protected int JNIInsertIntoWebAppGrouping(String name, String jid, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIInsertIntoWebAppGrouping", 2, name, jid, callbackId);
    }

    @Implementation
    protected int JNIRemoveFromWebAppGrouping(String name, String jid, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIRemoveFromWebAppGrouping", 2, name, jid, callbackId);
    }

    @Implementation
    protected int JNIMoveWebAppItem(String name, int position, int callbackId) {
        return NativeCore.callInt("WebAppManager.JNIMoveWebAppItem", 2, name, position, callbackId);
    }
}
