/*
 * Holds the metadata of one scanned e-book. The ISBN and name are fixed by the constructor, and
 * every other field stays unset (null, or 0 for size) until its setter fills it in.
 */
package com.hp.classes.tongbu.info;

/**
 * <p>扫描到的电子书信息</p>
 */
public class ScanBookInfo   
{   
	 private String grade;//年级
	 private String isbn;//ISBN
	 private String concern;//所属
	 /**
	  * Defaults to 0 until setSize is called, so a 0 here cannot tell an unset size from a zero
	  * one.
	  */
	 private long size;//尺寸
	 private String name;//名字
	 private String detail;
	 private String address;
	 private String iconPath;
	 private String subject;//科目
	 private String modelId;//模板ID
	 private String root;
	 private String md5;
	 
	 /**
	  * Only isbn and name are set here, and neither has a setter, so they cannot change after
	  * construction; nothing rejects null for either.
	  */
	 public ScanBookInfo(String isbn,String name)
	 {
		 this.isbn=isbn;
		 this.name=name;
	 }

	public String getISBN() {
		return isbn;
	}
	
	public String getName() {
		return name;
	}

	public String getGrade() {
		return grade;
	}



	public void setGrade(String grade) {
		this.grade = grade;
	}



	public String getConcern() {
		return concern;
	}



	public void setConcern(String concern) {
		this.concern = concern;
	}



	public long getSize() {
		return size;
	}



	public void setSize(long size) {
		this.size = size;
	}



	public String getDetail() {
		return detail;
	}



	public void setDetail(String detail) {
		this.detail = detail;
	}



	public String getAddress() {
		return address;
	}



	public void setAddress(String address) {
		this.address = address;
	}

	public void setIconPath(String iconPath)
	{
		this.iconPath=iconPath;
	}
	public String getIconPath()
	{
		return iconPath;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
	 
}
