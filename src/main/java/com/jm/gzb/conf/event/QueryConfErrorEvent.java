package com.jm.gzb.conf.event;

/**
 * 查询会议错误事件
 */
public class QueryConfErrorEvent {

}
