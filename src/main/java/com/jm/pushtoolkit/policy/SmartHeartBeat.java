package com.jm.pushtoolkit.policy;

/**
 * 智能心跳策略
 */

public class SmartHeartBeat {

    private final String TAG = "SmartHeartBeat";

}
