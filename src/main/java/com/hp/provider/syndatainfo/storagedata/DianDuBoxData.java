/*
 * Storage entry whose constructor reads a box count from the provider. Box flags are not cached.
 */
package com.hp.provider.syndatainfo.storagedata;

import com.hp.provider.NdkDataProvider;

public class DianDuBoxData extends SynStorageInfo {
	private int boxnum;
	
	public DianDuBoxData(NdkDataProvider dp, int typeid, int unit, int course,
			int index) {
		super(dp, typeid, unit, course, index);
		boxnum = dp.NdkDDAIGetBoxNum(typeid, unit, course, index);
	}

	public int getDianDuBoxNum() {
		return boxnum;
	}
	
	/**
	 * Returns -1 for i at or past boxnum. The array form asks the provider once per box: boxnum 3
	 * gives three calls and an array of length 3.
	 */
	public int getDianDuBoxFlag(int i) {
		if (i >= boxnum) {
			return -1;
		}
		return dp.NdkDDAIGetDianDuBoxFlag(typeid, unit, course, index, i);
	}
	
	public int[] getDianDuBoxFlagArray() {
		int[] flag = new int[boxnum];
		for (int i = 0; i < boxnum; i++) {
			flag[i] = dp.NdkDDAIGetDianDuBoxFlag(typeid, unit, course, index, i);
		}
		return flag;
	}
}
