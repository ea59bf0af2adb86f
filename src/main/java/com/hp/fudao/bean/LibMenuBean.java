/*
 * BaseBean record that adds only a menu name string.
 */
package com.hp.fudao.bean;

/*
 * 菜单表
 */
public class LibMenuBean extends BaseBean {
	
	public String menuName;

}
