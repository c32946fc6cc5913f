/*
 * Holds the timestamp and push token from a server reply to a push-strategy request; the timestamp
 * has only a getter.
 */
package com.jm.toolkit.manager.privacy.entity;

/**
 * 新版本策略服务器返回实体
 */
public class NewSetPacketStrategyResponse {

	private String timestamp;
	private String gzbPushToken;

	public String getTimestamp() {
		return timestamp;
	}

	public String getGzbPushToken() {
		return gzbPushToken;
	}

	public void setGzbPushToken(String gzbPushToken) {
		this.gzbPushToken = gzbPushToken;
	}

	
}
