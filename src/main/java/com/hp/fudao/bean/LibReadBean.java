/*
 * BaseBean record carrying a name, a menu id and child BaseBean records.
 */
package com.hp.fudao.bean;

import java.util.ArrayList;

/*
 * 父级目录表
 */
public class LibReadBean extends BaseBean {
	
	private static final long serialVersionUID=1L;
	public String exmName;
	
	public int menuid;

	public ArrayList <BaseBean> list;

}
