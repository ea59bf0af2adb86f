/*
 * Holds the related words of one syllable as a count plus a list of entries. PinDuPopWin reads the
 * first count entries, so the list must hold at least that many.
 */
package com.hp.danci;

import java.util.ArrayList;

public class SylRelateWordData {
	public int getSylRelateWordTotal() {
		return sylRelateWordTotal;
	}
	public void setSylRelateWordTotal(int sylRelateWordTotal) {
		this.sylRelateWordTotal = sylRelateWordTotal;
	}
	private int sylRelateWordTotal;
	public ArrayList<SylRelateWordDataInfo> getDataInfoList() {
		return dataInfoList;
	}
	public void setDataInfoList(ArrayList<SylRelateWordDataInfo> dataInfoList) {
		this.dataInfoList = dataInfoList;
	}
	private ArrayList<SylRelateWordDataInfo> dataInfoList;
}
