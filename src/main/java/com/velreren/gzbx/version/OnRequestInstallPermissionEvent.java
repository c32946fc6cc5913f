/*
 * Holds an activity result code and an APK file path, posted on the default EventBus.
 */
package com.velreren.gzbx.version;

public class OnRequestInstallPermissionEvent {

    public int resultCode;
    public String path;

    public OnRequestInstallPermissionEvent(int resultCode, String path) {
        this.resultCode = resultCode;
        this.path = path;
    }
}
