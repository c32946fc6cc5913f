package com.velreren.gzbx.location;

import android.location.Location;

/**
 * 位置采集回调
 */
public interface LocationResponse {
    /**
     * 位置处理回调
     *
     * @param location 当前位置
     */
    void onLocation(Location location);


}
