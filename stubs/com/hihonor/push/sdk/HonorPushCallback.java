// Stand-in for the Honor push SDK (vendor library), which can't be had here. There is no Honor push service on this device.
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
