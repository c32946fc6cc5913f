package com.jm.gbox.selfAuth.bean;

import java.util.List;

/**
 * Params of selfAuth.device.delete: the ids of the devices to remove.
 */
public class DeleteParams {
    private List<String> deviceIds;

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }
}
