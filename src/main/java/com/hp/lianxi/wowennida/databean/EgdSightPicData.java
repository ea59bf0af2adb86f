/*
 * Wraps the begin/end address pairs of a page's sight pictures; it starts with an empty list, so
 * entries can be appended through the getter.
 */
package com.hp.lianxi.wowennida.databean;

import java.util.ArrayList;

public class EgdSightPicData {
	private ArrayList<EgdDataNodeInfo> sightPicDataInfo;

	public EgdSightPicData() {
		sightPicDataInfo = new ArrayList<EgdDataNodeInfo>();
	}

	public ArrayList<EgdDataNodeInfo> getSightPicDataInfo() {
		return sightPicDataInfo;
	}

	public void setSightPicDataInfo(
			ArrayList<EgdDataNodeInfo> sightPicDataInfo) {
		this.sightPicDataInfo = sightPicDataInfo;
	}
}
