package com.jm.gzb.conf.event;

/**
 * INVITE超时事件
 */
public class INVITETimeoutEvent {
}
