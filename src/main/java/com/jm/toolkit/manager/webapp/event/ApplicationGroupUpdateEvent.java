package com.jm.toolkit.manager.webapp.event;

/**
 * 功能说明： 收到该通知时，调用GetApplicationGroups获取所有应用的列表 <br>
 *
 */
public class ApplicationGroupUpdateEvent {
}
