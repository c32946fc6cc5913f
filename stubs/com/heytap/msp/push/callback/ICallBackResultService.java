// Stand-in for the Heytap (OPPO) push SDK (vendor library), which can't be had here. There is no Heytap push service on this device.
// The app's two callers were written against two versions of this callback (the main app's
// BackgroundPresenter: onRegister(int, String), onUnRegister(int); the Flutter side: the forms
// with package names), so both forms are here and each does nothing unless overridden.
package com.heytap.msp.push.callback;

/**
 * Results of the push service. The app's two callers were written against two SDK generations
 * (onRegister with 2 or 4 arguments, onUnRegister with 1 or 3), so both forms are here, each with
 * an empty default.
 */
public interface ICallBackResultService {
    default void onRegister(int responseCode, String registerID) {
    }

    default void onRegister(int responseCode, String registerID, String packageName, String miniPackageName) {
    }

    default void onUnRegister(int responseCode) {
    }

    default void onUnRegister(int responseCode, String packageName, String miniPackageName) {
    }

    default void onSetPushTime(int responseCode, String pushTime) {
    }

    default void onGetPushStatus(int responseCode, int status) {
    }

    default void onGetNotificationStatus(int responseCode, int status) {
    }

    default void onError(int errorCode, String message, String packageName, String miniProgramPkg) {
    }
}
