package com.jm.gzb.conf.event;

/**
 * 重连INVITE超时错误
 */
public class ReconnectINVITETimeoutErrorEvent {
}
