/*
 * Plain holder for the input of a word search: the dictionary open at the time, the search string,
 * a language code whose values the field comment lists, and a display rectangle, each read and set
 * independently.
 */
package com.valdefen.dict.normal.interfacemid;

import android.graphics.Rect;

public class WordSearchInputINFO {
	private String curDictPath=null;
	private String serStr=null;
	private int langType=0;//1:英文，2：中文
	private Rect displayRect=null;
	
	public String getCurDictPath() {
		return curDictPath;
	}
	public void setCurDictPath(String curDictPath) {
		this.curDictPath = curDictPath;
	}
	public String getSerStr() {
		return serStr;
	}
	public void setSerStr(String serStr) {
		this.serStr = serStr;
	}
	public int getLangType() {
		return langType;
	}
	public void setLangType(int langType) {
		this.langType = langType;
	}
	public Rect getDisplayRect() {
		return displayRect;
	}
	public void setDisplayRect(Rect displayRect) {
		this.displayRect = displayRect;
	}
}
