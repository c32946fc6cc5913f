/*
 * Holds SIP account, credential and server settings and is the result class that
 * CtiManager.getPrivacySipConfig registers; each of the two SBC servers carries a TCP and a TLS
 * port. Equality covers only seven of the thirteen fields: account, password, SIP server, both SBC
 * hosts and both TLS ports. authAccount, the TCP ports, state and the two video strings affect
 * neither equals nor hashCode.
 */
package com.jm.toolkit.manager.cti.entity;

import android.text.TextUtils;

import java.util.Arrays;

import com.jm.toolkit.utils.StringUtils;

public class SipConfig {

	private String sipAccount;
	private String password;
	private String authAccount;
	private String sipServer;
	private String sbcServer1;
	/**
	 * Stays 0 until a setter runs; nothing here checks that a port is in range.
	 */
	private int sbcServer1TcpPort = 0;
	private int sbcServer1TlsPort = 0;
	private String sbcServer2;
	private int sbcServer2TcpPort = 0;
	private int sbcServer2TlsPort = 0;
	private String state;
	private String conferenceVideoEnabled;
	private String videoEnabled;

	/**
	 * Only the sipAccount and password getters pass through StringUtils.getSafeString; the other
	 * getters return stored values as they are.
	 */
	public String getSipAccount() {
		return StringUtils.getSafeString(sipAccount);
	}
	public void setSipAccount(String sipAccount) {
		this.sipAccount = sipAccount;
	}
	public String getPassword() {
		return StringUtils.getSafeString(password);
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getAuthAccount() {
		return authAccount;
	}
	public void setAuthAccount(String authAccount) {
		this.authAccount = authAccount;
	}
	public String getSipServer() {
		return sipServer;
	}
	public void setSipServer(String sipServer) {
		this.sipServer = sipServer;
	}
	public String getSbcServer1() {
		return sbcServer1;
	}
	public void setSbcServer1(String sbcServer1) {
		this.sbcServer1 = sbcServer1;
	}
	public int getSbcServer1TcpPort() {
		return sbcServer1TcpPort;
	}
	public void setSbcServer1TcpPort(int sbcServer1TcpPort) {
		this.sbcServer1TcpPort = sbcServer1TcpPort;
	}
	public int getSbcServer1TlsPort() {
		return sbcServer1TlsPort;
	}
	public void setSbcServer1TlsPort(int sbcServer1TlsPort) {
		this.sbcServer1TlsPort = sbcServer1TlsPort;
	}
	public String getSbcServer2() {
		return sbcServer2;
	}
	public void setSbcServer2(String sbcServer2) {
		this.sbcServer2 = sbcServer2;
	}
	public int getSbcServer2TcpPort() {
		return sbcServer2TcpPort;
	}
	public void setSbcServer2TcpPort(int sbcServer2TcpPort) {
		this.sbcServer2TcpPort = sbcServer2TcpPort;
	}
	public int getSbcServer2TlsPort() {
		return sbcServer2TlsPort;
	}
	public void setSbcServer2TlsPort(int sbcServer2TlsPort) {
		this.sbcServer2TlsPort = sbcServer2TlsPort;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getConferenceVideoEnabled() {
		return conferenceVideoEnabled;
	}
	public void setConferenceVideoEnabled(String conferenceVideoEnabled) {
		this.conferenceVideoEnabled = conferenceVideoEnabled;
	}
	public String getVideoEnabled() {
		return videoEnabled;
	}
	public void setVideoEnabled(String videoEnabled) {
		this.videoEnabled = videoEnabled;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SipConfig)) {
			return false;
		}
		SipConfig sipConfig = (SipConfig)obj;
		// TextUtils.equals treats two null strings as equal, and the comparison reads raw fields
		// rather than getters. Example: two configs identical except for sbcServer1TcpPort 5060
		// versus 5061 compare equal.
		return TextUtils.equals(this.sipAccount, sipConfig.sipAccount)
				&& TextUtils.equals(this.password, sipConfig.password)
				&& TextUtils.equals(this.sipServer, sipConfig.sipServer)
				&& TextUtils.equals(this.sbcServer1, sipConfig.sbcServer1)
				&& this.sbcServer1TlsPort == sipConfig.sbcServer1TlsPort
				&& TextUtils.equals(this.sbcServer2, sipConfig.sbcServer2)
				&& this.sbcServer2TlsPort == sipConfig.sbcServer2TlsPort;
	}

	@Override
	public int hashCode() {
		// Hashes the same seven values that equals compares, boxing the int ports into the array,
		// so equal configs give equal hashes; a null string counts as 0 inside Arrays.hashCode.
		return Arrays.hashCode(new Object[] {sipAccount, password, sipServer, sbcServer1,
				sbcServer1TlsPort, sbcServer2, sbcServer2TlsPort});
	}
}
