/*
 * Maps a row of the t_press table to a press name through xUtils annotations; only the name can be
 * read.
 */
package com.hp.study.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 出版社（BaseData.db 的 t_press 表）
 */
@Table(name = "t_press")
public class TPressBean {
	/**
	 * isId marks this column as the table's key.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "pressName")
	private String pressName;

	public String getPressName() {
		return pressName;
	}
}
