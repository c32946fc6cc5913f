// Stand-in for the native library libjmtoolkit behind com.jm.toolkit.manager.notice.NoticeManager: a Robolectric shadow of its JNI
// methods. Each call goes to NativeCore by the key "NoticeManager.<method>", with the index of its callback-id
// argument (-1 if none). Generated from the native declarations; add behaviour in NativeCore handlers.
package standin.jmtoolkit.shadow;

import com.jm.toolkit.manager.notice.NoticeManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.jmtoolkit.NativeCore;

@Implements(NoticeManager.class)
public class ShadowNoticeManager {
    @Implementation
    protected int JNIcheckNotice(String id, int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIcheckNotice", 1, id, callbackId);
    }

    @Implementation
    protected int JNIgetAllNotices(int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIgetAllNotices", 0, callbackId);
    }

    @Implementation
    protected int JNIgetLatestNotice(int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIgetLatestNotice", 0, callbackId);
    }

    @Implementation
    protected int JNIremoveNotice(String id) {
        return NativeCore.callInt("NoticeManager.JNIremoveNotice", -1, id);
    }

    @Implementation
    protected int JNIsetNewNoticeListener(int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIsetNewNoticeListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetUpdateNoticeListener(int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIsetUpdateNoticeListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetConfirmNoticeListener(int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIsetConfirmNoticeListener", 0, callbackId);
    }

    @Implementation
    protected int JNIgetAllShadowNotices(int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIgetAllShadowNotices", 0, callbackId);
    }

    @Implementation
    protected int JNIgetShadowNoticesBySession(String type, int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIgetShadowNoticesBySession", 1, type, callbackId);
    }

    @Implementation
    protected int JNIsetShadowNoticeCreateListener(int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIsetShadowNoticeCreateListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetShadowNoticeUpdateListener(int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIsetShadowNoticeUpdateListener", 0, callbackId);
    }

    @Implementation
    protected int JNIsetShadowNoticeDeleteListener(int callbackId) {
        return NativeCore.callInt("NoticeManager.JNIsetShadowNoticeDeleteListener", 0, callbackId);
    }
}
