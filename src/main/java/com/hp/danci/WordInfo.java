/*
 * Holds one result row: its texts, the native text count, the game result, and whether the
 * dictionary has more explanation.
 */
package com.hp.danci;

import java.util.ArrayList;

/**
 * 单词信息实体类，有一个TextInfo的列表，TextInfo为包括标题，解释，扩展
 */
class WordInfo {

	private ArrayList<TextInfo> textList;
	/**
	 * Holds the game result: -1 for game types without right/wrong, otherwise the native value;
	 * the adapter shows 0 as wrong and 1 as right.
	 */
	private int rightflag;
	/**
	 * The native text count, which can differ from the size of textList.
	 */
	private int textTotal;
	private boolean hasPindu;
	private boolean hasExplain;//判断是否有更多释义
	

	public boolean isHasExplain() {
		return hasExplain;
	}

	public void setHasExplain(boolean hasExplain) {
		this.hasExplain = hasExplain;
	}

	public boolean isHasPindu() {
		return hasPindu;
	}

	public void setHasPindu(boolean hasPindu) {
		this.hasPindu = hasPindu;
	}

	public int getTextTotal() {
		return textTotal;
	}

	public void setTextTotal(int textTotal) {
		this.textTotal = textTotal;
	}

	public ArrayList<TextInfo> getTextList() {
		return textList;
	}

	public void setTextList(ArrayList<TextInfo> textList) {
		this.textList = textList;
	}
	public void setGameResult(int flag){
		rightflag = flag;
	}
	public int getGameResult(){
		return rightflag;
	}
}
