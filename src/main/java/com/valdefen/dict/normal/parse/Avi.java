/*
 * Holds one video entry's length, width, height and raw data bytes, filled through setters. Only
 * the data bytes can be read back, stored as the given array, and toString reports the three
 * sizes.
 */
package com.valdefen.dict.normal.parse;

public class Avi {

	private long mLength;
	private int mWidth;
	private int mHight;
	private byte[] mDataBytes;
	private long mAddr;
	private String mPath;

	public Avi() {
	}

	public void setLength(long len) {
		mLength = len;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setHeight(int height) {
		mHight = height;
	}

	public void setDataBytes(byte[] data) {
		mDataBytes = data;
	}

	public byte[] getDataBytes() {
		return mDataBytes;
	}

	@Override
	public String toString() {
		return "avi: len(" + mLength + "), width(" + mWidth + "), height("
				+ mHight + ")";
	}
}
