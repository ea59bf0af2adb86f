/*
 * Plain record for one outline file: book, version, type, location, size and MD5.
 */
package com.hp.diandu.web.bean;

public class OutLineFileBean {
	public String BookID;
	public String OutLineVersion;
	public int OutLineType;
	public String FileRelativeUrl;
	public int FileSize;
	public String MD5;
}
