/*
 * BaseBean question record that adds one answers string.
 */
package com.hp.fudao.bean;

public class LibFillBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	
	public String answers;
	
}
