// Stand-in for the Heytap (OPPO) push SDK (vendor library), which can't be had here. There is no Heytap push service on this device.
// The app's two push handlers were written against two forms of this callback (register/unregister
// with and without the package names; one of them has no onError), so those take both forms.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    default void onRegister(int responseCode, String registerID, String packageName, String miniPackageName) {
    }

    default void onRegister(int responseCode, String registerID) {
    }

    default void onUnRegister(int responseCode, String packageName, String miniPackageName) {
    }

    default void onUnRegister(int responseCode) {
    }

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    default void onError(int errorCode, String message, String packageName, String miniProgramPkg) {
    }
}
