/*
 * Holds book search fields and paging values as public mutable fields, with no behavior of its
 * own.
 */
package com.hp.diandu.web.bean;

public class HpBookBean {
	public String BookID;
	public String SubjectID;
	public String SubjectName;
	public String GradeID;
	public String GradeClassName;
	public String PressName;
	public String ProductName;
	public String Barcode;
	public String KeyWord;
	public String CityName;
	public int Type;
	public int pageIndex;
	public int pageSize;
}
