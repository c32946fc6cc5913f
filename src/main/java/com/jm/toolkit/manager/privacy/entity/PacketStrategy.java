/*
 * Builds the string key/value map sent to configure the push strategy; each setter writes one
 * fixed key into the shared map, turning booleans and ints into text with String.valueOf, so later
 * calls for the same key overwrite earlier ones.
 */
package com.jm.toolkit.manager.privacy.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置Push策略的请求实体
 */
public class PacketStrategy {

	// push策略：正常状态
	public static final String STRATEGY_NORMAL	= "normal";
	// push策略：推送状态
	public static final String STRATEGY_PUSH	= "gzbPush";
	

	/**
	 * ConcurrentHashMap rejects null keys and values, so passing null to setStrategyType or
	 * setDeviceToken throws NullPointerException.
	 */
	private Map<String, String> values = new ConcurrentHashMap<String, String>();

	/**
	 * Recreates an empty map if setValues(null) cleared it, so setters that go through here never
	 * see null.
	 */
	public Map<String, String> getValues() {
		if (values == null) {
			values = new ConcurrentHashMap<String, String>();
		}
		return values;
	}
	public void setValues(Map<String, String> values) {
		this.values = values;
	}

	public void setRefreshToken(boolean refresh) {
		getValues().put("refreshToken", String.valueOf(refresh));
	}
	
	/**
	 * 设置Push策略
	 * @param strategyType
	 */
	public void setStrategyType(String strategyType) {
		getValues().put("setPacketStrategy.type", strategyType);
	}

	/**
	 * 设置DeviceToken
	 * @param mDeviceToken
	 */
	public void setDeviceToken(String mDeviceToken) {
		values.put("deviceToken", mDeviceToken);
	}
	
	/**
	 * 设置APP是否在前台
	 * @param active
	 */
	public void setActive(boolean active) {
		values.put("isActive", String.valueOf(active));
	}
	
	/**
	 * 设置是否显示消息摘要
	 * @param show
	 */
	public void setShowMsgDigest(boolean show) {
		values.put("isShowMsgDigest", String.valueOf(show));
	}
	
	/**
	 * 设置应用badge值底数
	 * @param badge
	 */
	public void setBadeBase(int badge) {
		// Stores the number as text, for example setBadeBase(3) puts "3" under badgeBase.
		values.put("badgeBase", String.valueOf(badge));
	}

}
