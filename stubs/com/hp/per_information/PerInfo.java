/*
 * Holds one user record (an int id, eight strings and a byte array) in private fields that are
 * reached only through accessor methods.
 */
package com.hp.per_information;

/**
 * Stand-in for the personal-information app's account record (another app, not on this machine):
 * the logged-in user's details as AccountClient reads them.
 */
public class PerInfo {
	private int userid;
	private String loginName;
	private String password;
	private String city;
	private String province;
	private String grade;
	private String subject;
	private String email;
	private String telnum;
	private byte[] imageb;

	public int Getuserid() {
		return userid;
	}

	public void Setuserid(int userid) {
		this.userid = userid;
	}

	public String GetloginName() {
		return loginName;
	}

	public void SetloginName(String loginName) {
		this.loginName = loginName;
	}

	public String Getpassword() {
		return password;
	}

	public void Setpassword(String password) {
		this.password = password;
	}

	public String Getcity() {
		return city;
	}

	public void Setcity(String city) {
		this.city = city;
	}

	public String Getprovince() {
		return province;
	}

	public void Setprovince(String province) {
		this.province = province;
	}

	public String Getgrade() {
		return grade;
	}

	public void Setgrade(String grade) {
		this.grade = grade;
	}

	public void Setsubject(String subject) {
		this.subject = subject;
	}

	public String Getemail() {
		return email;
	}

	public void Setemail(String email) {
		this.email = email;
	}

	public String Gettelnum() {
		return telnum;
	}

	public void Settelnum(String telnum) {
		this.telnum = telnum;
	}

	public byte[] Getimageb() {
		return imageb;
	}

	public void Setimageb(byte[] imageb) {
		this.imageb = imageb;
	}
}
