/*
 * Carries one item entry from the upgrade XML: its title, download path, file version and file
 * size. All four are kept as the raw strings the parser read, with a getter and setter for each.
 */
package com.business;

public class XMLBussinessBean 
{
	private String title;
	private String loadpath;
	private String fileversion;
	private String filesize;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLoadpath() {
		return loadpath;
	}
	public void setLoadpath(String loadpath) {
		this.loadpath = loadpath;
	}
	public String getFileversion() {
		return fileversion;
	}
	public void setFileversion(String fileversion) {
		this.fileversion = fileversion;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

}
