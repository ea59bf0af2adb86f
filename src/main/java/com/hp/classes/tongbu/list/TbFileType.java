package com.hp.classes.tongbu.list;

/**
 * Type of a scanned module file: the main type (ModuleContainer.FILETYPE) and the sub type
 * (ModuleContainer.SUBTYPE), both taken from the file's extension.
 */
public class TbFileType {
	private int mainType;
	private int subType;

	public TbFileType(int mainType, int subType) {
		this.mainType = mainType;
		this.subType = subType;
	}

	public int getMainType() {
		return mainType;
	}

	public void setMainType(int mainType) {
		this.mainType = mainType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}
}
