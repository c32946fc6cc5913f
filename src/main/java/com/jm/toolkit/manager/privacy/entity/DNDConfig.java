/*
 * Holds one do-not-disturb flag, stored and read through a plain boolean accessor pair.
 */
package com.jm.toolkit.manager.privacy.entity;

/**
 * 消息免打扰entity
 */
public class DNDConfig {

	private boolean isDisabledRemind;

	public boolean isDisabledRemind() {
		return isDisabledRemind;
	}

	public void setDisabledRemind(boolean isDisabledRemind) {
		this.isDisabledRemind = isDisabledRemind;
	}
}
