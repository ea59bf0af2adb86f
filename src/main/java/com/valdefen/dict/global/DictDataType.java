/*
 * Three dictionary data kinds, each tied to an int code read through toValue.
 */
package com.valdefen.dict.global;

public enum DictDataType {
	ERROR(0), FILE_PART(1), FILE(2);
	private int mValue;

	private DictDataType(int mdt) {
		this.mValue = mdt;
	}

	public int toValue() {
		return this.mValue;
	}
}
