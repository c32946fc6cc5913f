/*
 * Carries the server's force-password-change reply as strings and exposes it as a boolean flag
 * plus display text passed through StringUtils.getSafeString.
 */
package com.jm.toolkit.manager.privacy.entity;

import com.jm.toolkit.utils.StringUtils;

/**
 * 是否强制修改密码的服务器返回实体
 */
public class IsForceChangePasswordResponse {
	//是否强制修改密码
	private String isForce;
	//需要显示弹窗的内容
	private String text;
	
	/**
	 * Only the exact string "true" gives true; null, "TRUE" or "1" all give false.
	 */
	public boolean getIsForce() {
		return "true".equals(isForce);
	}
	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}
	public String getText() {
		return StringUtils.getSafeString(text);
	}
	public void setText(String text) {
		this.text = text;
	}
	
	
}
