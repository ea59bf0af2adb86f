/*
 * Wraps the begin/end address pairs of a page's sentence texts; it starts with an empty list, so
 * entries can be appended through the getter.
 */
package com.hp.lianxi.wowennida.databean;

import java.util.ArrayList;

public class EgdSenTextData {
	private ArrayList<EgdDataNodeInfo> senTextDataInfo;

	public EgdSenTextData() {
		senTextDataInfo = new ArrayList<EgdDataNodeInfo>();
	}

	public ArrayList<EgdDataNodeInfo> getSenTextDataInfo() {
		return senTextDataInfo;
	}

	public void setSenTextDataInfo(ArrayList<EgdDataNodeInfo> senTextDataInfo) {
		this.senTextDataInfo = senTextDataInfo;
	}
}
