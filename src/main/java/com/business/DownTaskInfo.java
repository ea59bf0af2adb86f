/*
 * Holds the details of one download task: source URL, save path, type and state codes, total and
 * saved byte counts, and a decode string. Every field has a plain getter and setter. An instance
 * is created empty, from a Cursor, or from the six-argument constructor, and toString renders
 * every field on its own line.
 */
package com.business;

import android.database.Cursor;

public class DownTaskInfo 
{
	private String task_downurl;
	private String task_savepath;
	private int task_type;
	private int task_state;
	private long task_filesize;
	private long task_savesize;
	private String decode;
	
	
	/**
	 * Leaves the strings null and the numbers 0 until the setters fill them.
	 */
	public DownTaskInfo()
	{
		
	}
	
	
	public DownTaskInfo(Cursor mCursor) 
	{	
		setCursor(mCursor);
	}

	/**
	 * Sets every field except task_savesize, which keeps its default 0 until setTask_savesize is
	 * called.
	 */
	public DownTaskInfo(String task_downurl, String task_savepath, int task_type, int task_state, long task_filesize,
			String decode) 
	{
		super();
		this.task_downurl = task_downurl;
		this.task_savepath = task_savepath;
		this.task_type = task_type;
		this.task_state = task_state;
		this.task_filesize = task_filesize;
		this.decode = decode;
	}
	
	public String getTask_downurl() {
		return task_downurl;
	}


	public void setTask_downurl(String task_downurl) {
		this.task_downurl = task_downurl;
	}


	public String getTask_savepath() {
		return task_savepath;
	}


	public void setTask_savepath(String task_savepath) {
		this.task_savepath = task_savepath;
	}


	public int getTask_type() {
		return task_type;
	}


	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}


	public int getTask_state() {
		return task_state;
	}


	public void setTask_state(int task_state) {
		this.task_state = task_state;
	}


	public long getTask_filesize() {
		return task_filesize;
	}


	public void setTask_filesize(long task_filesize) {
		this.task_filesize = task_filesize;
	}


	public long getTask_savesize() {
		return task_savesize;
	}


	public void setTask_savesize(long task_savesize) {
		this.task_savesize = task_savesize;
	}


	public String getDecode() {
		return decode;
	}


	public void setDecode(String decode) {
		this.decode = decode;
	}
	

	public void setCursor(Cursor mCursor) {
		
	}
	
	/**
	 * Prints the seven fields in declaration order, separated by newlines; for a fresh empty task
	 * the first line reads " task_downurl = null".
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(" task_downurl = "+task_downurl)
		.append("\ntask_savepath = "+task_savepath)
		.append("\ntask_type = "+task_type)
		.append("\ntask_state = "+task_state)
		.append("\ntask_filesize = "+task_filesize)
		.append("\ntask_savesize = "+task_savesize)
		.append("\ndecode = "+decode);
		
		return builder.toString();
	}

}
