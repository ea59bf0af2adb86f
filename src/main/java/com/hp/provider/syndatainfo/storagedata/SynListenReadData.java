/*
 * Storage entry with two parts, CNT and VCE, whose sizes are read at construction. Each path
 * getter checks space for its own part's size with bDiskIsFull and returns null if that fails.
 * Otherwise it fetches the path from the provider on every call.
 */
package com.hp.provider.syndatainfo.storagedata;

import com.hp.provider.NdkDataProvider;

public class SynListenReadData extends SynStorageInfo {
	private int cntSize;
	private int vceSize;
	private String cntFilePath;
	private String vceFilePath;

	public SynListenReadData(NdkDataProvider dp, int typeid, int unit, int course,
			int index) {
		super(dp, typeid, unit, course, index);
		
		cntSize = dp.NdkDDAIGetListenReadCNTFileSize(typeid, unit, course, index);
		vceSize = dp.NdkDDAIGetListenReadVCEFileSize(typeid, unit, course, index);
		
	}
	
	public int getCNTDataSize() {
		return cntSize;
	}
	
	public int getVCEDataSize() {
		return vceSize;
	}
	
	public String getCNTFilePath() {
		if (bDiskIsFull(cntSize)) {
			return null;
		}
		cntFilePath = dp.NdkDDAIGetListenReadCNTFile(typeid, unit, course, index);
		
		return cntFilePath;
	}
	
	public String getVCEFilePath() {
		if (bDiskIsFull(vceSize)) {
			return null;
		}
		vceFilePath = dp.NdkDDAIGetListenReadVCEFile(typeid, unit, course, index);
		
		return vceFilePath;
	}
}
