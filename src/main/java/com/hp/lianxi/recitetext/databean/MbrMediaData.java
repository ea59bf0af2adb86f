/*
 * Groups one kind of media as a stored count plus a list of entries. The count is set separately
 * and is not tied to the list's size.
 */
package com.hp.lianxi.recitetext.databean;

import java.util.ArrayList;

public class MbrMediaData {
	
	private int MbrMediaDataNum = 0;
	private ArrayList<MbrMediaDataNode> MbrMediaDataList = null;
	
	
	public int getMbrMediaDataNum() {
		return MbrMediaDataNum;
	}
	public void setMbrMediaDataNum(int mbrMediaDataNum) {
		MbrMediaDataNum = mbrMediaDataNum;
	}
	public ArrayList<MbrMediaDataNode> getMbrMediaDataList() {
		return MbrMediaDataList;
	}
	public void setMbrMediaDataList(ArrayList<MbrMediaDataNode> mbrMediaDataList) {
		MbrMediaDataList = mbrMediaDataList;
	}
	
	
	
}
