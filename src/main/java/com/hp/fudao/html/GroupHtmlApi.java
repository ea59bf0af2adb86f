/*
 * Contract for producing an HTML page as head, content and trail, which execute assembles from a
 * bean list.
 */
package com.hp.fudao.html;

import android.content.Context;

import com.hp.fudao.bean.BaseBean;

import java.util.ArrayList;

public interface GroupHtmlApi {
	/**
	 * html的头部
	 * */
	public String kqccHead();

	public String kqccContent();

	/**
	 * html的尾部
	 * */
	public String kqccTrail();

	public String execute(Context context, ArrayList<BaseBean> list);
}
