/*
 * View contract covering projection results, fetched and bound box results, a device-in-use notice
 * carrying the device name, a lock prompt, and projection user failure.
 */
package com.jm.gbox.ui;

import com.jm.gbox.selfAuth.bean.GBox;
import com.jm.gzb.base.IContractView;

public interface ITVScreenCodeView extends IContractView {
    void onGBoxProjectionSuccess();
    void onGBoxProjectionFail();
    void onGetGBoxSuccess(GBox gBox);
    void onGetGBoxFail();
    void onGetBindGBoxSuccess(GBox gBox);
    void onGetBindGBoxFail();
    void onDeviceIsUsing(String deviceName);
    void onGBoxProjectionFailNotCall();
    void showGboxLock();
    void onGetProjectionUserFail();
}
