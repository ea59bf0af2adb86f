/*
 * Holds a student's profile: id, number, user name, name, gender, parent's name and phone, school
 * and class each as an id and a name, lifeDays and headportrait. Every field is a String with a
 * plain getter and setter and no checks, so values that look numeric, such as the ids, stay text.
 */
package com.hp.study.bean;

public class StudentInfo {
	private String id;
	private String number;
	private String userName;
	private String studentName;
	private String parentPhone;
	private String gender;
	private String parentName;
	private String schoolId;
	/**
	 * School and class are each kept as an id and a name; nothing ties a pair together, so setting
	 * one leaves the other unchanged.
	 */
	private String classId;
	private String schoolName;
	private String className;
	/**
	 * Text rather than a number; a caller that needs a count must parse it itself.
	 */
	private String lifeDays;
	private String headportrait;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getParentPhone() {
		return parentPhone;
	}

	public void setParentPhone(String parentPhone) {
		this.parentPhone = parentPhone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getLifeDays() {
		return lifeDays;
	}

	public void setLifeDays(String lifeDays) {
		this.lifeDays = lifeDays;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}
}
