/*
 * Abstract callback type with a single method, onHwPushServiceCreated, for subclasses to
 * implement.
 */
package com.velreren.gzbx.push.huawei;

/**
 * 回调类
 */
public abstract class PushCallBack {

    abstract public void onHwPushServiceCreated();
}
