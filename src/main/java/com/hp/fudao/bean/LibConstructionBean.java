/*
 * BaseBean question record whose content and answer are plain strings.
 */
package com.hp.fudao.bean;

public class LibConstructionBean extends BaseBean {
	/**
	 * 档案扩展题
	 */
	private static final long serialVersionUID = 1L;
	
	public String content;
	
	public String answer;
	
}
