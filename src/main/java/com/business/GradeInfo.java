/*
 * Groups a source path, a destination directory, a check value and a list of command strings, with
 * a getter and setter for each. The three-argument constructor leaves cmds null until setCmds is
 * called.
 */
package com.business;

import java.util.List;

public class GradeInfo 
{
	private String srcpath;
	private String destdir;
	private String checkvalue;
	private List<String> cmds;
		
	public GradeInfo()
	{
		
	}
	
	public GradeInfo(String srcpath, String destdir, String checkvalue) {
		super();
		this.srcpath = srcpath;
		this.destdir = destdir;
		this.checkvalue = checkvalue;
	}
	public String getSrcpath() {
		return srcpath;
	}
	public void setSrcpath(String srcpath) {
		this.srcpath = srcpath;
	}
	public String getDestdir() {
		return destdir;
	}
	public void setDestdir(String destdir) {
		this.destdir = destdir;
	}
	public String getCheckvalue() {
		return checkvalue;
	}
	public void setCheckvalue(String checkvalue) {
		this.checkvalue = checkvalue;
	}

	public List<String> getCmds() {
		return cmds;
	}

	/**
	 * Keeps the given list reference, so later changes the caller makes to that list show up
	 * through getCmds.
	 */
	public void setCmds(List<String> cmds) {
		this.cmds = cmds;
	}
	
}
