/*
 * Extends the stored-item wrapper for recitation text: the constructor reads its length, address
 * and flag from the native provider, and getFilePath gives a saved-file path only after a
 * free-space check.
 */
package com.hp.provider.syndatainfo.storagedata;

import com.hp.provider.NdkDataProvider;

public class SynTextReciteData extends SynStorageInfo {

	private int dataLen;
	private int dataAddr;
	private int dataFlag;
	private String filePath;
	
	public SynTextReciteData(NdkDataProvider dp, int typeid, int unit, int course, int index) {
		
		super(dp, typeid, unit, course, index);
		
		this.dataLen = dp.NdkGetTextReciteDataLen(typeid, unit, course, index);
		this.dataAddr = dp.NdkGetTextReciteDataAddr(typeid, unit, course, index);
		this.dataFlag = dp.NdkGetTextReciteFlag(typeid, unit, course, index);
	}
	
	public int getTextReciteDataLen() {
		
		return this.dataLen;
	}
	
	public int getTextReciteDataAddr() {
		
		return this.dataAddr;
	}
	
	public int getTextReciteFlag() {
		
		return this.dataFlag;
	}
	
	public String getFilePath() {
		
		String filePath = null;
		
		// dataLen goes to bDiskIsFull as a byte count; when space is short, the native save call
		// is skipped and null is returned.
		if (bDiskIsFull(dataLen) == false) {
			
			filePath = dp.NdkGeTextReciteDataSavedFile(typeid, unit, course, index);
		}
		
		return filePath;
	}
	
}
