/*
 * Storage entry for a single file. Its type is read once at construction, while getFilePath asks
 * the provider for the full path on every call and overwrites filePath.
 */
package com.hp.provider.syndatainfo.storagedata;

import com.hp.provider.NdkDataProvider;

public class SynFileData extends SynStorageInfo {
	private int fileType;//文件类型
	private String filePath;//文件路径及名字
	
	public SynFileData(NdkDataProvider dp, int typeid, int unit, int course,
			int index) {
		super(dp, typeid, unit, course, index);
		fileType = this.dp.NdkDDAIGetFileType(typeid, unit, course, index);
	}
	
	public int getFileType() {
		return fileType;
	}
	
	public String getFilePath() {
		filePath = dp.NdkDDAIGetFileFullPath(typeid, unit, course, index);
		return filePath;
	}
}
