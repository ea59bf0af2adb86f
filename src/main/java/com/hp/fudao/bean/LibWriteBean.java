/*
 * BaseBean question record adding an answer made of PhotoOrTextOrBlank items.
 */
package com.hp.fudao.bean;

import java.util.ArrayList;

public class LibWriteBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	
	public ArrayList<PhotoOrTextOrBlank> answer;
	
}
