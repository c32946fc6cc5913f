package com.velreren.gzbx.location;

/**
 * 采集位置接口
 */
public interface LocationManagerInterface {

    /**
     * 查找位置
     *
     * @param callback 采集位置回调
     */
    void request(LocationResponse callback);

    /**
     * 停止采集位置
     */
    void stopRequest();

}
