package com.jm.gzb.conf.event;

/**
 * 解散会议事件
 */
public class DismissConfEvent {
}
