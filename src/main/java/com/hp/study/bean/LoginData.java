/*
 * Holds one login: user name, password, MAC address, whether to keep the password, whether logged
 * in, and the last login both as a timestamp and as text, with plain getters and setters and no
 * checks.
 */
package com.hp.study.bean;

public class LoginData {
	private String userName;
	private String password;
	private String mac;
	private boolean keepPassword;
	private boolean logined;
	/**
	 * The last login is kept in two forms; nothing here keeps them in step, so setting one leaves
	 * the other as it was.
	 */
	private long lastLoginTimestamp;
	private String lastLoginTime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public boolean isKeepPassword() {
		return keepPassword;
	}

	public void setKeepPassword(boolean keepPassword) {
		this.keepPassword = keepPassword;
	}

	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public long getLastLoginTimestamp() {
		return lastLoginTimestamp;
	}

	public void setLastLoginTimestamp(long lastLoginTimestamp) {
		this.lastLoginTimestamp = lastLoginTimestamp;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
