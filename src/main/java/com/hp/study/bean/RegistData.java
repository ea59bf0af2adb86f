/*
 * Carries the registration form: phone, password, student name, the codes vCodes and vCodeu, and
 * an activation code, all as text with plain accessors and no checks; Serializable under a fixed
 * version.
 */
package com.hp.study.bean;

import java.io.Serializable;

public class RegistData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;
	private String password;
	/**
	 * The field and its accessors share the spelling studengName, so any code that maps properties
	 * by name must use that spelling.
	 */
	private String studengName;
	private String vCodes;
	private String vCodeu;
	private String activeCode;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStudengName() {
		return studengName;
	}

	public void setStudengName(String studengName) {
		this.studengName = studengName;
	}

	public String getvCodes() {
		return vCodes;
	}

	public void setvCodes(String vCodes) {
		this.vCodes = vCodes;
	}

	public String getvCodeu() {
		return vCodeu;
	}

	public void setvCodeu(String vCodeu) {
		this.vCodeu = vCodeu;
	}

	public String getActiveCode() {
		return activeCode;
	}

	public void setActiveCode(String activeCode) {
		this.activeCode = activeCode;
	}
}
