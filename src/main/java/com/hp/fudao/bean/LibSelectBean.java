/*
 * BaseBean choice-question record: options as Answer lists, an answer index string, and reading
 * content as text and PhotoOrTextOrBlank items.
 */
package com.hp.fudao.bean;

import java.util.ArrayList;

public class LibSelectBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String exmName;
	
	public int standby_count;
	public String answer_index;
	public ArrayList<Answer> answer_list;
	public String readContent;
	public ArrayList<PhotoOrTextOrBlank> readContent_list;
	
}
